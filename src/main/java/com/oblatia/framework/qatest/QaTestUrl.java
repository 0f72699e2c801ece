/*
 * Declares the four report endpoints QaTestController posts to. Each is built by appending a path
 * to BASE_URL and passing a tag to BaseApiConfig; only the homepage endpoint uses tag 0.
 */
package com.oblatia.framework.qatest;

import com.oblatia.framework.http.api.BaseApiConfig;

/**
 * QA测试上报地址
 */
public class QaTestUrl extends BaseApiConfig {
    public static final String BASE_URL = "http://qa-test.example/qa-test";

    public QaTestUrl(String url, int tag) {
        super(url, tag);
    }

    public static QaTestUrl PKG_INFO_URL = new QaTestUrl(BASE_URL + "/pkg_info.do",
            1);

    public static QaTestUrl UMENG_URL = new QaTestUrl(BASE_URL + "/umeng.do",
            1);

    /**
     * 埋点上报统计
     */
    public static QaTestUrl BI_URL = new QaTestUrl(BASE_URL + "/bi.do",
            1);

    /**
     * 首页上报接口
     */
    public static QaTestUrl HOMEPAGE_URL = new QaTestUrl(BASE_URL + "/homepage.do",
            0);
}
