package com.oblatia.framework.download;

/**
 * A download as the web view client asks about it: done, its file and its URL.
 */
public interface DownloadTask {
    boolean isFinished();

    String getFilePath();

    String getUrl();
}
