/*
 * Imports door configurations from a JSON array string: each object with a non-empty "type" is
 * saved through DoorConfigStore under that type, and then every saved type is read back and passed
 * to DoorConfigHandler together with its "status" flag. The single shared instance is created on
 * the first getInstance call and holds no state of its own.
 */
package com.oblatia.taking.doctor.config;

import android.content.Context;

import com.oblatia.app.common.door.DoorConfigHandler;
import com.oblatia.app.common.door.DoorConfigStore;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigManager2 {
    private static ConfigManager2 instance = null;

    private ConfigManager2() {
    }

    /**
     * Reapplies every saved type, not only those just imported, so older entries are applied again
     * on each import.
     */
    private void loadSavedConfigs(Context context) throws Exception {
        String[] savedTypes = DoorConfigStore.getInstance(context).getSavedTypes();
        if (savedTypes != null) {
            for (String type : savedTypes) {
                String value = DoorConfigStore.getInstance(context).getString(type, "");
                // A null stored value is treated as an empty object, whose "status" then reads as
                // false.
                if (value == null) {
                    value = "{}";
                }
                try {
                    JSONObject json = new JSONObject(value);
                    // optBoolean gives false when "status" is missing or not a boolean, so such
                    // entries are applied as disabled.
                    applyConfig(context, type, json, json.optBoolean("status"));
                } catch (Exception e) {
                    // entries that are not valid JSON are skipped
                }
            }
        }
    }

    public static ConfigManager2 getInstance() {
        if (instance == null) {
            instance = new ConfigManager2();
        }
        return instance;
    }

    private void applyConfig(Context context, String type, JSONObject json, boolean status) {
        DoorConfigHandler.getInstance().apply(context, type, json, status);
    }

    public void importConfigs(Context context, String config) {
        try {
            JSONArray jsonArray = new JSONArray(config);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                String type = json.optString("type");
                // Objects with a missing or empty "type" are neither stored nor applied.
                if (!StringUtils.isEmpty(type)) {
                    DoorConfigStore.save(type, json.toString(), context);
                }
            }
            // Runs only after the whole array has been saved, so the handler sees the full set at
            // once.
            loadSavedConfigs(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
