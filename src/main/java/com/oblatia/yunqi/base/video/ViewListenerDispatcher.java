/*
 * Relays view-ready and view-changed callbacks from a YunqiVideoView to each registered listener
 * in insertion order. YunqiVideoView fires onViewChanged with showCompleteLayout set to true from
 * the complete layout's replay and retry actions.
 */
package com.oblatia.yunqi.base.video;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ViewListenerDispatcher implements YunqiVideoView.ViewListener {
    /**
     * Copy-on-write: each event walks a snapshot, so listeners can be added or removed from inside
     * a callback without affecting the current pass.
     */
    private List<YunqiVideoView.ViewListener> listeners = new CopyOnWriteArrayList();

    @Override
    public void onViewReady(YunqiVideoView view) {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            YunqiVideoView.ViewListener listener = (YunqiVideoView.ViewListener)iterator.next();
            listener.onViewReady(view);
        }
    }

    @Override
    public void onViewChanged(YunqiVideoView view, boolean showCompleteLayout) {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            YunqiVideoView.ViewListener listener = (YunqiVideoView.ViewListener)iterator.next();
            listener.onViewChanged(view, showCompleteLayout);
        }

    }

    public void addListener(YunqiVideoView.ViewListener listener) {
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    public void clearListeners() {
        this.listeners.clear();
    }

    public void removeListener(YunqiVideoView.ViewListener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }

    }

}
