package com.oblatia.sdk.core;

import android.app.Activity;

import com.oblatia.sdk.common.image.ActivityTracker;

public class PageUtils {

    /** Simple class name of the activity on top, e.g. "MainActivity"; "" when there is none. */
    public static String getCurrentPageName() {
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        return activity == null ? "" : activity.getClass().getSimpleName();
    }
}
