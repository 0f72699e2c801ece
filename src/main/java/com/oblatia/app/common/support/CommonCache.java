/*
 * Keeps one string, the last sync timestamp, in the private "common_cache" preferences file
 * through a lazily created process-wide instance; getTimestamp gives "" until setTimestamp stores
 * one, and again after reset removes it.
 */
package com.oblatia.app.common.support;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The experiment sync timestamp that the server returned last; reset clears it so the next sync
 * fetches everything.
 */
public class CommonCache {
    private static CommonCache instance;
    private final SharedPreferences prefs;

    private CommonCache(Context context) {
        // The application context is taken so the singleton holds no Activity.
        prefs = context.getApplicationContext().getSharedPreferences("common_cache", Context.MODE_PRIVATE);
    }

    public static synchronized CommonCache getInstance(Context context) {
        if (instance == null) {
            instance = new CommonCache(context);
        }
        return instance;
    }

    public String getTimestamp() {
        return prefs.getString("timestamp", "");
    }

    public void setTimestamp(String timestamp) {
        prefs.edit().putString("timestamp", timestamp).apply();
    }

    public void reset() {
        prefs.edit().remove("timestamp").apply();
    }
}
