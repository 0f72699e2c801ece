/*
 * Multiplexes every BaseVideoView.VideoStateListener callback: each event goes first to an
 * optional default listener, then to each added listener in insertion order, and the arguments
 * pass through unchanged. YunqiVideoView registers one instance with the base view and gives it a
 * default listener that updates the view's playback state. As a result, the state update for an
 * event has already been attempted by the time an added listener runs. A listener that throws ends
 * delivery of that event to the listeners after it.
 */
package com.oblatia.yunqi.base.video;

import com.oblatia.framework.ui.video2.BaseVideoView;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoEventDispatcher implements BaseVideoView.VideoStateListener {
    /**
     * Copy-on-write, so each dispatch loop reads a snapshot, and registration changes made from a
     * callback apply from the next event onward.
     */
    private List<BaseVideoView.VideoStateListener> listeners = new CopyOnWriteArrayList();
    /**
     * Kept apart from the list and set only by the constructor, so clearListeners and
     * removeListener never reach it.
     */
    private BaseVideoView.VideoStateListener defaultListener = null;

    public VideoEventDispatcher() {
    }

    public VideoEventDispatcher(BaseVideoView.VideoStateListener defaultListener) {
        this.defaultListener = defaultListener;
    }

    /**
     * Skips null and any listener already in the list by equals, so a listener registered twice is
     * still called once per event.
     */
    public void addListener(BaseVideoView.VideoStateListener listener) {
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    /**
     * Leaves the default listener in place.
     */
    public void clearListeners() {
        this.listeners.clear();
    }

    public void removeListener(BaseVideoView.VideoStateListener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }

    }

    /**
     * Hands the percent on without checking its range.
     */
    @Override
    public void onBuffering(BaseVideoView videoView, int percent) {
        if (this.defaultListener != null) {
            this.defaultListener.onBuffering(videoView, percent);
        }

        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            BaseVideoView.VideoStateListener listener = (BaseVideoView.VideoStateListener)iterator.next();
            listener.onBuffering(videoView, percent);
        }

    }

    @Override
    public void onComplete(BaseVideoView videoView) {
        if (this.defaultListener != null) {
            this.defaultListener.onComplete(videoView);
        }

        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            BaseVideoView.VideoStateListener listener = (BaseVideoView.VideoStateListener)iterator.next();
            listener.onComplete(videoView);
        }

    }

    /**
     * Passes the int code through untouched; in YunqiVideoView the default listener sets the ERROR
     * state before added listeners see the code.
     */
    @Override
    public void onError(BaseVideoView videoView, int extra) {
        if (this.defaultListener != null) {
            this.defaultListener.onError(videoView, extra);
        }

        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            BaseVideoView.VideoStateListener listener = (BaseVideoView.VideoStateListener)iterator.next();
            listener.onError(videoView, extra);
        }

    }

    @Override
    public void onLoad(BaseVideoView videoView, boolean isLoading) {
        if (this.defaultListener != null) {
            this.defaultListener.onLoad(videoView, isLoading);
        }

        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            BaseVideoView.VideoStateListener listener = (BaseVideoView.VideoStateListener)iterator.next();
            listener.onLoad(videoView, isLoading);
        }

    }

    @Override
    public void onPause(BaseVideoView videoView) {
        if (this.defaultListener != null) {
            this.defaultListener.onPause(videoView);
        }

        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            BaseVideoView.VideoStateListener listener = (BaseVideoView.VideoStateListener)iterator.next();
            listener.onPause(videoView);
        }

    }

    @Override
    public void onPrepared(BaseVideoView videoView) {
        if (this.defaultListener != null) {
            this.defaultListener.onPrepared(videoView);
        }

        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            BaseVideoView.VideoStateListener listener = (BaseVideoView.VideoStateListener)iterator.next();
            listener.onPrepared(videoView);
        }

    }

    /**
     * Runs for every progress report the base view delivers, so work done in added listeners
     * happens at that rate. In YunqiVideoView the default listener also fires render start from
     * here.
     */
    @Override
    public void onProgress(BaseVideoView videoView, long progress, long duration) {
        if (this.defaultListener != null) {
            this.defaultListener.onProgress(videoView, progress, duration);
        }

        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            BaseVideoView.VideoStateListener listener = (BaseVideoView.VideoStateListener)iterator.next();
            listener.onProgress(videoView, progress, duration);
        }

    }

    @Override
    public void onSeek(BaseVideoView videoView, long seekTo) {
        if (this.defaultListener != null) {
            this.defaultListener.onSeek(videoView, seekTo);
        }

        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            BaseVideoView.VideoStateListener listener = (BaseVideoView.VideoStateListener)iterator.next();
            listener.onSeek(videoView, seekTo);
        }

    }

    /**
     * In YunqiVideoView the default listener attempts the move to PLAYING before added listeners
     * are told the video started.
     */
    @Override
    public void onStart(BaseVideoView videoView) {
        if (this.defaultListener != null) {
            this.defaultListener.onStart(videoView);
        }

        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            BaseVideoView.VideoStateListener listener = (BaseVideoView.VideoStateListener)iterator.next();
            listener.onStart(videoView);
        }

    }
}
