/*
 * Forwards full-screen and normal-screen events first to an optional default listener and then to
 * each added listener in insertion order. The default listener is fixed at construction and is
 * kept outside the list, so add, remove and clear never affect it.
 */
package com.oblatia.yunqi.base.video;

import com.oblatia.framework.ui.video2.VideoOperateLayout;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScreenModeDispatcher implements VideoOperateLayout.ScreenModeListener {
    private List<VideoOperateLayout.ScreenModeListener> listeners = new CopyOnWriteArrayList();
    /**
     * Null when the no-argument constructor is used; in that case only the list is notified.
     */
    private VideoOperateLayout.ScreenModeListener defaultListener = null;

    public ScreenModeDispatcher() {
    }

    public ScreenModeDispatcher(VideoOperateLayout.ScreenModeListener defaultListener) {
        this.defaultListener = defaultListener;
    }

    /**
     * Skips null and listeners already present, so registering the same listener twice still
     * yields one call per event.
     */
    public void addListener(VideoOperateLayout.ScreenModeListener listener) {
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    public void clearListeners() {
        this.listeners.clear();
    }

    public void removeListener(VideoOperateLayout.ScreenModeListener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }

    }

    @Override
    public void onFullScreen() {
        if (this.defaultListener != null) {
            this.defaultListener.onFullScreen();
        }

        // The list is copy-on-write, so this loop iterates a snapshot taken here; changes made by
        // a callback apply from the next event.
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            VideoOperateLayout.ScreenModeListener listener = (VideoOperateLayout.ScreenModeListener)iterator.next();
            listener.onFullScreen();
        }

    }

    @Override
    public void onNormalScreen() {
        if (this.defaultListener != null) {
            this.defaultListener.onNormalScreen();
        }

        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            VideoOperateLayout.ScreenModeListener listener = (VideoOperateLayout.ScreenModeListener)iterator.next();
            listener.onNormalScreen();
        }

    }
}
