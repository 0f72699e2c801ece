/*
 * Holds process-wide React Native state for the host app: the Application, an optional
 * LaunchListener, debug and entry-file settings, React views by id, ReactInstanceManager objects
 * by key, and a reference count per instance manager. Callers register views and managers through
 * the put and remove methods, and pair incrementRef with decrementRef to track how many users
 * share a manager. The counts map is separate from the managers map, so a count dropping to zero
 * does not remove the manager. init supplies the Application, and getApplication falls back to
 * AppContextHolder when init has not run.
 */
package com.quavolix.android.react;

import android.app.Activity;
import android.app.Application;
import android.support.v4.util.LruCache;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.devsupport.DevLoadingViewController;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.quavolix.android.react.config.ReactConfig;
import com.quavolix.android.react.starter.ReactAppStarter;
import com.quavolix.android.react.view.ReactView;
import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.framework.context.AppContextHolder;

import java.util.concurrent.ConcurrentHashMap;

/**
 * RN 统一管理者
 *******************************
 */
public class ReactManager {

    /**
     * Static, so it is shared across calls and set by init or by the first getApplication call.
     */
    private static Application application;
    private LaunchListener listener;
    private ConcurrentHashMap<String, ReactView> reactViews = new ConcurrentHashMap<>();
    /**
     * An entry exists only while its count is above zero; decrementRef removes it when the count
     * reaches zero.
     */
    private ConcurrentHashMap<ReactInstanceManager, Integer> instanceRefCounts = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, ReactInstanceManager> instanceManagers = new ConcurrentHashMap<>();
    /**
     * Holds up to 50 managers, because this LruCache is not subclassed and so counts each entry as
     * one.
     */
    public LruCache<String, ReactInstanceManager> instanceCache = new LruCache<>(50);
    private static ReactManager instance;
    private boolean debugEnabled = false;
    private String entryFile = "index.android";

    private ReactManager() {

    }

    /**
     * Created lazily on the first call, without locking.
     */
    public static ReactManager getInstance() {
        if (instance == null) {
            instance = new ReactManager();
        }
        return instance;
    }

    /**
     * Host hooks whose defaults report everything loaded and ready, and whose load methods call
     * back true at once. A subclass overrides only what it needs.
     */
    public static abstract class LaunchListener {

        public boolean shouldOverrideLaunch() {
            return false;
        }

        /**
         * 宿主 app 的启动回调，默认不做处理
         */

        public void onLaunch(Activity activity, ReactOptions options, ResultCallback callback) {

        }

        // What the pages ask of the host before they run React Native: by default everything is
        // there (native libraries and resources loaded), as with no listener at all.
        public boolean isEnabled() {
            return true;
        }

        public boolean isDebug() {
            return true;
        }

        /**
         * isReady only forwards to isResourceLoaded, so overriding isResourceLoaded changes both.
         */
        public boolean isReady() {
            return isResourceLoaded();
        }

        public boolean isResourceLoaded() {
            return true;
        }

        /**
         * isLoaded only forwards to isSoLoaded, so overriding isSoLoaded changes both.
         */
        public boolean isLoaded() {
            return isSoLoaded();
        }

        public boolean isSoLoaded() {
            return true;
        }

        /**
         * load forwards to loadSo, so overriding loadSo alone changes what load does. The default
         * calls back true immediately on the calling thread.
         */
        public void load(Activity activity, ReactOptions options, ResultCallback callback) {
            loadSo(activity, options, callback);
        }

        public void loadSo(Activity activity, ReactOptions options, ResultCallback callback) {
            callback.onResult(true);
        }

        /**
         * Reports success without loading anything.
         */
        public void loadResource(Activity activity, ReactOptions options, ResultCallback callback) {
            callback.onResult(true);
        }
    }

    /**
     * Starts building the React context in the background only if the manager has not begun it
     * yet, so repeated calls start it once. A null manager is returned unchanged.
     */
    private final ReactInstanceManager ensureStarted(ReactInstanceManager instanceManager) {
        if (instanceManager != null && !instanceManager.hasStartedCreatingInitialContext()) {
            instanceManager.createReactContextInBackground();
        }
        return instanceManager;
    }


    /**
     * Also turns off React Native's dev loading view for the whole process.
     */
    public static void init(Application application) {
        ReactManager.application = application;
        DevLoadingViewController.setDevLoadingEnabled(false);
    }

    public Application getApplication() {
        // The fallback result is cached in the static field for later calls.
        if (application == null) {
            application = AppContextHolder.getApplication();
        }
        return application;
    }

    public ReactInstanceManager getInstanceManager(String key) {
        return instanceManagers.get(key);
    }

    public String getEntryFile() {
        return entryFile;
    }

    public LaunchListener getListener() {
        return listener;
    }

    public void startApp(ReactAppStarter starter, ReactView reactView, ReactConfig reactConfig) {
        // Any null argument makes this a silent no-op.
        if (starter == null || reactConfig == null || reactView == null) {
            return;
        }
        starter.startReactApplication(reactView, reactConfig);
    }


    /**
     * An unknown id returns null. Only a null id, which ConcurrentHashMap.get rejects with
     * NullPointerException, reaches the catch and is rethrown as a plain Exception.
     */
    public ReactView getView(String viewId) throws Exception {
        try {
            return reactViews.get(viewId);
        } catch (Exception e) {
            throw new Exception("viewId:" + viewId + "would not be found");
        }
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Returns the new count. It returns 0 both when the manager had no entry and when this call
     * brings it to zero, which also removes the entry. For example, after two incrementRef calls,
     * decrementRef returns 1 and then 0.
     */
    public int decrementRef(ReactInstanceManager manager) {
        try {
            Integer refCount = instanceRefCounts.get(manager);
            if (refCount == null) {
                return 0;
            }
            refCount = refCount - 1;
            if (refCount == 0) {
                instanceRefCounts.remove(manager);
            } else {
                instanceRefCounts.put(manager, refCount);
            }
            return refCount;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * A manager with no entry starts from 0, so the first call returns 1. A null manager makes the
     * map throw, which is printed, and 0 is returned.
     */
    public int incrementRef(ReactInstanceManager manager) {
        try {
            Integer refCount = instanceRefCounts.get(manager);
            if (refCount == null) {
                refCount = 0;
            }
            refCount = refCount + 1;
            instanceRefCounts.put(manager, refCount);
            return refCount;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * ConcurrentHashMap refuses null keys and values; such a call is printed and ignored.
     */
    public void putView(String key, ReactView reactView) {
        try {
            reactViews.put(key, reactView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the key's mapping and leaves that manager's reference count alone.
     */
    public void removeInstanceManager(String key) {
        try {
            if (key != null) {
                instanceManagers.remove(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeView(String key) {
        try {
            if (key != null) {
                reactViews.remove(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putInstanceManager(String key, ReactInstanceManager instanceManager) {
        try {
            instanceManagers.put(key, instanceManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Deprecated
    public void sendEvent(ReactContext reactContext, String eventName, Object data) {

        if (reactContext != null) {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, Arguments.fromJavaArgs(new Object[]{data}));
        }
    }

    @Deprecated
    public void sendEventMap(ReactContext reactContext, String eventName, WritableNativeMap data) {

        if (reactContext != null) {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, data);
        }
    }


    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }


    public void setEntryFile(String entryFile) {
        this.entryFile = entryFile;
    }


    public void setListener(LaunchListener listener) {
        this.listener = listener;
    }
}
