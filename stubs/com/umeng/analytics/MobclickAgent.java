package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the Umeng analytics agent (not served by any registry). Analytics is an outside
 * service that is not reachable here: the calls are accepted and nothing is sent.
 */
public class MobclickAgent {
    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }
}
