package com.oblatia.framework.share.sdk.util;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON object text to a flat string map.
 */
public class JsonParamsUtil {
    /**
     * Each top-level key maps to its value as text (nested objects and arrays as their JSON).
     * Null, empty or malformed text gives an empty map.
     */
    public static Map<String, String> jsonToMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (json == null || json.isEmpty()) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.isNull(key) ? null : String.valueOf(object.get(key)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
