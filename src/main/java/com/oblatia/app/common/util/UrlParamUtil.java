package com.oblatia.app.common.util;

import android.net.Uri;

/**
 * Reads a query parameter of a url.
 */
public class UrlParamUtil {

    /**
     * The parameter's decoded value, or "" when the url has none or is no hierarchical url.
     */
    public static String getParam(String url, String key) {
        try {
            String value = Uri.parse(url).getQueryParameter(key);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }
}
