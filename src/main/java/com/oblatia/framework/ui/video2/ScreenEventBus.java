/*
 * A lazily created singleton subscribes itself to the default greenrobot EventBus and relays each
 * ScreenEvent to its registered ScreenModeListener objects, calling onFullScreen or onNormalScreen
 * according to the event's flag. Listeners are held in a synchronized list; nulls and duplicates
 * are rejected on add. Each callback runs inside its own try block, so one throwing listener does
 * not stop the others from being told. EventBus registration happens once, in the private
 * constructor, the first time getInstance is called.
 */
package com.oblatia.framework.ui.video2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScreenEventBus {

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile ScreenEventBus instance;
    private List<VideoOperateLayout.ScreenModeListener> listeners = Collections.synchronizedList(new ArrayList<>());

    private ScreenEventBus() {
        registerEventBus();
    }

    public static ScreenEventBus getInstance() {
        if (instance == null) {
            synchronized (ScreenEventBus.class) {
                if (instance == null) {
                    instance = new ScreenEventBus();
                }
            }
        }
        return instance;

    }


    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }


    public void addListener(VideoOperateLayout.ScreenModeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void notifyFullScreen() {
        for (VideoOperateLayout.ScreenModeListener listener : listeners) {
            try {
                listener.onFullScreen();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void notifyNormalScreen() {
        for (VideoOperateLayout.ScreenModeListener listener : listeners) {
            try {
                listener.onNormalScreen();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void removeListener(VideoOperateLayout.ScreenModeListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * MAIN thread mode makes EventBus invoke this on the UI thread, whatever thread posted the
     * event, so listeners may touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoSreenEvent(ScreenEvent event) {
        if (event.isFullScreen()) {
            notifyFullScreen();
        } else {
            notifyNormalScreen();
        }
    }
}
