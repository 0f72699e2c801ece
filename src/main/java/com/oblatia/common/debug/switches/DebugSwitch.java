/*
 * Reads debug switches for the running app from one shared instance. getInstance builds it once,
 * taking the application context by reflection. Each read goes through hasKey and isEnabled, so
 * stored values count only when that context exists and is debuggable.
 */
package com.oblatia.common.debug.switches;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

/**
 * Debug switches: values kept in the "debug_switch" preferences, read only in a debuggable build.
 * Release builds always get the defaults.
 */
public class DebugSwitch {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile DebugSwitch instance;
    private final Context context;

    private DebugSwitch(Context context) {
        this.context = context;
    }

    public static DebugSwitch getInstance() {
        if (instance == null) {
            synchronized (DebugSwitch.class) {
                if (instance == null) {
                    instance = new DebugSwitch(currentApplication());
                }
            }
        }
        return instance;
    }

    /**
     * Any failure in the reflective call gives null, which turns isEnabled off and makes every
     * read return its default.
     */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /** On in a debuggable build. */
    public boolean isEnabled() {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private SharedPreferences getPreferences() {
        return context == null ? null : context.getSharedPreferences("debug_switch", Context.MODE_PRIVATE);
    }

    public boolean hasKey(String key) {
        // isEnabled is tested first, so getPreferences is only reached once context is non-null
        // and never returns null here.
        return isEnabled() && getPreferences().contains(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return hasKey(key) ? getPreferences().getBoolean(key, defaultValue) : defaultValue;
    }

    public String getString(String key) {
        return hasKey(key) ? getPreferences().getString(key, null) : null;
    }
}
