package com.velsadex.apklintclient.bean;

public class K {

    public static final String URL_OAUTH2 = "http://203.0.113.10/user/token";
    public static final String URL_SECRET = "http://203.0.113.10/user/api-token";
    public static final String URL_REPORT = "http://203.0.113.10/user/reports";
    public static final String URL_SUMMARY = "http://203.0.113.10/user/summary";

}
