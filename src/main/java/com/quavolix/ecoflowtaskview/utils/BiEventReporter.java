/*
 * Sends begin and end statistics events through StatisticsManager under one fixed event id, with
 * action 1 for begin and 2 for end.
 */
package com.quavolix.ecoflowtaskview.utils;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.statistics.StatisticsManager;

import java.util.HashMap;
import java.util.Map;

public class BiEventReporter {


    /**
     * Created empty on first use; its entries are merged into every report.
     */
    private Map<String, Object> extraParams;

    private static class InstanceHolder {
        static final BiEventReporter instance = new BiEventReporter();
    }

    public static BiEventReporter getInstance() {
        return InstanceHolder.instance;
    }

    private Map<String, Object> getExtraParams() {
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        return extraParams;
    }

    private void report(HashMap<String, Object> hashMap){
        // Maps without an event key are dropped; the map is copied before it is handed over.
        if (hashMap == null || !hashMap.containsKey("event")) {//必要参数
            return;
        }
        HashMap<String, Object> params = new HashMap<>(hashMap);
        if (params.size() > 0) {
            StatisticsManager.getInstance(AppContextHolder.getContext()).onEvent("bi_myyzj_bgdj", params);
        }
    }

    public void reportBegin(String event, Map<String, Object> params) {
        HashMap<String, Object> hashMap = new HashMap<>();
        if(params != null){
            hashMap.putAll(params);
        }
        // Merge order sets precedence: caller params first, then extraParams, then action and
        // event overwrite. Example: reportBegin("open", {event:"x", page:"home"}) sends
        // {page:"home", action:1, event:"open"}.
        hashMap.putAll(getExtraParams());
        hashMap.put("action", 1);
        hashMap.put("event", event);
        report(hashMap);
    }

    public void reportEnd(String event, Map<String, Object> params) {
        HashMap<String, Object> hashMap = new HashMap<>();
        if(params != null){
            hashMap.putAll(params);
        }
        hashMap.putAll(getExtraParams());
        hashMap.put("action", 2);
        hashMap.put("event", event);
        report(hashMap);
    }

}
