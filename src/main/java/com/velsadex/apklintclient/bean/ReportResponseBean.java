/*
 * Concrete ConvertResponseArrayBean type whose items are ReportBean entries.
 */
package com.velsadex.apklintclient.bean;

public class ReportResponseBean extends ConvertResponseArrayBean<ReportBean> {}
