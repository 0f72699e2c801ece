/*
 * Keeps a listener list guarded by the object's monitor and a single-thread scheduler that is
 * created lazily and calls tick once a second, starting one second after startTimer. Registering a
 * listener and starting the timer are separate calls, so adding a listener alone never starts
 * ticking. Removing the last listener shuts the scheduler down and nulls it, so a later startTimer
 * builds a fresh one.
 */
package com.oblatia.ecobase.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One shared second tick for the countdown views. Listeners are called on the ticker's thread and
 * post their own UI work; the tick stops when the last listener leaves.
 */
public class CountDownTicker {

    public interface CountDownTickListener {
        void onTick();
    }

    private static final CountDownTicker INSTANCE = new CountDownTicker();
    private final List<CountDownTickListener> listeners = new ArrayList<>();
    private ScheduledExecutorService executor;

    protected CountDownTicker() {
    }

    public static CountDownTicker getInstance() {
        return INSTANCE;
    }

    public synchronized void startTimer() {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
            executor.scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
        }
    }

    public synchronized void addListener(CountDownTickListener listener) {
        // A null listener is ignored, and so is one already registered, so each listener hears a
        // tick at most once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(CountDownTickListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    void tick() {
        List<CountDownTickListener> copy;
        synchronized (this) {
            // Copying under the lock lets listeners add or remove themselves during onTick without
            // disturbing the loop, and no lock is held while the callbacks run.
            copy = new ArrayList<>(listeners);
        }
        for (CountDownTickListener listener : copy) {
            listener.onTick();
        }
    }
}
