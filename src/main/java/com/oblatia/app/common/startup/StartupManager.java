/*
 * Records and logs the boot-relative time of the first start call; later calls change nothing.
 */
package com.oblatia.app.common.startup;

import android.os.SystemClock;
import android.util.Log;

/**
 * Marks the end of the application's synchronous start, once.
 */
public class StartupManager {
    private static final StartupManager INSTANCE = new StartupManager();
    private long startedAt;

    public static StartupManager getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        // Zero marks not yet started, and synchronized stops two threads from both recording.
        if (startedAt == 0) {
            startedAt = SystemClock.elapsedRealtime();
            Log.i("StartupManager", "application started at " + startedAt);
        }
    }
}
