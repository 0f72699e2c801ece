package com.oblatia.sdk.common.download.callback;

import java.io.File;

/**
 * Steps of a download; each does nothing unless overridden. Progress is in percent.
 */
public abstract class DownloadCallback {

    public void onStart(String fileName, String url) {
    }

    public void onConnect(int progress, String url) {
    }

    public void onProgress(int progress) {
    }

    public void onPause(int progress) {
    }

    public void onFinish(File file) {
    }

    public void onError(String message) {
    }
}
