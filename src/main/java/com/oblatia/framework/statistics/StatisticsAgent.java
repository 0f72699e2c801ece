/*
 * Forwards events and page timing to Umeng's MobclickAgent. Every event overload and alias ends in
 * the three-argument onEvent, and the page and lifecycle calls pass straight through.
 */
package com.oblatia.framework.statistics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts events and page time with the Umeng agent (the GA events go through StatisticsManager).
 */
public class StatisticsAgent {
    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null);
    }

    public static void onEvent(Context context, String eventId, Map<String, ?> params) {
        // The attributes are copied into a fresh map so the agent gets a Map<String, Object>
        // whatever the caller's value type; null params send an empty map.
        Map<String, Object> map = new HashMap<>();
        if (params != null) {
            map.putAll(params);
        }
        MobclickAgent.onEventObject(context, eventId, map);
    }

    public static void recordEvent(Context context, String eventId) {
        onEvent(context, eventId, null);
    }

    public static void recordEvent(Context context, String eventId, Map<String, ?> params) {
        onEvent(context, eventId, params);
    }

    public static void onEventWithAttributes(Context context, String eventId, Map<String, ?> params) {
        onEvent(context, eventId, params);
    }

    public static void onEventWithMap(Context context, String eventId, Map<String, ?> params) {
        onEvent(context, eventId, params);
    }

    /**
     * onResume and onPause take the activity context, while onPageStart and onPageEnd mark named
     * pages and pass the name unchanged.
     */
    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    public static void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }
}
