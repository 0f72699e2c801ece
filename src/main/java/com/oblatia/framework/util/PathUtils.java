package com.oblatia.framework.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's folders: downloads, cache, saved images, its own storage folder, and the folder of
 * another app of the family (where that app keeps its shared login file).
 */
public class PathUtils {

    public static String getDownloadDir(Context context) {
        return dir(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), new File(context.getFilesDir(), "download"));
    }

    public static String getCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        return dir(dir, context.getCacheDir());
    }

    public static String getImageDir(Context context) {
        return dir(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), new File(context.getFilesDir(), "images"));
    }

    public static String getStoragePath(Context context) {
        return dir(context.getExternalFilesDir(null), context.getFilesDir());
    }

    /**
     * The storage folder of the app with that package, beside this app's own.
     */
    public static String getPackageDir(Context context, String packageName) {
        File own = new File(getStoragePath(context));
        File parent = own.getParentFile();
        if (parent != null && parent.getName().equals(context.getPackageName())) {
            return new File(new File(parent.getParentFile(), packageName), own.getName()).getAbsolutePath();
        }
        return new File(own, packageName).getAbsolutePath();
    }

    private static String dir(File preferred, File fallback) {
        File dir = preferred != null ? preferred : fallback;
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
