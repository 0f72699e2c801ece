package com.oblatia.dilutions.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Decodes and encodes the "params" value of a route uri: Base64 of the JSON text. A '+' read back
 * as a space from a query string, and the URL-safe alphabet, are both accepted.
 */
public class ParamsDecoder {

    public static String decode(String params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        String value = params.trim().replace(' ', '+');
        int flags = value.indexOf('-') >= 0 || value.indexOf('_') >= 0 ? Base64.URL_SAFE : Base64.DEFAULT;
        return new String(Base64.decode(value, flags), StandardCharsets.UTF_8);
    }

    public static String encode(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
