package com.oblatia.framework.download;

/**
 * The downloads under the name the web view client asks: DownloadManager's latest states.
 */
public class DownloadTaskManager {
    private static final DownloadTaskManager INSTANCE = new DownloadTaskManager();

    public static DownloadTaskManager getInstance() {
        return INSTANCE;
    }

    public DownloadTask getTask(String url) {
        return DownloadManager.getInstance().getDownloadSyncInfo(url);
    }
}
