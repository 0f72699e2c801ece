/*
 * Process-wide registry that fans one argument-free onChanged call out to every registered
 * ChangeListener. Callers add and remove listeners at any time, and any caller can trigger
 * notifyListeners.
 */
package com.velmefen.seeyou.ui.common.notify.listener;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerHub {
    /**
     * The copy-on-write list lets notifyListeners iterate a snapshot, so listeners added or
     * removed during a callback don't disturb the current pass.
     */
    private CopyOnWriteArrayList<ChangeListener> listeners = new CopyOnWriteArrayList();

    // Lazily created singleton holder.
    private static class InstanceHolder {
        /**
         * Class initialization of the holder yields a single instance across threads without
         * explicit locking.
         */
        static ListenerHub instance = new ListenerHub();
    }

    private ListenerHub() {
    }

    public static ListenerHub getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Null and already-present listeners are ignored, so each listener is called at most once per
     * pass.
     */
    public synchronized void addListener(ChangeListener changeListener) {
        if (changeListener != null) {
            if (this.listeners != null) {
                if (!this.listeners.contains(changeListener)) {
                    this.listeners.add(changeListener);
                }
            }
        }
    }

    public synchronized void removeListener(ChangeListener changeListener) {
        if (changeListener != null) {
            if (this.listeners != null) {
                if (this.listeners.contains(changeListener)) {
                    this.listeners.remove(changeListener);
                }
            }
        }
    }

    /**
     * Holds the hub's lock for the whole pass; an exception thrown by one listener stops the rest
     * from being called.
     */
    public synchronized void notifyListeners() {
        if (this.listeners != null) {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((ChangeListener) it.next()).onChanged();
            }
        }
    }
}
