package com.oblatia.app.common.door;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * The store of the door (remote switch) configs: one JSON object per door type, as the server sent
 * it, e.g. {"type":"privacy_policy","status":true,"protocol_ver":3}.
 */
public class DoorConfigStore {
    private static final String PREFS_NAME = "door_config";
    private static DoorConfigStore instance;
    private final SharedPreferences prefs;

    private DoorConfigStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized DoorConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new DoorConfigStore(context);
        }
        return instance;
    }

    public static void save(String type, String json, Context context) {
        getInstance(context).prefs.edit().putString(type, json).apply();
    }

    /**
     * The stored JSON text of the type, or null.
     */
    public static String getConfig(String type, Context context) {
        return getInstance(context).getString(type, null);
    }

    public String[] getSavedTypes() {
        Set<String> types = prefs.getAll().keySet();
        return types.toArray(new String[0]);
    }

    public String getString(String type, String defaultValue) {
        return prefs.getString(type, defaultValue);
    }
}
