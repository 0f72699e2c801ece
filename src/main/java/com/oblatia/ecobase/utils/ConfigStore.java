/*
 * Wraps one PreferenceStore file behind a lazily made singleton and passes each get and put
 * straight through. The first getInstance call needs AppContextHolder to hold a context already.
 */
package com.oblatia.ecobase.utils;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.preferences.PreferenceStore;

/**
 * The shop's key-value settings: the switches the shop reads and the flags it keeps between
 * runs, in one preferences file.
 */
public class ConfigStore {

    /**
     * Renaming the file makes every value stored under the old name unreachable.
     */
    private static final String FILE_NAME = "eco_config_store";
    private static volatile ConfigStore instance;
    private final PreferenceStore store;

    private ConfigStore() {
        store = new PreferenceStore(AppContextHolder.getContext(), FILE_NAME);
    }

    public static ConfigStore getInstance() {
        // Double-checked locking on a volatile field: the first check skips the lock once the
        // instance exists, and the second stops two threads that both saw null from making two
        // stores.
        if (instance == null) {
            synchronized (ConfigStore.class) {
                if (instance == null) {
                    instance = new ConfigStore();
                }
            }
        }
        return instance;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return store.getString(key, defValue);
    }

    public void putString(String key, String value) {
        store.putString(key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return store.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        store.putBoolean(key, value);
    }

    public int getInt(String key, int defValue) {
        return store.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        store.putInt(key, value);
    }
}
