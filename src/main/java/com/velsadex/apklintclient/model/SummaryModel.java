/*
 * Request for the report counts of one type, authorised with the login token and with the type
 * sent as a query parameter.
 */
package com.velsadex.apklintclient.model;

import com.velsadex.apklintclient.bean.K;
import com.velsadex.apklintclient.bean.SummaryResponseBean;

/**
 * @description: 报告总览
 */
public class SummaryModel extends BaseModel<SummaryResponseBean> {

    public SummaryModel(String token, String type) {
        super(SummaryResponseBean.class, K.URL_SUMMARY, token);
        mUrl.addQueryParameter("type", type);
    }
}
