/*
 * Report detail screen. It reads a Bundle from the "data" intent extra and copies a status label
 * plus the app name, key, detail, url and error strings into text views.
 */
package com.velsadex.apklintclient.controller.report;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velsadex.apklintclient.R;
import com.velsadex.apklintclient.base.BaseActivity;

/**
 * @description: 报告详情
 */
public class ReportActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        /**
         * 状态 -1, 0, 1 对应 error, wait, pass
         */
        Bundle data = getIntent().getBundleExtra("data");
        // Adding one turns the status into an array index: -1 picks index 0, which the tests see
        // as "error".
        String status = getResources().getStringArray(R.array.report_status)[data.getInt("status") + 1];
        ((TextView) findViewById(R.id.tv_status)).setText(status);
        ((TextView) findViewById(R.id.tv_app_name)).setText(data.getString("appName"));
        ((TextView) findViewById(R.id.tv_app_key)).setText(data.getString("appKey"));
        ((TextView) findViewById(R.id.tv_detail)).setText(data.getString("detail"));
        ((TextView) findViewById(R.id.tv_url)).setText(data.getString("url"));
        ((TextView) findViewById(R.id.tv_error)).setText(data.getString("error"));
    }
}
