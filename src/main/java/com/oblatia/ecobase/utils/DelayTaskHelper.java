/*
 * Posts runnables to one static main-looper Handler; remove cancels only pending posts of that
 * same Runnable instance, so callers must keep the reference they posted.
 */
package com.oblatia.ecobase.utils;

import android.os.Handler;
import android.os.Looper;

/** Work run later on the main thread. */
public class DelayTaskHelper {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void remove(Runnable runnable) {
        HANDLER.removeCallbacks(runnable);
    }
}
