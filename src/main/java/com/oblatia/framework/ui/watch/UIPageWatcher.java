package com.oblatia.framework.ui.watch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;

/**
 * Follows the pages the user opens: each page that comes to the front, unless it is ignored, is
 * logged with its type and the path from the home page, as built by UIPageWatcherController.
 */
public class UIPageWatcher implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "UIPageWatcher";

    @Override
    public void onActivityResumed(Activity activity) {
        if (UIPageWatcherController.INSTANCE.isInIgnorePage(activity.getClass().getName())) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("page_type", UIPageWatcherController.INSTANCE.getPageType(activity));
        params.put("main_tab", UIPageWatcherController.INSTANCE.getMainTab());
        Log.d(TAG, "page " + UIPageWatcherController.INSTANCE.invokeBuildGaParamsListener(activity, params));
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

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
