package com.oblatia.app.common.active;

/**
 * Records when the app was last active (started).
 */
public class AppActiveTimeRecorder {
    private static volatile long lastActiveTime;

    public static void record() {
        lastActiveTime = System.currentTimeMillis();
    }
}
