/*
 * Fans a player stop event out to an optional default listener and then to every added listener in
 * insertion order. YunqiVideoView builds one whose default moves the view's state to STOP, so that
 * transition is attempted before any added listener hears the stop.
 */
package com.oblatia.yunqi.base.video;

import com.quavolix.media.player.client.player.IPlayerCallback;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StopDispatcher implements IPlayerCallback.OnStopListener {
    private List<IPlayerCallback.OnStopListener> listeners = new CopyOnWriteArrayList();
    private IPlayerCallback.OnStopListener defaultListener = null;

    public StopDispatcher() {
    }

    public StopDispatcher(IPlayerCallback.OnStopListener defaultListener) {
        this.defaultListener = defaultListener;
    }

    public void addListener(IPlayerCallback.OnStopListener listener) {
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    /**
     * Drops only the added listeners; a default listener passed to the constructor stays in place.
     */
    public void clearListeners() {
        this.listeners.clear();
    }

    public void removeListener(IPlayerCallback.OnStopListener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }

    }

    @Override
    public void onStop() {
        if (this.defaultListener != null) {
            this.defaultListener.onStop();
        }

        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            IPlayerCallback.OnStopListener listener = (IPlayerCallback.OnStopListener)iterator.next();
            listener.onStop();
        }

    }
}
