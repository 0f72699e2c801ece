package com.oblatia.sdk.common.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of a request. GET appends them to the URL; other methods send getContent() as a body
 * of getContentType(). With the option on, the body goes gzip-compressed (hosts that can't take
 * it switch the option off); with appendToUrl the params also go into the URL.
 */
public class RequestParams {
    protected final Map<String, String> params = new LinkedHashMap<>();
    private boolean optionEnabled;
    private boolean appendToUrl;

    public RequestParams() {
    }

    public RequestParams(Map<String, ?> map) {
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                params.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
    }

    public Map<String, String> getParams() {
        return params;
    }

    /** The params form-encoded, e.g. "a=1&b=x%20y". */
    public String toParamString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    /** The body text sent for methods other than GET. */
    public String getContent() {
        return toParamString();
    }

    public String getContentType() {
        return "application/x-www-form-urlencoded; charset=utf-8";
    }

    public boolean isOptionEnabled() {
        return optionEnabled;
    }

    public void setOptionEnabled(boolean optionEnabled) {
        this.optionEnabled = optionEnabled;
    }

    public boolean isAppendToUrl() {
        return appendToUrl;
    }

    public void setAppendToUrl(boolean appendToUrl) {
        this.appendToUrl = appendToUrl;
    }

    protected static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
