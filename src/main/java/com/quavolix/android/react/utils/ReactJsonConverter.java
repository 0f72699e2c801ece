/*
 * Recursively copies fastjson objects and arrays into React Native writable maps and arrays,
 * convertObject and convertArray calling each other for every nested object or array. Both test
 * each value's type in the same order: null, object, array, boolean, Integer, any other Number,
 * and finally the text of whatever remains. A null input gives an empty map or array rather than
 * null.
 */
package com.quavolix.android.react.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.Map;

/**
 * Turns a parsed JSON result into the map or array handed to JS: nested objects and arrays
 * alike, numbers as int when they fit and as double otherwise.
 */
public class ReactJsonConverter {

    public static WritableNativeMap convertObject(JSONObject json) {
        WritableNativeMap map = new WritableNativeMap();
        if (json == null) {
            return map;
        }
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                map.putNull(key);
            } else if (value instanceof JSONObject) {
                map.putMap(key, convertObject((JSONObject) value));
            } else if (value instanceof JSONArray) {
                map.putArray(key, convertArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                // Only a boxed Integer stays an int; a Long, even a small one, or a BigDecimal
                // such as 1.5 goes to the double branch below, and a Long above 2^53 loses
                // precision there.
                map.putInt(key, (Integer) value);
            } else if (value instanceof Number) {
                map.putDouble(key, ((Number) value).doubleValue());
            } else {
                // Anything else, such as a String, is stored as its toString text.
                map.putString(key, value.toString());
            }
        }
        return map;
    }

    public static WritableNativeArray convertArray(JSONArray json) {
        WritableNativeArray array = new WritableNativeArray();
        if (json == null) {
            return array;
        }
        // Elements keep their order, so index i of the JSON array is index i of the result.
        for (Object value : json) {
            if (value == null) {
                array.pushNull();
            } else if (value instanceof JSONObject) {
                array.pushMap(convertObject((JSONObject) value));
            } else if (value instanceof JSONArray) {
                array.pushArray(convertArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                array.pushBoolean((Boolean) value);
            } else if (value instanceof Integer) {
                // Same int-or-double rule as for map values: an Integer element 7 pushes int 7,
                // while a Long 7 pushes the double 7.0.
                array.pushInt((Integer) value);
            } else if (value instanceof Number) {
                array.pushDouble(((Number) value).doubleValue());
            } else {
                array.pushString(value.toString());
            }
        }
        return array;
    }
}
