package com.oblatia.framework.download;

/**
 * A download's state as the web APK controller reads it: its status and its config.
 */
public class DownloadInfo {
    public final DownloadStatus status;
    public final DownloadConfig config;

    public DownloadInfo(DownloadStatus status, DownloadConfig config) {
        this.status = status;
        this.config = config;
    }
}
