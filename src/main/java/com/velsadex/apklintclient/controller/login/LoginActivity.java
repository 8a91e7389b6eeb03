/*
 * Login screen. The button builds an OauthModel from the two fields and sends the credentials. On
 * success it returns the access token and its expiry as result extras and finishes; on failure it
 * stays open while UiCallback shows the toast.
 */
package com.velsadex.apklintclient.controller.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.velsadex.apklintclient.R;
import com.velsadex.apklintclient.base.BaseActivity;
import com.velsadex.apklintclient.base.UiCallback;
import com.velsadex.apklintclient.bean.OauthResponseBean;
import com.velsadex.apklintclient.model.OauthModel;

/**
 * @description: 登录页, 登录成功后把令牌返回给 LoginUtil
 */
public class LoginActivity extends BaseActivity {

    private EditText mAccountEditText;
    private EditText mPasswordEditText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mAccountEditText = findViewById(R.id.et_account);
        mPasswordEditText = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
    }

    private void login() {
        // The fields are read when the button is tapped, so each tap sends whatever is typed,
        // empty strings included.
        OauthModel model = new OauthModel(mAccountEditText.getText().toString(), mPasswordEditText.getText().toString());
        model.getData(new UiCallback<OauthResponseBean>(this) {
            @Override
            protected void onUiResponse(OauthResponseBean bean) {
                Intent data = new Intent();
                data.putExtra("token", bean.getData().getAccessToken());
                // The expiry is sent as the millisecond number from getTime, under "expiresAt"
                // next to "token"; whoever receives the result reads these two extra keys.
                data.putExtra("expiresAt", bean.getData().getAccessTokenExpiresAt().getTime());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
