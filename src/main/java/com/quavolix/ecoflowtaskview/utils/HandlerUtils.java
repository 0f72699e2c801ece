package com.quavolix.ecoflowtaskview.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the task float's work on the main thread: the ticker's callbacks and the float view's
 * delayed dimming.
 */
public class HandlerUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        MAIN.removeCallbacks(runnable);
    }
}
