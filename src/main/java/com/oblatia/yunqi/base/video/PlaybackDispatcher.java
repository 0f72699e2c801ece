/*
 * Fans each playback callback out to a list of registered listeners, so one
 * YunqiVideoView.PlaybackListener slot can serve many observers. Listeners are called in the order
 * they were added. A listener that throws stops delivery of that event to the listeners after it.
 */
package com.oblatia.yunqi.base.video;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlaybackDispatcher implements YunqiVideoView.PlaybackListener {
    /**
     * Copy-on-write, so each dispatch walks a snapshot; listeners added or removed inside a
     * callback take effect from the next event.
     */
    private List<YunqiVideoView.PlaybackListener> listeners = new CopyOnWriteArrayList();

    public PlaybackDispatcher() {
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            YunqiVideoView.PlaybackListener listener = (YunqiVideoView.PlaybackListener)iterator.next();
            listener.onPlayStateChanged(isPlaying);
        }

    }

    @Override
    public void onLoadingChanged(boolean loading) {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            YunqiVideoView.PlaybackListener listener = (YunqiVideoView.PlaybackListener)iterator.next();
            listener.onLoadingChanged(loading);
        }

    }

    public void addListener(YunqiVideoView.PlaybackListener listener) {
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    public void clearListeners() {
        this.listeners.clear();
    }

    public void removeListener(YunqiVideoView.PlaybackListener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }

    }
}
