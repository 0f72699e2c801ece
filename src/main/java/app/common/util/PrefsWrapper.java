/*
 * Wraps one named PreferenceStore with typed getters and setters, which either fall back to fixed
 * values for missing keys or take a default from the caller. SharePrefManager.getPrefs creates one
 * wrapper per file name and caches it.
 */
package app.common.util;

import android.content.Context;

import com.oblatia.framework.preferences.PreferenceStore;

public class PrefsWrapper {
    private PreferenceStore prefs;
    /**
     * Kept for containsKey, since the store's contains call needs the context along with the key.
     */
    private Context context;

    public PrefsWrapper(Context context, String prefName) {
        this.context = context;
        prefs = new PreferenceStore(context, prefName);
    }

    /**
     * 清空存储文件
     */
    public void clear() {
        prefs.clear();
    }


    public boolean getBoolean(String key) {
        // A missing key reads as false, the same as a stored false; use containsKey to tell them
        // apart.
        return prefs.getBoolean(key, false);
    }


    public boolean getBooleanWithDefault(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }


    public int getInt(String key) {
        // A missing key reads as -1, so a stored -1 cannot be told apart from no value without
        // containsKey or getIntWithDefault.
        return prefs.getInt(key, -1);
    }


    public int getIntWithDefault(String key, int def) {
        return prefs.getInt(key, def);
    }


    public long getLong(String key) {
        // Uses the same -1 fallback as getInt.
        return prefs.getLong(key, -1L);
    }


    public long getLongWithDefault(String key, long def) {
        return prefs.getLong(key, def);
    }


    public String getString(String key) {
        // A missing key gives an empty string rather than null.
        return prefs.getString(key, "");
    }


    public String getStringWithDefault(String key, String def) {
        return prefs.getString(key, def);
    }


    public boolean containsKey(String key) {
        return prefs.contains(context, key);
    }


    public void remove(String key) {
        prefs.remove(key);
    }


    public void putBoolean(String key, boolean value) {
        prefs.putBoolean(key, value);
    }


    public void putInt(String key, int value) {
        prefs.putInt(key, value);
    }


    public void putLong(String key, long value) {
        prefs.putLong(key, value);
    }


    public void putString(String key, String value) {
        prefs.putString(key, value);
    }
}
