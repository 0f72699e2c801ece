/*
 * Reads and writes a JSON "params" payload carried in uris and intent extras. appendParams merges
 * a map into the params parsed from a uri and re-encodes them. The readers expect the bundle
 * string "uri-call-param" to be a JSON object whose "params" field is itself a JSON string.
 * optParam and getStringParam parse both layers and return a key's value as text, falling back on
 * absence or parse error.
 */
package com.oblatia.framework.ui.gray;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.oblatia.dilutions.parser.DilutionsUriParser;
import com.oblatia.framework.ui.codec.ParamsEncoder;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

public class UriCallParams {
    public static final String PARAMS_KEY = "params";

    /**
     * 在uri中插入params参数
     */
    public static String appendParams(String uri, HashMap<String, Object> params) {
        try {
            String split[] = uri.split(PARAMS_KEY + "=");
            if (split.length > 0 && params.size() > 0) {
                JSONObject jsonObject = DilutionsUriParser.parseParams(uri);
                // New entries overwrite existing keys with the same name.
                jsonObject.putAll(params);
                String data = ParamsEncoder.encode(jsonObject.toString());
                uri = split[0] + PARAMS_KEY + "=" + data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    public static String getParamFromIntent(String key, Intent intent) {
        return optParam(key, "", intent.getExtras());
    }

    public static boolean hasUriCallParams(Intent intent) {
        if (intent == null) {
            return false;
        }
        Bundle bundle = intent.getExtras();
        return hasUriCallParams(bundle);
    }

    public static boolean hasUriCallParams(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        // Only the presence of a non-empty string is checked; its JSON is not validated.
        String uriCallParams = bundle.getString("uri-call-param");
        return !StringUtils.isEmpty(uriCallParams);
    }


    /**
     * Returns the params field as a raw string without parsing it. It returns "" when the bundle
     * is null, the entry is missing or not JSON, or the field is absent, in which case getString
     * throws.
     */
    public static String getParams(Bundle mBundle) {
        try {
            String uriCallParams = mBundle.getString("uri-call-param");
            if (!StringUtils.isEmpty(uriCallParams)) {
                org.json.JSONObject jsonObject = new org.json.JSONObject(uriCallParams);
                return jsonObject.getString(PARAMS_KEY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String optParam(String key, String defaultValue, Bundle mBundle) {
        try {
            String uriCallParams = mBundle.getString("uri-call-param");
            if (!StringUtils.isEmpty(uriCallParams)) {
                org.json.JSONObject jsonObject = new org.json.JSONObject(uriCallParams);
                String params = jsonObject.optString(PARAMS_KEY);
                if (!StringUtils.isEmpty(params)) {
                    jsonObject = new org.json.JSONObject(params);
                    // For the entry {"params":"{\"id\":7}"} and key "id", the result is "7"; a
                    // missing key returns defaultValue.
                    Object tag = jsonObject.opt(key);
                    if (tag != null) {
                        if (tag instanceof Integer) {
                            return (Integer) tag + "";
                        } else {
                            return tag.toString();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Uses the same two-level lookup as optParam but always falls back to "". A missing params
     * field makes getString throw into the catch, which also yields "".
     */
    public static String getStringParam(String key, Bundle mBundle) {
        try {
            String uriCallParams = mBundle.getString("uri-call-param");
            if (!StringUtils.isEmpty(uriCallParams)) {
                org.json.JSONObject jsonObject = new org.json.JSONObject(uriCallParams);
                String params = jsonObject.getString(PARAMS_KEY);
                if (!StringUtils.isEmpty(params)) {
                    jsonObject = new org.json.JSONObject(params);
                    Object tag = null;
                    if (jsonObject.has(key)) {
                        tag = jsonObject.get(key);
                        if (tag != null) {
                            if (tag instanceof Integer) {
                                return (Integer) tag + "";
                            } else {
                                return tag.toString();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
