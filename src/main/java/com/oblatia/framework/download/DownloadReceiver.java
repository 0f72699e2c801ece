package com.oblatia.framework.download;

import android.content.Context;

/**
 * Hears the state of every download from its creation until destory().
 */
public abstract class DownloadReceiver {

    public DownloadReceiver(Context context) {
        DownloadManager.getInstance().register(this);
    }

    public abstract void onReceive(DownloadStatus status, DownloadConfig config);

    public void destory() {
        DownloadManager.getInstance().unregister(this);
    }
}
