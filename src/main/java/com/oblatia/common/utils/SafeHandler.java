package com.oblatia.common.utils;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Handler;
import android.os.Looper;

/**
 * A main-thread handler tied to a lifecycle: when the owner is destroyed, its pending callbacks
 * and messages are dropped, so none runs against a dead screen.
 */
public class SafeHandler extends Handler implements LifecycleObserver {

    public SafeHandler(LifecycleOwner owner) {
        super(Looper.getMainLooper());
        owner.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy(LifecycleOwner owner) {
        removeCallbacksAndMessages(null);
        owner.getLifecycle().removeObserver(this);
    }
}
