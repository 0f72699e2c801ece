/*
 * Sends statistics events through StatisticsAgent with the app-wide context, then logs the event
 * id and each parameter pair at info level.
 */
package com.quavolix.utils;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.statistics.StatisticsAgent;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EventMapUtil {


    private static final String TAG="EventMapUtil";

    /**
     * 创建从固定key-value的参数map
     */
    public static Map<String, String> newParamMap(String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    public static void onEvent(String eventId, Map<String, String> params) {
        StatisticsAgent.onEvent(AppContextHolder.getContext(), eventId, params);
        logEventMap(eventId, params);
    }

    private static void logEventMap(String eventId, Map<String, String> params){
        LogUtils.i(TAG,"event:"+eventId);
        // Entries are copied into a list before the loop. A null params map throws a
        // NullPointerException here.
        ArrayList<Map.Entry<String, String>> entries = new ArrayList<>(params.entrySet());

        for (Map.Entry<String, String> entry : entries) {
            LogUtils.i(TAG,"key:"+entry.getKey()+",value="+entry.getValue());
        }
    }

    public static void onEventUM(Map<String, String> params) {
        // Sends the parameters under an empty event id.
        EventMapUtil.onEvent("", params);
    }

    public static void onEventUM(String eventId) {
        // Sends and logs fresh empty maps, so only the event id line is logged.
        StatisticsAgent.onEvent(AppContextHolder.getContext(), eventId, new HashMap<>());
        logEventMap(eventId, new HashMap<>());
    }
}
