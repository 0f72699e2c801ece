package com.oblatia.framework.download;

import java.io.File;

/**
 * The latest state of one download (by URL): its status and its config, with the file once done.
 */
public class DownloadSyncInfo extends DownloadInfo implements DownloadTask {
    public DownloadSyncInfo(DownloadStatus status, DownloadConfig config) {
        super(status, config);
    }

    public boolean isFinished() {
        return status == DownloadStatus.DOWNLOAD_COMPLETE && config.file != null && config.file.exists();
    }

    public String getFilePath() {
        File file = config.file;
        return file == null ? null : file.getAbsolutePath();
    }

    public String getUrl() {
        return config.url;
    }
}
