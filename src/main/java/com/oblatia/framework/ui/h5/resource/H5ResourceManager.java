package com.oblatia.framework.ui.h5.resource;

import android.content.Context;

import com.oblatia.framework.preferences.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the list of offline H5 templates the door config gives ({"data":{"list":[...]}}), where
 * WebModuleUtils looks a page's template up (the "H5SourceModule" list).
 */
public class H5ResourceManager {
    private static final String KEY = "H5SourceModule";
    private static final H5ResourceManager INSTANCE = new H5ResourceManager();

    public static H5ResourceManager getInstance() {
        return INSTANCE;
    }

    public void handleResources(Context context, JSONObject jsonObjectData, boolean urlCache) {
        if (context == null || jsonObjectData == null) {
            return;
        }
        JSONObject data = jsonObjectData.optJSONObject("data");
        JSONArray list = data == null ? null : data.optJSONArray("list");
        if (list != null) {
            PreferenceUtils.putString(KEY, list.toString(), context);
        }
    }
}
