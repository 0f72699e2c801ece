package com.velmefen.seeyou.account.common;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.statistics.StatisticsManager;

import java.util.HashMap;

/**
 * The account screens' behaviour events, sent as the app's "/event" records: action "1" an
 * exposure, "2" a click, and the event's id.
 */
public class EventTracker {
    public static void trackEvent(String action, String event) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", action);
        params.put("event", event);
        StatisticsManager.getInstance(AppContextHolder.getContext()).onEvent("/event", params);
    }
}
