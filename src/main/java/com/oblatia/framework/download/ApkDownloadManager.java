/*
 * Forwards both lookups to DownloadManager's singleton and keeps no state of its own.
 */
package com.oblatia.framework.download;

/**
 * The downloads under the name the web fragment asks: DownloadManager's.
 */
public class ApkDownloadManager {
    private static final ApkDownloadManager INSTANCE = new ApkDownloadManager();

    public static ApkDownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Null when nothing has finished under that id or no download has started yet.
     */
    public ApkDownloadInfo getApkDownloadInfo(String downloadId) {
        return DownloadManager.getInstance().getDownloadApkInfo(downloadId);
    }

    public DownloadSyncInfo getDownloadSyncInfo(String url) {
        return DownloadManager.getInstance().getDownloadSyncInfo(url);
    }
}
