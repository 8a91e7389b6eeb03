/*
 * Login request. It posts username and password as a form body to the OAuth2 URL with no bearer
 * header, and the reply carries the access token and its expiry.
 */
package com.velsadex.apklintclient.model;

import com.velsadex.apklintclient.bean.K;
import com.velsadex.apklintclient.bean.OauthResponseBean;

import okhttp3.FormBody;

/**
 * @description: 用账号和密码登录, 取得令牌
 */
public class OauthModel extends BaseModel<OauthResponseBean> {

    public OauthModel(String username, String password) {
        super(OauthResponseBean.class, K.URL_OAUTH2, null);
        mRequest.post(new FormBody.Builder()
                .add("username", username)
                .add("password", password)
                .build());
    }
}
