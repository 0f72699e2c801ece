package com.oblatia.framework.ui.gray;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders the app keeps its downloaded bundles, offline web modules and saved media in. Each getter
 * creates its folder when missing.
 */
public class CodePushPaths {

    private static File dir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File external(Context context) {
        File ext = context.getExternalFilesDir(null);
        return ext != null ? ext : context.getFilesDir();
    }

    /** Root of the bundle and so caches. */
    public static String getRootDir(Context context) {
        return dir(context.getFilesDir(), "modules").getAbsolutePath();
    }

    /** Root of the offline web modules. */
    public static String getRootPath(Context context) {
        return dir(context.getFilesDir(), "webmodules").getAbsolutePath();
    }

    /** Root of the React Native bundle caches. */
    public static String getBaseDir(Context context) {
        return dir(context.getFilesDir(), "bundles").getAbsolutePath();
    }

    /** Where code-push packages are unpacked. */
    public static String getCodePushPath(Context context) {
        return dir(context.getFilesDir(), "codepush").getAbsolutePath();
    }

    /** Where downloads land before use. */
    public static String getDownloadDir(Context context) {
        return dir(context.getCacheDir(), "download").getAbsolutePath();
    }

    /** Where saved pictures go: the shared Pictures folder. */
    public static File getSaveDir(Context context) {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return new File(pictures, context.getPackageName());
    }

    /** Where pictures saved from web pages go. */
    public static File getSaveImageDir(Context context) {
        return getSaveDir(context);
    }

    /** The app's own picture folder, used in sandbox mode. */
    public static File getSandboxDir(Context context) {
        File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return pictures != null ? pictures : dir(context.getFilesDir(), "pictures");
    }

    /** The app's external folder for camera output. */
    public static File getExternalDir(Context context) {
        return dir(external(context), "camera");
    }
}
