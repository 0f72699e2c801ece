/*
 * Event listener with a static, replaceable instance; its onEvent ignores events, and its flags
 * report enabled and priority 15.
 */
package com.oblatia.monitor;

import android.os.Build;

public class DefaultEventListener implements EventListener2 {
    private static DefaultEventListener instance;

    // Returns the registered instance, or a fresh default one without storing it
    public static DefaultEventListener getInstance() {
        if (instance == null) {
            return new DefaultEventListener();
        }
        return instance;
    }

    /**
     * Passing null restores the fallback where getInstance hands out a new object on every call.
     */
    public static void setInstance(DefaultEventListener listener) {
        instance = listener;
    }

    /**
     * True below Android 10 (API 29).
     */
    public boolean isLegacyDevice() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onEvent(String eventName, String detail) {
    }

    public int getPriority() {
        return 15;
    }
}
