/*
 * Static helpers over the app's default preference file, from
 * PreferenceManager.getDefaultSharedPreferences. Each call takes a context that may be null, in
 * which case the one saved by init is used. So init must run before any null-context call. Writes
 * go through apply().
 */
package com.oblatia.framework.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the app's default preference file.
 */
public class PreferenceUtils {
    private static Context appContext;

    public static void init(Context context) {
        // Keeps the application context so no activity is held, and falls back to the given
        // context when that is null.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context != null ? context : appContext);
    }

    public static String getString(String key, Context context) {
        // An absent key yields the empty string rather than null.
        return prefs(context).getString(key, "");
    }

    public static void putString(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void put(String key, String value, Context context) {
        putString(key, value, context);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, Context context, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static long getLong(String key, Context context, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(String key, Context context, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
