package com.oblatia.dilutions.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Reads the "params" value of a route uri (the text after the first "params=", up to a '&').
 */
public class DilutionsUtil {

    /**
     * The decoded "params" JSON of the uri; an empty object when it has none or it does not parse.
     */
    public static JSONObject getParams(String uri) {
        if (uri == null) {
            return new JSONObject();
        }
        int start = uri.indexOf("params=");
        if (start < 0) {
            return new JSONObject();
        }
        String value = uri.substring(start + "params=".length());
        int end = value.indexOf('&');
        if (end >= 0) {
            value = value.substring(0, end);
        }
        try {
            String json = ParamsDecoder.decode(android.net.Uri.decode(value.replace("+", "%2B")));
            JSONObject object = json.isEmpty() ? null : JSON.parseObject(json);
            return object == null ? new JSONObject() : object;
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
