package com.oblatia.app.common.event;

import android.util.Log;

/**
 * Counts a statistics event (event id, count, label) for the analytics service. No analytics
 * service is reachable here, so the event is written to the log.
 */
public class UmengEventTracker {
    private static final UmengEventTracker INSTANCE = new UmengEventTracker();

    public static UmengEventTracker getInstance() {
        return INSTANCE;
    }

    /**
     * @param context the context (or app id) the event is counted for
     */
    public void onEvent(Object context, String eventId, int count, String label) {
        Log.d("UmengEventTracker", eventId + " " + count + " " + label);
    }
}
