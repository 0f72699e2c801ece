/*
 * Resolves the framework's cache directories, most of them as subfolders under a root path that
 * StorageUtils builds from the name "framework_cachedisc". Each getter that builds a path passes
 * it to logDir, which hands it to FileUtils.checkDir before the path is returned. getDnaPath is
 * the only getter that branches on SDK level and on whether external storage is mounted.
 */
package com.oblatia.framework.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.StorageUtils;

import java.io.File;

@Deprecated
public class CacheDirUtils {

    private static void logDir(String dir) {
        FileUtils.checkDir(dir);
    }

    /**
     * 获取framework的缓存目录
     * 主要用于cache文件存储
     */
    @Deprecated
    public static File getAppCacheDir(Context mContext) {
        return mContext.getCacheDir();
    }

    @Deprecated
    public static String getCachePath(Context mContext) {
        // getCachePath, and getCacheRootPath through it, both resolve to the same disc-cache root.
        return getDiscCachePath(mContext);
    }

    @Deprecated
    public static String getDnaPath(Context mContext) {
        String cacheTypedir;
        try {
            // On Android 11 (R) and above the dna folder sits under the disc-cache root; below
            // that it sits under the external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                cacheTypedir = getDiscCachePath(mContext) + "/framework_dna";
                logDir(cacheTypedir);
            } else {
                cacheTypedir = Environment.getExternalStorageDirectory().getPath() + "/device_known";
                boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                File dir = null;
                // When external storage is not mounted, the app's internal cache dir is used
                // instead; this branch returns the absolute path itself and skips logDir.
                if (sdCardExist) {
                    dir = new File(cacheTypedir);
                } else {
                    dir = mContext.getCacheDir();
                }
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                return dir.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            cacheTypedir = getDiscCachePath(mContext) + "/framework_dna";
            logDir(cacheTypedir);
        }
        return cacheTypedir;
    }

    @Deprecated
    public static String getDownloadPath(Context mContext) {
        String path = getDiscCachePath(mContext) + "/framework_download";
        logDir(path);
        return path;
    }

    /**
     * 获取外部缓存根目录
     */
    @Deprecated
    public static String getExternalDiscCachePath(Context mContext) {
        String path = StorageUtils.getExternalDiscCachePath(mContext, "framework_cachedisc");
        logDir(path);
        return path;
    }

    /**
     * 获取缓存根目录
     */
    public static String getDiscCachePath(Context mContext) {
        String path = StorageUtils.getDiscCachePath(mContext, "framework_cachedisc");
        logDir(path);
        return path;
    }

    @Deprecated
    public static String getCacheRootPath(Context mContext) {
        return getCachePath(mContext);
    }

    @Deprecated
    public static String getOssPath(Context mContext) {
        String path = getDiscCachePath(mContext) + "/framework_oss";
        logDir(path);
        return path;
    }

    @Deprecated
    public static String getBufferStorePath(Context mContext) {
        String path = getDiscCachePath(mContext) + "/framework_buffer_store";
        logDir(path);
        // Only the framework_buffer_store folder goes through logDir; the returned path adds a
        // "store" entry beneath it that is not passed to checkDir.
        return path + File.separator + "store";
    }
}
