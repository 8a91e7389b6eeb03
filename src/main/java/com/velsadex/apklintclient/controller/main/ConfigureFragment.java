/*
 * Configure tab that shows the account's API token. Once LoginUtil.checkLogin supplies a login
 * token, a SecretModel request fetches the API token, and the UiCallback writes it into the text
 * view on the main thread.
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
import com.velsadex.apklintclient.bean.SecretResponseBean;
import com.velsadex.apklintclient.controller.login.LoginUtil;
import com.velsadex.apklintclient.model.SecretModel;

/**
 * @description: 配置, 显示账号的 API 令牌
 */
public class ConfigureFragment extends Fragment {

    private TextView mApiTokenTextView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_configure, container, false);
        mApiTokenTextView = v.findViewById(R.id.tv_api_token);

        // The request waits for the login callback, so the text view stays empty until the user is
        // signed in; a failed fetch also leaves it empty and shows a toast instead.
        LoginUtil.checkLogin(getContext(), new LoginUtil.LoginCallback() {
            @Override
            public void onLogin(String token) {
                new SecretModel(token).getData(new UiCallback<SecretResponseBean>(getContext()) {
                    @Override
                    protected void onUiResponse(SecretResponseBean bean) {
                        mApiTokenTextView.setText(bean.getData());
                    }
                });
            }
        });
        return v;
    }
}
