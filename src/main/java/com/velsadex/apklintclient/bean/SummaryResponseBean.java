/*
 * Concrete ConvertResponseObjectBean type whose payload is one SummaryBean.
 */
package com.velsadex.apklintclient.bean;

public class SummaryResponseBean extends ConvertResponseObjectBean<SummaryBean> {}
