/*
 * Gson model of the report counts by outcome (error, wait, pass) plus a total; MonitorFragment
 * shows each number in its list header.
 */
package com.velsadex.apklintclient.bean;

import com.google.gson.annotations.SerializedName;

public class SummaryBean {

    @SerializedName("error")
    private int error;

    @SerializedName("wait")
    private int wait;

    @SerializedName("pass")
    private int pass;

    @SerializedName("total")
    private int total;

    public int getError() {
        return error;
    }

    public int getWait() {
        return wait;
    }

    public int getPass() {
        return pass;
    }

    public int getTotal() {
        return total;
    }
}
