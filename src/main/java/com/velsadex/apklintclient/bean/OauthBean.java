/*
 * Gson model of a token response: the access and refresh tokens with their expiry times, mapped by
 * @SerializedName. There are no setters or constructor, so the fields are filled only by
 * deserialization and read through the getters.
 */
package com.velsadex.apklintclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class OauthBean {

    @SerializedName("accessToken")
    private String accessToken;

    @SerializedName("accessTokenExpiresAt")
    private Date accessTokenExpiresAt;

    @SerializedName("refreshToken")
    private String refreshToken;

    @SerializedName("refreshTokenExpiresAt")
    private Date refreshTokenExpiresAt;

    public String getAccessToken() {
        return accessToken;
    }

    public Date getAccessTokenExpiresAt() {
        return accessTokenExpiresAt;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public Date getRefreshTokenExpiresAt() {
        return refreshTokenExpiresAt;
    }
}
