/*
 * Wraps one SharedPreferences file, opened once in the constructor. Typed getters return the
 * stored value or the given default. Each put, remove or clear uses its own editor and apply(), so
 * later reads see the change at once while the disk write runs in the background. The two static
 * string methods never touch this store's file: they read and write the app's default preference
 * file through PreferenceUtils.
 */
package com.oblatia.framework.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * A named preference file. Writes are applied asynchronously.
 */
public class PreferenceStore {
    /**
     * Every instance method reads or edits this one file; it is never replaced after construction.
     */
    private final SharedPreferences prefs;

    public PreferenceStore(Context context, String name) {
        this(context, name, false);
    }

    /**
     * @param multiProcess open the file for reading from several processes
     */
    @SuppressWarnings("deprecation")
    public PreferenceStore(Context context, String name, boolean multiProcess) {
        // The name picks the file on disk, so two stores built on the same name share their
        // contents.
        prefs = context.getSharedPreferences(name, multiProcess ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
    }

    /**
     * Reads the default preference file, not this store's, and an absent key yields the empty
     * string.
     */
    public static String getString(String key, Context context) {
        return PreferenceUtils.getString(key, context);
    }

    public static void putString(String key, String value, Context context) {
        PreferenceUtils.putString(key, value, context);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    /**
     * Checks this store's file, the same as contains(key).
     */
    public boolean contains(Context context, String key) {
        return prefs.contains(key);
    }

    public String[] getAllKeys() {
        // getAll gives a snapshot of the file, so an empty file yields a zero-length array.
        Set<String> keys = prefs.getAll().keySet();
        return keys.toArray(new String[0]);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public void removeKey(String key) {
        remove(key);
    }

    public void clear() {
        prefs.edit().clear().apply();
    }

    /**
     * Done with the store; the preference file itself stays open and cached by the system, so there
     * is nothing of its own to free.
     */
    public void release() {
    }
}
