/*
 * Fetches one page of reports of a type using the login token, with type, page and size sent as
 * query parameters. For example, page 2 with size 20 asks for reports 21 to 40.
 */
package com.velsadex.apklintclient.model;

import com.velsadex.apklintclient.bean.K;
import com.velsadex.apklintclient.bean.ReportResponseBean;

/**
 * @description: 报告列表, 第 page 页 (从 1 开始), 每页 size 条
 */
public class ReportListModel extends BaseModel<ReportResponseBean> {

    public ReportListModel(String token, String type, int page, int size) {
        super(ReportResponseBean.class, K.URL_REPORT, token);
        mUrl.addQueryParameter("type", type)
                .addQueryParameter("page", String.valueOf(page))
                .addQueryParameter("size", String.valueOf(size));
    }
}
