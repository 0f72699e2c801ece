package com.oblatia.ecobase.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.oblatia.sdk.core.Logger;

/**
 * JSON text to objects for the shop models.
 */
public class JsonUtils {

    /** The object the JSON text describes, or null for empty or malformed text. */
    public static <T> T fromJson(String json, Class<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, type);
        } catch (Exception e) {
            Logger.error("Exception", e);
            return null;
        }
    }
}
