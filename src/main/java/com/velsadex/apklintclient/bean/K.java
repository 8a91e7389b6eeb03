/*
 * Composes each server endpoint URL once, at class load, from a host taken from the apklint.host
 * system property or from a built-in default.
 */
package com.velsadex.apklintclient.bean;

public class K {

    /**
     * 服务器地址, 可用系统属性 apklint.host 指定
     */
    private static final String HOST = "http://" + System.getProperty("apklint.host", "203.0.113.10");

    public static final String URL_OAUTH2 = HOST + "/user/token";
    public static final String URL_SECRET = HOST + "/user/api-token";
    public static final String URL_REPORT = HOST + "/user/reports";
    public static final String URL_SUMMARY = HOST + "/user/summary";

}
