/*
 * Stores and reads single values in one private SharedPreferences file named after the package
 * with an "_apm" suffix. The runtime simple class name of the value or default picks the typed
 * setter or getter, and writes go through apply, so they finish in the background.
 */
package com.oblatia.common.apm.g;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
    public static void clearPrefs(Context context) {
        getEditor(context).clear().apply();
    }

    /**
     * Only String, Integer, Boolean, Float and Long values are written; any other type writes
     * nothing, though apply still runs, and a null value throws NullPointerException.
     */
    public static void putValue(Context context, String key, Object value) {
        String typeName = value.getClass().getSimpleName();
        SharedPreferences.Editor editor = getEditor(context);
        if ("String".equals(typeName)) {
            editor.putString(key, (String) value);
        } else if ("Integer".equals(typeName)) {
            editor.putInt(key, (Integer) value);
        } else if ("Boolean".equals(typeName)) {
            editor.putBoolean(key, (Boolean) value);
        } else if ("Float".equals(typeName)) {
            editor.putFloat(key, (Float) value);
        } else if ("Long".equals(typeName)) {
            editor.putLong(key, (Long) value);
        }
        editor.apply();
    }

    /**
     * The default's type picks the getter, e.g. a default of 0 reads an int and 0L a long. An
     * unsupported default type returns null, and a null default throws NullPointerException.
     */
    public static Object getValue(Context context, String key, Object defaultValue) {
        String typeName = defaultValue.getClass().getSimpleName();
        SharedPreferences preferences = getPrefs(context);
        if ("String".equals(typeName)) {
            return preferences.getString(key, (String) defaultValue);
        }
        if ("Integer".equals(typeName)) {
            return preferences.getInt(key, (Integer) defaultValue);
        }
        if ("Boolean".equals(typeName)) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        }
        if ("Float".equals(typeName)) {
            return preferences.getFloat(key, (Float) defaultValue);
        }
        if ("Long".equals(typeName)) {
            return preferences.getLong(key, (Long) defaultValue);
        }
        return null;
    }

    private static SharedPreferences getPrefs(Context context) {
        // Every method here uses this one file name, so clearPrefs removes only the values stored
        // under it.
        return context.getSharedPreferences(context.getPackageName() + "_apm", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getPrefs(context).edit();
    }
}
