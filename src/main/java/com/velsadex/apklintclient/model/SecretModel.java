/*
 * Request for the account's API token, authorised with the login token; the reply's data is that
 * token string.
 */
package com.velsadex.apklintclient.model;

import com.velsadex.apklintclient.bean.K;
import com.velsadex.apklintclient.bean.SecretResponseBean;

/**
 * @description: 账号的 API 令牌
 */
public class SecretModel extends BaseModel<SecretResponseBean> {

    public SecretModel(String token) {
        super(SecretResponseBean.class, K.URL_SECRET, token);
    }
}
