/*
 * Delivers one request's result to a ResultCallback at most once, and can hold back an action
 * until the network is connected. notifySuccess or notifyFail calls the callback and then release.
 * release clears the callback and any pending action, marks the handler finished and unregisters
 * it from EventBus; onDestroy does the same when the lifecycle ends. A deferred action runs only
 * if register was called, and only when a MutableIntEvent arrives while the network is connected.
 */
package com.oblatia.yunqi.base.net;

import android.arch.lifecycle.LifecycleOwner;

import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.ui.event.MutableIntEvent;
import com.oblatia.sdk.core.NetworkUtil;
import com.oblatia.yunqi.base.utils.AutoReleaseLifecycleObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class RequestHandler<T> extends AutoReleaseLifecycleObserver {

    private boolean finished;
    private Runnable pendingAction;
    private ResultCallback<T> callback;

    public RequestHandler(@NotNull LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner, true);
    }

    public static boolean isNetworkAvailable() {
        return NetworkUtil.isConnected(FrameworkApplication.getContext());
    }

    public static boolean isWifiAvailable() {
        return NetworkUtil.isWifi(FrameworkApplication.getContext());
    }

    public void notifyFail(int code, String errorMsg) {
        // release runs even when there is no callback, so any later notify call is ignored.
        if (!finished) {
            if (callback != null) {
                callback.onFail(code, errorMsg);
            }

            release();
        }
    }

    public void notifySuccess(T data) {
        if (!finished) {
            if (callback != null) {
                callback.onSuccess(data);
            }

            release();
        }
    }

    public RequestHandler<T> setCallback(ResultCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    public void register() {
        if (!finished) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        release();
    }

    /**
     * Runs the action that was deferred while offline once the network is back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetChangeEvent(MutableIntEvent event) {
        // Unregistering before running makes the action run once, even if more network events
        // arrive.
        if (!finished && pendingAction != null && isNetworkAvailable()) {
            EventBus.getDefault().unregister(this);

            pendingAction.run();
            pendingAction = null;
        }
    }

    public void release() {
        if (!finished) {
            finished = true;
            pendingAction = null;
            callback = null;

            EventBus.getDefault().unregister(this);
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean hasPendingAction() {
        return pendingAction != null;
    }

    /**
     * Only the latest deferred action is kept; a second call while offline replaces the first.
     * finished is not checked here.
     */
    public void runWhenConnected(@NotNull Runnable action) {
        if (isNetworkAvailable()) {
            action.run();
        } else {
            pendingAction = action;
        }
    }

}
