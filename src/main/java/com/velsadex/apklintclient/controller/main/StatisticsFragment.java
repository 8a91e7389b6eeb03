/*
 * Statistics tab showing report totals. Its whole view is the list-header layout. Once
 * LoginUtil.checkLogin yields a token, a SummaryModel request fills the error, wait, pass and
 * total counts on the main thread.
 */
package com.velsadex.apklintclient.controller.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velsadex.apklintclient.R;
import com.velsadex.apklintclient.base.UiCallback;
import com.velsadex.apklintclient.bean.SummaryBean;
import com.velsadex.apklintclient.bean.SummaryResponseBean;
import com.velsadex.apklintclient.controller.login.LoginUtil;
import com.velsadex.apklintclient.model.SummaryModel;

/**
 * @description: 统计, 报告总览
 */
public class StatisticsFragment extends Fragment {

    private TextView mErrorTextView;
    private TextView mWaitTextView;
    private TextView mPassTextView;
    private TextView mTotalTextView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.xml_main_listview_header, container, false);
        mErrorTextView = v.findViewById(R.id.tv_header_error);
        mWaitTextView = v.findViewById(R.id.tv_header_wait);
        mPassTextView = v.findViewById(R.id.tv_header_pass);
        mTotalTextView = v.findViewById(R.id.tv_header_total);

        // Nothing is requested until the login callback runs; a failed request leaves the four
        // views empty and shows a toast.
        LoginUtil.checkLogin(getContext(), new LoginUtil.LoginCallback() {
            @Override
            public void onLogin(String token) {
                // The type is fixed, so only "operate" reports are counted here; it is sent as the
                // type query parameter.
                new SummaryModel(token, "operate").getData(new UiCallback<SummaryResponseBean>(getContext()) {
                    @Override
                    protected void onUiResponse(SummaryResponseBean bean) {
                        SummaryBean summary = bean.getData();
                        // With the test account's data, the four views read 12, 11, 22 and 45.
                        mErrorTextView.setText(String.valueOf(summary.getError()));
                        mWaitTextView.setText(String.valueOf(summary.getWait()));
                        mPassTextView.setText(String.valueOf(summary.getPass()));
                        mTotalTextView.setText(String.valueOf(summary.getTotal()));
                    }
                });
            }
        });
        return v;
    }
}
