package com.oblatia.framework.share.sdk.util;

import android.content.Context;

import com.oblatia.framework.context.AppContextHolder;

import java.io.File;

/**
 * Where media downloaded for a share is kept: "share" in the app's cache folder.
 */
public final class ShareFileUtil {
    private ShareFileUtil() {
    }

    /** The folder's path, ending with "/"; the folder is made when missing. */
    public static String getSaveDir() {
        Context context = AppContextHolder.getContext();
        File dir = new File(context.getCacheDir(), "share");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
