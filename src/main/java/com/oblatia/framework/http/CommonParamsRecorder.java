/*
 * Writes each request's URL, headers and optional params as one debug log line under the tag
 * CommonParamsRecorder.
 */
package com.oblatia.framework.http;

import com.oblatia.sdk.core.LogUtils;

import java.util.Map;

/**
 * Logs the common parameters sent with each request.
 */
public class CommonParamsRecorder {
    private static final String TAG = "CommonParamsRecorder";
    private static final CommonParamsRecorder INSTANCE = new CommonParamsRecorder();

    public static CommonParamsRecorder getInstance() {
        return INSTANCE;
    }

    public void recordParams(String url, Map<String, String> headers, Map<String, String> params) {
        // A null params map leaves the params part out; the maps appear as their own toString
        // output.
        LogUtils.debug(TAG, url + " headers " + headers + (params == null ? "" : " params " + params));
    }
}
