/*
 * Looks up per-key values in the "tech_optimize_set_config" JSON that ConfigCenter holds under
 * "womens_health2". Both methods fetch that object again on every call. Each scans its
 * "disable_set" array for the first entry whose "disable_key" equals the requested key, then reads
 * "disable_extend" as a string or "disable_val" as a boolean from that entry. A missing object, an
 * empty array, an unmatched key or any thrown exception gives back the caller's default.
 */
package com.oblatia.helper;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.config.ConfigCenter;

import org.json.JSONArray;
import org.json.JSONObject;

public class TechOptimizeConfig {


    /**
     * 获取配置（关闭某行为）
     * @param setKey 行为key
     * @param defaultExtend 提供默认值
     * @return 配置值
     */
    public static String getStringOption(String setKey, String defaultExtend) {
        try {
            JSONObject jsonObject = ConfigCenter.getInstance().getJsonObjectFor(AppContextHolder.getContext(), "womens_health2", "tech_optimize_set_config");
            if(jsonObject == null) {
                return defaultExtend;
            }
            JSONArray disableSet = jsonObject.optJSONArray("disable_set");
            // An absent or empty "disable_set" means there are no overrides, so the default is
            // returned without scanning.
            if (disableSet == null || disableSet.length() <= 0) {
                return defaultExtend;
            }
            for (int i = 0; i < disableSet.length(); i++) {
                JSONObject json = disableSet.getJSONObject(i);
                String disableKey = json.optString("disable_key", "");
                // The first matching entry wins, and later entries with the same key are never
                // read. A non-object element makes getJSONObject throw, which ends the scan and
                // falls through to the default.
                if(disableKey.equals(setKey)){
                    return json.optString("disable_extend", defaultExtend);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultExtend;
    }

    public static boolean getBooleanOption(String setKey, boolean defaultVal) {
        try {
            JSONObject jsonObject = ConfigCenter.getInstance().getJsonObjectFor(AppContextHolder.getContext(), "womens_health2", "tech_optimize_set_config");
            if(jsonObject == null) {
                return defaultVal;
            }
            JSONArray disableSet = jsonObject.optJSONArray("disable_set");
            if (disableSet == null || disableSet.length() <= 0) {
                return defaultVal;
            }
            for (int i = 0; i < disableSet.length(); i++) {
                JSONObject json = disableSet.getJSONObject(i);
                String disableKey = json.optString("disable_key", "");
                if(disableKey.equals(setKey)){
                    // optBoolean also accepts the strings "true" and "false". Any other value, or
                    // a missing field, gives defaultVal.
                    return json.optBoolean("disable_val", defaultVal);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultVal;
    }
}
