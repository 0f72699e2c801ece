package com.oblatia.app.common.door;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the door (remote switch) configs kept by DoorConfigStore. A door's "status" tells whether it
 * is open; its other keys are values. An absent door gives the caller's default.
 */
public class DoorHelper {

    /**
     * The door's JSON object, or null when it is absent or broken.
     */
    public static JSONObject getConfig(Context context, String type) {
        String json = DoorConfigStore.getConfig(type, context);
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject getJsonValue(Context context, String type) {
        return getConfig(context, type);
    }

    /**
     * The door's JSON text ("" when absent), as the "/door" route hands it to the page.
     */
    public static String getDoorConfig(Context context, String type) {
        JSONObject config = getConfig(context, type);
        return config == null ? "" : config.toString();
    }

    public static boolean getStatus(Context context, String type, boolean defaultValue) {
        JSONObject config = getConfig(context, type);
        return config == null ? defaultValue : config.optBoolean("status", defaultValue);
    }

    public static boolean getStatus(Context context, String type) {
        return getStatus(context, type, false);
    }

    public static boolean getBoolean(Context context, String type, boolean defaultValue) {
        return getStatus(context, type, defaultValue);
    }

    public static boolean isOpen(Context context, String type) {
        return getStatus(context, type, false);
    }

    public static boolean isOpen(Context context, String type, boolean defaultValue) {
        return getStatus(context, type, defaultValue);
    }

    public static boolean isEnabled(Context context, String type) {
        return getStatus(context, type, false);
    }

    public static Object getValue(Context context, String type, String key) {
        return getValue(context, type, key, null);
    }

    public static Object getValue(Context context, String type, String key, Object defaultValue) {
        JSONObject config = getConfig(context, type);
        Object value = config == null ? null : config.opt(key);
        return value == null ? defaultValue : value;
    }

    /**
     * The strings of the door's "list" array (empty when absent).
     */
    public static List<String> getList(Context context, String type) {
        List<String> list = new ArrayList<>();
        JSONObject config = getConfig(context, type);
        JSONArray array = config == null ? null : config.optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
