/*
 * Fans each upload progress report out to a list of registered listeners. The nested Holder lets
 * class loading create the single instance on first use. Adding and removing are synchronized;
 * notifyProgress copies the list under the lock and calls listeners outside it, so a listener that
 * removes itself mid-callback does not disturb the current round.
 */
package com.velmefen.seeyou.ui.activity.community.post;

import com.oblatia.minivideo.publisher.UploadProgressListener;

import java.util.ArrayList;

/**
 * 封装视频发布过程中的上传进度回调
 */
public class UploadProgressNotifier {

    public static UploadProgressNotifier getInstance() {
        return Holder.instance;
    }

    static class Holder {
        static UploadProgressNotifier instance = new UploadProgressNotifier();
    }

    private UploadProgressNotifier() {
    }

    /**
     * Null listeners are never added, but the same listener can be added twice and then hears each
     * report twice.
     */
    private ArrayList<UploadProgressListener> listeners = new ArrayList<>();

    public synchronized void addListener(UploadProgressListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void notifyProgress(long current, int total) {
        ArrayList<UploadProgressListener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        if (!snapshot.isEmpty()) {
            for (UploadProgressListener listener : snapshot) {
                listener.onProgress(current, total);
            }
        }
    }

    public synchronized void removeListener(UploadProgressListener listener) {
        if (listener != null) {
            // Removes only the first matching entry.
            listeners.remove(listener);
        }
    }
}
