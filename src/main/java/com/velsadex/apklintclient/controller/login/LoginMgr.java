/*
 * Process-wide static store for the login token and its expiry, used by LoginUtil. isLogin checks
 * only that a token is set, not expiresAt; clear resets both.
 */
package com.velsadex.apklintclient.controller.login;

class LoginMgr {

    private static String sToken;
    private static long expiresAt;

    public static void setToken(String token) {
        sToken = token;
    }

    public static String getToken() {
        return sToken;
    }

    public static void setExpiresAt(long expiresAt) {
        LoginMgr.expiresAt = expiresAt;
    }

    public static long getExpiresAt() {
        return expiresAt;
    }

    public static boolean isLogin() {
        return sToken != null;
    }

    public static void clear() {
        sToken = null;
        expiresAt = 0;
    }
}
