/*
 * Holds event parameters in insertion order and turns them into a JSONObject for tracking. put,
 * putAll, remove and clear all go through getMaps(), which recreates the map if it is null, so
 * they never see a null map.
 */
package com.oblatia.ecobase.statistics.apm.event;

import android.text.TextUtils;

import com.oblatia.sdk.core.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 埋点事件公共info
 */
public class CommonEventInfo extends BaseEventInfo {

    private Map<String, Object> maps = new LinkedHashMap<>();

    private Map<String, Object> getMaps() {
        if (this.maps == null) {
            this.maps = new LinkedHashMap<>();
        }
        return this.maps;
    }

    public JSONObject changeToJSON() {
        JSONObject json = new JSONObject();
        try {
            // If one put throws, the loop stops and the entries added so far are returned.
            for (Map.Entry<String, Object> entry : getMaps().entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            Logger.printException("Exception", e);
        }
        return json;
    }

    /**
     * 清除所有参数
     */
    public void clear() {
        getMaps().clear();
    }

    /**
     * 添加单个参数
     */
    public void put(String key, Object value) {
        getMaps().put(key, value);
    }

    /**
     * 添加多个参数
     */
    public void putAll(Map<String, Object> maps) {
        getMaps().putAll(maps);
    }

    /**
     * 删除指定参数
     */
    public void remove(String key) {
        // Empty or null keys are ignored, and removing a missing key does nothing.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (getMaps().containsKey(key)) {
            getMaps().remove(key);
        }
    }
}
