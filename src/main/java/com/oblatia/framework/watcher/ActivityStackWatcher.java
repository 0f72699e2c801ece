package com.oblatia.framework.watcher;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Watches the activities (registered under "activity-stack" with the WatcherManager): the current
 * one, the name of the one before it, and the visible fragment of each activity.
 */
public class ActivityStackWatcher implements Application.ActivityLifecycleCallbacks {
    /**
     * Activity simple name to the name of its visible fragment.
     */
    public static final Map<String, String> fragmentMap = new HashMap<>();

    private WeakReference<Activity> mCurrentActivity;
    private String preActivityName = "";

    public WeakReference<Activity> getmCurrentActivity() {
        return mCurrentActivity;
    }

    public String getPreActivityName() {
        return preActivityName;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Activity current = mCurrentActivity == null ? null : mCurrentActivity.get();
        if (current != null && current != activity) {
            preActivityName = current.getClass().getSimpleName();
        }
        mCurrentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        fragmentMap.remove(activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
