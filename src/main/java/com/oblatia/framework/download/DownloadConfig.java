package com.oblatia.framework.download;

import java.io.File;

/**
 * One download: what to fetch and where to, how it is shown, and (filled in as it runs) its
 * progress in percent and the file it produced.
 */
public class DownloadConfig {
    public String url;
    public String dirPath;
    public String notify_title;
    public boolean isForceReDownload;
    public boolean isShowNotificationProgress;
    public boolean isBrocastProgress;
    public boolean installApkAfterDownload;
    /**
     * What the caller wants back with the events (e.g. the app to open once installed).
     */
    public Object object;
    public int progress;
    public File file;
}
