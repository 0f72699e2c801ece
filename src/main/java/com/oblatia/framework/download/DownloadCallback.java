package com.oblatia.framework.download;

/**
 * A web page's download listener under the name the web fragment gives it: a DownloadListener.
 */
public interface DownloadCallback extends DownloadListener {
}
