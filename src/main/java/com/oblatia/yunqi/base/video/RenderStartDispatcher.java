/*
 * Relays one render-start event to every registered listener in insertion order, and ignores null
 * and duplicate registrations.
 */
package com.oblatia.yunqi.base.video;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RenderStartDispatcher implements YunqiVideoView.RenderStartListener {
    /**
     * Copy-on-write, so a listener that removes itself while being notified does not disturb the
     * current pass. Duplicates are judged by equals through contains.
     */
    private final List<YunqiVideoView.RenderStartListener> listeners = new CopyOnWriteArrayList();

    public RenderStartDispatcher() {
    }

    @Override
    public void onRenderStart() {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            YunqiVideoView.RenderStartListener listener = (YunqiVideoView.RenderStartListener)iterator.next();
            listener.onRenderStart();
        }

    }

    public void addListener(YunqiVideoView.RenderStartListener listener) {
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    public void clearListeners() {
        this.listeners.clear();
    }

    public void removeListener(YunqiVideoView.RenderStartListener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }

    }
}
