/*
 * Creates each background thread lazily on its first request and keeps it, since nothing here
 * quits it. Tasks posted to one handler therefore run one at a time, in posting order.
 */
package com.oblatia.framework.imageuploader;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The background threads of uploads: one for the upload cache (database), one for sending.
 */
public class HandlerProvider {
    private static final HandlerProvider instance = new HandlerProvider();
    private Handler storageHandler;

    public static HandlerProvider getInstance() {
        return instance;
    }

    private Handler uploadHandler;

    /**
     * Synchronized so two first callers cannot start two upload threads.
     */
    public synchronized Handler getUploadHandler() {
        if (uploadHandler == null) {
            HandlerThread thread = new HandlerThread("upload-send");
            thread.start();
            uploadHandler = new Handler(thread.getLooper());
        }
        return uploadHandler;
    }

    /**
     * Separate from the send thread, so work posted here does not wait behind an upload.
     */
    public synchronized Handler getStorageHandler() {
        if (storageHandler == null) {
            HandlerThread thread = new HandlerThread("upload-storage");
            thread.start();
            storageHandler = new Handler(thread.getLooper());
        }
        return storageHandler;
    }
}
