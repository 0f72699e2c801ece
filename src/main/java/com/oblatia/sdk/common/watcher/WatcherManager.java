package com.oblatia.sdk.common.watcher;

import android.app.Application;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.sdk.core.LogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Watchers of the app by key. A watcher that is an ActivityLifecycleCallbacks is registered with
 * the application, so it sees every page. A key keeps its first watcher; a watcher given by class
 * name is made when that class exists in the app.
 */
public class WatcherManager {
    private static final WatcherManager instance = new WatcherManager();
    private final Map<String, Object> watchers = new ConcurrentHashMap<>();

    public static WatcherManager getInstance() {
        return instance;
    }

    public WatcherManager addWatcher(String key, Object watcher) {
        if (key == null || watcher == null || watchers.putIfAbsent(key, watcher) != null) {
            return this;
        }
        Application application = AppContextHolder.getApplication();
        if (watcher instanceof Application.ActivityLifecycleCallbacks && application != null) {
            application.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) watcher);
        }
        return this;
    }

    public WatcherManager addWatcher(String key, String className) {
        if (key == null || className == null || watchers.containsKey(key)) {
            return this;
        }
        try {
            return addWatcher(key, Class.forName(className).newInstance());
        } catch (ClassNotFoundException e) {
            LogUtils.d("WatcherManager", "no watcher class " + className);
        } catch (Exception e) {
            LogUtils.error("WatcherManager", "addWatcher " + className, e);
        }
        return this;
    }

    public Object getWatcher(String key) {
        return key == null ? null : watchers.get(key);
    }
}
