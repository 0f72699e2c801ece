/*
 * Broadcasts each accepted state transition of a YunqiVideoView, with the old and new state codes,
 * to every registered listener in the order they were added.
 */
package com.oblatia.yunqi.base.video;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StateChangeDispatcher implements YunqiVideoView.StateChangeListener {
    private List<YunqiVideoView.StateChangeListener> listeners = new CopyOnWriteArrayList();

    public StateChangeDispatcher() {
    }

    @Override
    public void onStateChanged(YunqiVideoView player, int oldState, int newState) {
        // Iterates a copy-on-write snapshot, so a listener can unregister itself from within
        // onStateChanged without breaking the loop.
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            YunqiVideoView.StateChangeListener listener = (YunqiVideoView.StateChangeListener)iterator.next();
            listener.onStateChanged(player, oldState, newState);
        }

    }

    /**
     * Ignores null and listeners already present, so each listener hears a given transition once.
     */
    public void addListener(YunqiVideoView.StateChangeListener listener) {
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    public void clearListeners() {
        this.listeners.clear();
    }

    public void removeListener(YunqiVideoView.StateChangeListener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }

    }
}
