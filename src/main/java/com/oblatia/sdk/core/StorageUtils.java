package com.oblatia.sdk.core;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    /** Folder in the app's external cache (internal cache when there is none), made if missing. */
    public static String getExternalDiscCachePath(Context context, String name) {
        File base = context.getExternalCacheDir();
        return dir(base == null ? context.getCacheDir() : base, name);
    }

    /** Folder in the app's internal cache, made if missing. */
    public static String getDiscCachePath(Context context, String name) {
        return dir(context.getCacheDir(), name);
    }

    private static String dir(File base, String name) {
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
