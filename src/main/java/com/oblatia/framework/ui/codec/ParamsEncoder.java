package com.oblatia.framework.ui.codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the JSON text of a URI's "params=" value: Base64 of its UTF-8 bytes, as the router's
 * params decoder reads it.
 */
public class ParamsEncoder {

    public static String encode(String json) {
        if (json == null) {
            return "";
        }
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
