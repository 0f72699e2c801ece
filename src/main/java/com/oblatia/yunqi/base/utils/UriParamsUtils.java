/*
 * Reads and rewrites a query parameter named params whose value is Base64-encoded JSON text.
 * addUriParams and addUriParamsFromUri decode any existing value, merge new entries into the JSON
 * object, re-encode it and splice it back into the raw string, using paramsValueEnd to find where
 * the old value ends. The other methods decode, encode or look up single values, and getCallParams
 * reads a JSON string from Intent extras. Most failures are logged through YunqiLog and yield the
 * input, null or an empty object, depending on the method.
 */
package com.oblatia.yunqi.base.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.oblatia.app.common.util.CheckUtil;
import com.oblatia.framework.ui.webview.util.WebViewUrlUitl;
import com.oblatia.framework.util.Base64Util;
import com.oblatia.sdk.core.StringUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * uri 中 params 参数的编码、解码与追加
 */
public class UriParamsUtils {
    private static final String TAG = "DilutionsParamsUtils";

    /**
     * Returns uri unchanged when it is empty or params is null or empty. Given keys overwrite keys
     * of the same name in the existing JSON, and other keys are kept. The uri variable is only
     * reassigned in the final splice, so any exception, such as bad Base64 or JSON that is not an
     * object, returns the original string.
     */
    public static String addUriParams(String uri, Map<String, Object> params) {
        try {
            if (!StringUtils.isNotEmpty(uri)) {
                return uri;
            }
            if (params == null || params.size() <= 0) {
                return uri;
            }
            // getQueryParameter returns the value percent-decoded, while the splice below works on
            // the raw string.
            Uri parsedUri = Uri.parse(uri);
            String paramsInfo = parsedUri.getQueryParameter("params");
            JSONObject jsonObject;
            if (StringUtils.isNotEmpty(paramsInfo)) {
                jsonObject = new JSONObject(new String(Base64Util.decode(paramsInfo)));
            } else {
                jsonObject = new JSONObject();
            }
            for (Map.Entry<String, Object> item : params.entrySet()) {
                jsonObject.put(item.getKey(), item.getValue());
            }
            // getBytes and new String both use the platform default charset.
            byte[] encodedBytes = Base64Util.encode(jsonObject.toString().getBytes());
            String encodedParams = new String(encodedBytes);
            int idx = uri.indexOf("params=");
            if (idx != -1) {
                uri = uri.substring(0, idx + 7) + encodedParams + uri.substring(paramsValueEnd(uri, idx + 7));
            } else {
                // With no existing params, the new value is appended after ? or, when the string
                // already contains a ?, after &.
                uri = uri + (uri.contains("?") ? "&" : "?") + "params=" + encodedParams;
            }
        } catch (Exception e) {
            YunqiLog.error(TAG, "addUriParams", e);
        }
        return uri;
    }

    /**
     * Same merge and splice as addUriParams, but the existing value comes from the map
     * WebViewUrlUitl.getParamMapByUri builds; a null map or a missing key starts from an empty
     * JSON object.
     */
    public static String addUriParamsFromUri(String uri, Map<String, Object> params) {
        try {
            if (!StringUtils.isNotEmpty(uri)) {
                return uri;
            }
            if (params == null || params.size() <= 0) {
                return uri;
            }

            Uri parsedUri = Uri.parse(uri);
            Map<String,String> paramMapByUri =  WebViewUrlUitl.getParamMapByUri(parsedUri);
            String paramsInfo= null;
            if(paramMapByUri!=null &&paramMapByUri.containsKey("params")){
                paramsInfo = paramMapByUri.get("params");
            }
            JSONObject jsonObject;
            if (StringUtils.isNotEmpty(paramsInfo)) {
                jsonObject = new JSONObject(new String(Base64Util.decode(paramsInfo)));
            } else {
                jsonObject = new JSONObject();
            }
            for (Map.Entry<String, Object> item : params.entrySet()) {
                jsonObject.put(item.getKey(), item.getValue());
            }
            byte[] encodedBytes = Base64Util.encode(jsonObject.toString().getBytes());
            String encodedParams = new String(encodedBytes);
            int idx = uri.indexOf("params=");
            if (idx != -1) {
                uri = uri.substring(0, idx + 7) + encodedParams + uri.substring(paramsValueEnd(uri, idx + 7));
            } else {
                uri = uri + (uri.contains("?") ? "&" : "?") + "params=" + encodedParams;
            }
        } catch (Exception e) {
            YunqiLog.error(TAG, "addUriParams", e);
        }
        return uri;
    }

    /**
     * 解析 uri 中 params 参数 base64 加密
     * @param uri uri
     * @return 解密后的Uri字符串
     */
    public static String decodeUriParams(String uri) {
        // Returns the decoded JSON text, not a uri, when params is present; returns the input when
        // it is empty or has no params value, and null when parsing or decoding throws.
        try {
            if (!StringUtils.isNotEmpty(uri)) {
                return uri;
            }
            Uri parsedUri = Uri.parse(uri);
            String opt = parsedUri.getQueryParameter("params");
            if (!TextUtils.isEmpty(opt)) {
                byte[] params = Base64Util.decode(opt.getBytes());
                return new String(params);
            } else {
                return uri;//直接返回
            }

        } catch (Exception e) {
            YunqiLog.error(TAG, "decodeUriParams", e);
        }
        return null;
    }

    //对一个json字符串的参数编码
    public static String encodeUriParams(String uriStr) {
        // Base64-encodes the whole string, and returns null for null or empty input and when
        // encoding throws.
        try {
            if (!TextUtils.isEmpty(uriStr)) {
                byte[] params = Base64Util.encode(uriStr.getBytes());
                return new String(params);
            }
        } catch (Exception e) {
            YunqiLog.error(TAG, "encodeUriParams", e);
        }
        return null;
    }

    /**
     * 返回uri中 key 的值
     * @param uri uri
     * @param key key 值
     * @return 返回Key = value 中的value 值
     */
    public static Object getUriParamValue(String uri, String key) {
        // Returns null for an empty uri or key, a uri without params, a key absent from the JSON
        // (opt gives null) or any decoding failure; otherwise it returns the raw JSON value, which
        // may be a String, Number, Boolean, JSONObject, JSONArray or JSONObject.NULL.
        if (!StringUtils.isNotEmpty(uri)) {
            return null;
        }
        if (!StringUtils.isNotEmpty(key)) {
            return null;
        }
        try {
            Uri parsedUri = Uri.parse(uri);
            String paramsInfo = parsedUri.getQueryParameter("params");
            if (!TextUtils.isEmpty(paramsInfo)) {
                byte[] params = Base64Util.decode(paramsInfo);
                JSONObject jsonObject = new JSONObject(new String(params));
                return jsonObject.opt(key);
            }
        } catch (Exception e) {
            YunqiLog.error(TAG, "getUriParamsValue", e);
        }
        return null;
    }

    /**
     * 获取uri-call-param参数
     */
    public static JSONObject getCallParams(Intent intent) {
        // Never returns null: a missing intent, missing extras or an empty extra string all yield
        // this empty object.
        JSONObject output = new JSONObject();
        if (intent == null || intent.getExtras() == null) {
            return output;
        }
        String params = intent.getExtras().getString("uri-call-param");
        if (CheckUtil.isEmpty(params)) {
            return output;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            // Throws when the text is not JSON or the params key is missing or not an object;
            // output then stays the empty object created above.
            output = jsonObject.getJSONObject("params");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Scans from start to the first & or # and returns that index, or the string length if neither
     * follows, so the splice keeps any later parameters and the fragment.
     */
    private static int paramsValueEnd(String uri, int start) {
        int end = start;
        while (end < uri.length() && uri.charAt(end) != '&' && uri.charAt(end) != '#') {
            end++;
        }
        return end;
    }
}
