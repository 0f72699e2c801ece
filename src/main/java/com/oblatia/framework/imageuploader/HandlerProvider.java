package com.oblatia.framework.imageuploader;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The background thread on which upload cache (database) work runs.
 */
public class HandlerProvider {
    private static final HandlerProvider instance = new HandlerProvider();
    private Handler storageHandler;

    public static HandlerProvider getInstance() {
        return instance;
    }

    public synchronized Handler getStorageHandler() {
        if (storageHandler == null) {
            HandlerThread thread = new HandlerThread("upload-storage");
            thread.start();
            storageHandler = new Handler(thread.getLooper());
        }
        return storageHandler;
    }
}
