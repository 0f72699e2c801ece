package com.oblatia.framework.download;

/**
 * Hears the state of one web page's download.
 */
public interface DownloadListener {
    void onReceive(DownloadStatus status, DownloadConfig config);
}
