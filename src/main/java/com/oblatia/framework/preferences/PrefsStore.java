/*
 * Static reads of scoped values from PrefsManager's default file, where every value is stored as
 * text and parsed into the requested type. A write stores the last user id under an empty prefix.
 * init sets AppContextHolder only when it holds no context yet, and it must run before the first
 * read so PrefsManager can open its file.
 */
package com.oblatia.framework.preferences;

import android.content.Context;

import com.oblatia.framework.context.AppContextHolder;

/**
 * Static access to the default preference file of PrefsManager: scoped values are kept as text
 * behind their prefix (ScopedPrefs), plus the id of the last signed-in user.
 */
public class PrefsStore {
    private static final String KEY_LAST_USER_ID = "last_user_id";

    public static void init(Context context) {
        if (AppContextHolder.getContext() == null) {
            AppContextHolder.init(context);
        }
    }

    private static String get(String key, String prefix) {
        // A null default lets callers tell an absent key apart from a stored value.
        return PrefsManager.getInstance().getString(key, null, prefix);
    }

    public static boolean getBoolean(String key, String prefix, boolean defaultValue) {
        String value = get(key, prefix);
        // Any text other than "true", in any case, reads as false, so "yes" gives false.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public static int getInt(String key, String prefix, int defaultValue) {
        try {
            String value = get(key, prefix);
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // Text that is not a whole int, such as "12.5" or a number above Integer.MAX_VALUE,
            // gives the default.
            return defaultValue;
        }
    }

    public static long getLong(String key, String prefix, long defaultValue) {
        try {
            String value = get(key, prefix);
            return value == null ? defaultValue : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static void setLastUserId(String userId) {
        PrefsManager.getInstance().putString(KEY_LAST_USER_ID, userId, "");
    }
}
