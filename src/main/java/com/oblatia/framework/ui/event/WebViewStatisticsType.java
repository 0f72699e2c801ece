package com.oblatia.framework.ui.event;

/**
 * What a WebViewStatisticsEvent reports.
 */
public enum WebViewStatisticsType {
    PAGE_LOAD,
    SHARE
}
