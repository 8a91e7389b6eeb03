/*
 * Gson model of one report entry, with each field bound by @SerializedName to its JSON key and
 * exposed read-only.
 */
package com.velsadex.apklintclient.bean;

import com.google.gson.annotations.SerializedName;

public class ReportBean {

    /**
     * Filled from the JSON key "_id" rather than "id".
     */
    @SerializedName("_id")
    private String id;

    /**
     * Filled from the JSON key "ychAppKey".
     */
    @SerializedName("ychAppKey")
    private String appKey;

    @SerializedName("detail")
    private String detail;

    @SerializedName("url")
    private String url;

    @SerializedName("error")
    private String error;

    @SerializedName("appName")
    private String appName;

    @SerializedName("appVersionName")
    private String appVersionName;

    @SerializedName("appVersionCode")
    private int appVersionCode;

    /**
     * MonitorFragment colors list rows by this value, with distinct colors for 0, 1 and -1.
     */
    @SerializedName("status")
    private int status;

    /**
     * MonitorFragment sorts each loaded page on this value, largest first.
     */
    @SerializedName("ptime")
    private double ptime;

    public String getId() {
        return id;
    }

    public double getPtime() {
        return ptime;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getDetail() {
        return detail;
    }

    public String getUrl() {
        return url;
    }

    public String getError() {
        return error;
    }

    public int getStatus() {
        return status;
    }
}
