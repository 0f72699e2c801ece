/*
 * Process-wide once-a-second tick that calls every registered TickListener on a background
 * scheduler thread. start creates the executor and schedules the repeating run; addListener does
 * not start it. stop, or removing the last listener, cancels the run, shuts the executor down and
 * clears the list, so a later start builds a new executor.
 */
package com.quavolix.ecoflowtaskview.timer;

import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Description:任务悬浮窗内部状态同步，每秒执行一次
 */
public class TaskTicker {

    private final static long TICK_INTERVAL_MS = 1000;

    /**
     * Guarded by this object's lock; created lazily by addListener and never holds nulls or
     * duplicates.
     */
    private List<TickListener> listeners;
    private ScheduledFuture<?> tickFuture;
    private boolean running;
    private ScheduledExecutorService executor;

    private void notifyListeners() {
        List<TickListener> snapshot;
        synchronized (this) {
            snapshot = listeners == null ? null : new ArrayList<>(listeners);
        }
        // The copy is taken under the lock and listeners run outside it, so other threads can add
        // or remove listeners during a tick; the last-added listener is called first.
        if (snapshot != null && snapshot.size() > 0) {
            // Iterating a copy keeps the indices valid if listeners are removed or cleared
            // during onTick.
            for (int index = snapshot.size() - 1; index >= 0; -- index) {
                TickListener tickListener = snapshot.get(index);
                if (tickListener != null) {
                    try {
                        tickListener.onTick();
                    } catch (Exception e) {
                        LogUtils.error("Exception", e);
                    }
                }
            }
        }
    }

    public synchronized void stop() {
        if (running) {
            running = false;
            if (tickFuture != null) {
                tickFuture.cancel(true);
                tickFuture = null;
            }
            if (executor != null) {
                executor.shutdown();
                executor = null;
            }
        }
        // Runs even when the ticker was not running, so stop always empties the listener list.
        clearListeners();
    }

    public synchronized void addListener(TickListener tickListener) {
        if (tickListener == null) {
            return;
        }
        if (listeners == null) {
            listeners = new ArrayList<>(16);
        }
        if (!listeners.contains(tickListener)) {
            listeners.add(tickListener);
        }
    }

    public synchronized void start() {
        if (executor == null) {
            executor = Executors.newScheduledThreadPool(2);
        }
        // A second start while a run is scheduled changes nothing; the first tick fires at once,
        // with no initial delay.
        if (tickFuture == null) {
            running = true;
            tickFuture = executor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    notifyListeners();
                }
            }, 0, TICK_INTERVAL_MS, TimeUnit.MILLISECONDS);
        }
    }

    public synchronized void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    public synchronized void removeListener(TickListener tickListener) {
        if (tickListener != null && listeners != null) {
            listeners.remove(tickListener);
            // Removing the last listener stops the ticker; ticks resume only after another start.
            if (listeners.size() == 0) {
                stop();
            }
        }
    }

    private static class InstanceHolder {
        private static final TaskTicker instance = new TaskTicker();
    }

    public static TaskTicker getInstance() {
        return InstanceHolder.instance;
    }

    private TaskTicker() {
    }

    public interface TickListener {

        void onTick();

    }

}
