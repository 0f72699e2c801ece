package com.oblatia.ecobase.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;

import com.oblatia.sdk.core.Logger;

import java.lang.reflect.Field;

/**
 * Android 8.0 refuses a fixed orientation on a translucent or floating activity (and crashes):
 * such an activity gets no fixed orientation there.
 */
public class OrientationFixer {

    public boolean shouldFixOrientation(Activity activity) {
        TypedArray a = activity.obtainStyledAttributes(new int[]{
                android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        try {
            return a.getBoolean(0, false) || a.getBoolean(1, false);
        } finally {
            a.recycle();
        }
    }

    /** Drops the activity's fixed orientation; false when that could not be done. */
    public boolean fixOrientation(Activity activity) {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            return true;
        } catch (Exception e) {
            Logger.error("OrientationFixer", e);
            return false;
        }
    }
}
