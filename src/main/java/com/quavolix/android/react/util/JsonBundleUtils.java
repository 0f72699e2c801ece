/*
 * Converts fastjson objects and arrays into Android Bundle and ArrayList values so they can be
 * passed as React Native launch properties, and turns a color string into an Android color int.
 * toBundle and toList call each other recursively: nested objects become nested Bundles, and
 * nested arrays become ArrayLists that toBundle stores as Serializable.
 */
package com.quavolix.android.react.util;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * RN参数解析器
 */
public class JsonBundleUtils {

    /**
     * 转换Android颜色值
     */
    public static int parseColorValue(String htmlColor) {
        // Blank input returns -1 without consulting the theme, and a theme lookup that throws also
        // returns -1.
        if (StringUtils.isBlank(htmlColor)) {
            return -1;
        }
        int iColor = 0;
        // A value without a leading # is treated as a color resource name and looked up in the
        // current theme, with 0 as the fallback. A value with # goes to Color.parseColor, and the
        // exception that call throws on a malformed string is not caught here.
        if (!StringUtils.startsWith(htmlColor, "#")) {
            try {
                iColor = ThemeManager.getInstance().getResourceValue("color", htmlColor, 0);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        } else {
            iColor = Color.parseColor(htmlColor);
        }
        return iColor;
    }

    public static ArrayList<Object> toList(JSONArray array) {
        ArrayList<Object> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                Object value = array.get(i);
                // Null elements are dropped, so the list can be shorter than the array and later
                // indexes shift down.
                if (value != null) {
                    if (value instanceof JSONObject) {
                        list.add(toBundle((JSONObject) value));
                    } else if (value instanceof JSONArray) {
                        list.add(toList((JSONArray) value));
                    } else {
                        list.add(value);
                    }
                }
            }
        }
        return list;
    }

    public static Bundle toBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        if (json != null) {
            for (Map.Entry<String, Object> entry : json.entrySet()) {
                if (entry == null) {
                    continue;
                }
                String key = entry.getKey();
                // Entries with an empty key are skipped. A null value is kept as a null String
                // entry, so its key still exists in the Bundle.
                if (StringUtils.isEmpty(key)) {
                    continue;
                }
                Object value = entry.getValue();
                if (value == null) {
                    bundle.putString(key, null);
                } else if (value instanceof JSONObject) {
                    bundle.putBundle(key, toBundle((JSONObject) value));
                } else if (value instanceof JSONArray) {
                    bundle.putSerializable(key, toList((JSONArray) value));
                } else if (value instanceof String) {
                    bundle.putString(key, (String) value);
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                } else if (value instanceof Double) {
                    bundle.putDouble(key, (Double) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    bundle.putLong(key, (Long) value);
                } else if (value instanceof Number) {
                    bundle.putDouble(key, ((Number) value).doubleValue());
                } else {
                    throw new RuntimeException("Cannot convert argument of type " + value);
                }
            }
        }
        return bundle;
    }
}
