/*
 * Every typed getter comes in two forms. The String form goes through parseJson; the JSONObject
 * form returns the default for a null object and otherwise relies on the org.json opt methods,
 * which also give the default for a missing key or one that cannot be coerced. parseUrlParams and
 * toParamString handle url queries: the first decodes pairs, and the second joins them without
 * encoding.
 */
package com.oblatia.ecobase.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.oblatia.framework.ui.webview.util.WebViewUrlUitl;
import com.oblatia.sdk.core.Logger;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reading values out of the JSON that web pages and protocol uris hand over. A missing key or
 * malformed text gives the default, never an exception.
 */
public class JsonParseUtils {

    /**
     * The JSON object of text: the text itself when it is JSON, else the "params" parameter of a
     * protocol uri ("oblatia:///path?params=..."). Null when neither parses.
     */
    public static JSONObject parseJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String json = text.trim();
        // Text that does not start with "{" after trimming is parsed as a uri, and the value of
        // its "params" query parameter becomes the JSON.
        if (!json.startsWith("{")) {
            Map<String, String> params = WebViewUrlUitl.getParamMap(Uri.parse(text));
            // A uri whose parameter map is null, or that lacks "params", leads to the empty check
            // below and so returns null.
            json = params == null ? null : params.get("params");
        }
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            Logger.error("Exception", e);
            return null;
        }
    }

    /** parseJson as a map; empty when nothing parses. */
    public static Map<String, Object> parseMap(String text) {
        return toMap(parseJson(text));
    }

    public static Map<String, Object> toMap(String json) {
        return toMap(parseJson(json));
    }

    /**
     * Values are stored as org.json returns them, so nested objects stay JSONObject or JSONArray
     * and a JSON null stays JSONObject.NULL.
     */
    private static Map<String, Object> toMap(JSONObject object) {
        Map<String, Object> map = new HashMap<>();
        if (object != null) {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.opt(key));
            }
        }
        return map;
    }

    public static String getString(String json, String key) {
        return getString(parseJson(json), key);
    }

    public static String getString(JSONObject object, String key) {
        // isNull is true both for an absent key and for an explicit JSON null, so both give ""
        // rather than the text "null".
        return object == null || object.isNull(key) ? "" : object.optString(key);
    }

    public static String getStringValue(JSONObject object, String key) {
        return getString(object, key);
    }

    public static boolean getBoolean(String json, String key) {
        return getBoolean(json, key, false);
    }

    public static boolean getBoolean(String json, String key, boolean defValue) {
        return getBoolean(parseJson(json), key, defValue);
    }

    public static boolean getBoolean(JSONObject object, String key) {
        return getBoolean(object, key, false);
    }

    public static boolean getBoolean(JSONObject object, String key, boolean defValue) {
        return object == null ? defValue : object.optBoolean(key, defValue);
    }

    public static int getInt(String json, String key) {
        return getInt(json, key, 0);
    }

    public static int getInt(String json, String key, int defValue) {
        return getInt(parseJson(json), key, defValue);
    }

    public static int getInt(JSONObject object, String key) {
        return getInt(object, key, 0);
    }

    public static int getInt(JSONObject object, String key, int defValue) {
        return object == null ? defValue : object.optInt(key, defValue);
    }

    public static long getLong(JSONObject object, String key) {
        // No default can be passed here; a null object, a missing key or a non-numeric value all
        // give 0.
        return object == null ? 0L : object.optLong(key);
    }

    public static JSONArray getJSONArray(JSONObject object, String key) {
        return object == null ? null : object.optJSONArray(key);
    }

    /** The query of a url as a map, values decoded; empty for a url without one. */
    public static Map<String, String> parseUrlParams(String url) {
        Map<String, String> map = new LinkedHashMap<>();
        if (TextUtils.isEmpty(url) || !url.contains("?")) {
            return map;
        }
        // Everything after the first '?' is the query, cut at the first '#' so a fragment is not
        // read as a value; for example, "p?a=1&b=x%20y#top" gives {a=1, b=x y}.
        String query = url.substring(url.indexOf('?') + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without '=' or with an empty name, such as "flag" or "=v", are skipped.
            if (eq <= 0) {
                continue;
            }
            try {
                // URLDecoder also turns '+' into a space. A later duplicate name overwrites the
                // earlier value but keeps its first position in the LinkedHashMap.
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                // A pair that fails to decode, such as one with a broken % escape, is stored raw
                // for both name and value.
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    /** "a=1&b=2" in the map's order, unencoded; "" for an empty or null map. */
    public static String toParamString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Keys and values are appended as they are, so a null value is written as the text
                // "null".
                sb.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return sb.toString();
    }

    public static String toQueryString(Map<String, String> params) {
        return toParamString(params);
    }
}
