package com.oblatia.framework.download;

import java.io.Serializable;

/**
 * What a web page's download carries in DownloadConfig.object: where it came from (type 1 is a
 * WebView download, originUrl the page), whether the page asked for an app package (arg2), and
 * whether it is the page's latest package download (isLastApk).
 */
public class DownloadExtra implements Serializable {
    public int type;
    public String originUrl;
    public boolean arg2;
    public boolean isLastApk;
}
