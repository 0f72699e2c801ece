/*
 * A singleton registry that opens each named PreferenceStore on the first request for that name.
 * It uses the context from AppContextHolder and returns the same store on later requests. The
 * scoped string methods work on the prefs_store file, joining prefix and key into one stored key.
 */
package com.oblatia.framework.preferences;

import android.content.Context;

import com.oblatia.framework.context.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the named preference files, one PreferenceStore per name. Its default file also
 * holds the scoped values, each key behind its scope prefix.
 */
public class PrefsManager {
    static final String DEFAULT_STORE = "prefs_store";
    /**
     * Volatile, so the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile PrefsManager instance;
    private final Map<String, PreferenceStore> stores = new HashMap<>();

    public static PrefsManager getInstance() {
        if (instance == null) {
            synchronized (PrefsManager.class) {
                if (instance == null) {
                    instance = new PrefsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized because the HashMap is not thread-safe. AppContextHolder must already hold a
     * context when a name is first requested.
     */
    public synchronized PreferenceStore getStore(String name) {
        PreferenceStore store = stores.get(name);
        if (store == null) {
            Context context = AppContextHolder.getContext();
            store = new PreferenceStore(context, name);
            stores.put(name, store);
        }
        return store;
    }

    public String getString(String key, String defaultValue, String prefix) {
        // For example, prefix "u1_" and key "theme" read the stored key "u1_theme".
        return getStore(DEFAULT_STORE).getString(prefix + key, defaultValue);
    }

    public boolean putString(String key, String value, String prefix) {
        getStore(DEFAULT_STORE).putString(prefix + key, value);
        // Always true, since apply() reports no outcome.
        return true;
    }
}
