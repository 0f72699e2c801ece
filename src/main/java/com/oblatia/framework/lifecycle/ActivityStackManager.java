/*
 * Keeps a single lazily created hub for the whole process, which owns the activity stack, the
 * foreground watcher, the fragment dispatcher and a TopPage view over that stack. No lifecycle
 * event reaches any of them until init has registered the hub with the Application. The many
 * differently named getters each return one of these same shared objects, so state read through
 * any alias is the same. Registration aliases all go through register and follow its rules.
 */
package com.oblatia.framework.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.oblatia.framework.stack.ActivityStack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registered once with the Application (init), it hands every activity lifecycle callback to the
 * activity stack, then to the foreground/background watcher, then to the callbacks registered
 * here, in registration order. Fragment callbacks go through its FragmentWatcherDispatcher.
 */
public class ActivityStackManager implements Application.ActivityLifecycleCallbacks {
    /**
     * The field is volatile so that the double-checked getInstance never hands another thread a
     * reference to a half-built hub.
     */
    private static volatile ActivityStackManager instance;

    /**
     * This one ActivityWatcher is both the ActivityStack and the ActivityWatcher that the getters
     * return. It hears every event before the foreground watcher and the registered callbacks do.
     */
    private final ActivityWatcher stack = new ActivityWatcher();
    private final AppFrontBackWatcher frontBackWatcher = new AppFrontBackWatcher();
    private final FragmentWatcherDispatcher fragmentDispatcher = new FragmentWatcherDispatcher();
    /**
     * Copy-on-write means each dispatch loop walks a snapshot. A callback may therefore register
     * or unregister from inside its own callback without a ConcurrentModificationException, and
     * the change applies from the next event.
     */
    private final List<Application.ActivityLifecycleCallbacks> callbacks = new CopyOnWriteArrayList<>();
    private final TopPage topPage = new TopPage();
    private final Settings settings = new Settings();
    /**
     * Holds the application this hub registered with, and stays null until init runs.
     */
    private Application application;

    public static ActivityStackManager getInstance() {
        // The first check skips the lock on every call after the hub exists. The second check,
        // inside the lock, stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (ActivityStackManager.class) {
                if (instance == null) {
                    instance = new ActivityStackManager();
                }
            }
        }
        return instance;
    }

    /**
     * Registers with the application once; later calls with the same application do nothing.
     */
    public synchronized void init(Application application) {
        // A different, non-null application replaces the stored one and is registered too. Any
        // registration made with the earlier application is not removed here.
        if (this.application == application || application == null) {
            return;
        }
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public void register(Application.ActivityLifecycleCallbacks callback) {
        // Null and any callback equal to one already held are ignored, so each callback hears each
        // event once, in the order it was first registered.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregister(Application.ActivityLifecycleCallbacks callback) {
        // Removing a callback that was never registered, or null, leaves the list unchanged.
        callbacks.remove(callback);
    }

    /**
     * This alias and the ones below only forward to register, so they share its null and duplicate
     * rules.
     */
    public void registerCallbacks(Application.ActivityLifecycleCallbacks callback) {
        register(callback);
    }

    public void registerLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        register(callback);
    }

    public void registerActivityCallbacks(Application.ActivityLifecycleCallbacks callback) {
        register(callback);
    }

    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        register(callback);
    }

    public void addActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        register(callback);
    }

    public void addLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        register(callback);
    }

    public void addWatcher(Application.ActivityLifecycleCallbacks callback) {
        register(callback);
    }

    /**
     * This getter and the other stack aliases below all return the same watcher instance.
     */
    public ActivityStack getActivityStack() {
        return stack;
    }

    public ActivityStack getStack() {
        return stack;
    }

    public ActivityStack getCurrentStack() {
        return stack;
    }

    public ActivityStack getTopStack() {
        return stack;
    }

    public ActivityStack getAppStack() {
        return stack;
    }

    public ActivityWatcher getActivityWatcher() {
        return stack;
    }

    public ActivityWatcher getActvityWatcher() {
        return stack;
    }

    public ActivityWatcher getActivityTracker() {
        return stack;
    }

    public Activity getTopActivity() {
        return stack.getTopActivity();
    }

    /**
     * Each of these three aliases returns the one foreground watcher.
     */
    public AppFrontBackWatcher getAppStatus() {
        return frontBackWatcher;
    }

    public AppFrontBackWatcher getTopState() {
        return frontBackWatcher;
    }

    public AppFrontBackWatcher getForegroundTracker() {
        return frontBackWatcher;
    }

    public FragmentWatcherDispatcher getFragmentListener() {
        return fragmentDispatcher;
    }

    public FragmentWatcherDispatcher getFragmentLifecycle() {
        return fragmentDispatcher;
    }

    public FragmentWatcherDispatcher getFragmentLifecycleDispatcher() {
        return fragmentDispatcher;
    }

    /**
     * Every TopPage alias returns the same instance, which holds no state of its own.
     */
    public TopPage getCurrent() {
        return topPage;
    }

    public TopPage getCurrentPage() {
        return topPage;
    }

    public TopPage getTopRecord() {
        return topPage;
    }

    public TopPage getTopEntry() {
        return topPage;
    }

    public TopPage getTopActivityRef() {
        return topPage;
    }

    public TopPage getPageTracker() {
        return topPage;
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * The page on top of the stack, read when asked.
     */
    public class TopPage {
        /**
         * Each getter asks the stack at call time, so a TopPage that is kept follows later pushes
         * and pops.
         */
        public Activity getActivity() {
            return stack.getTopActivity();
        }

        public Context getContext() {
            return stack.getTopActivity();
        }

        public String getName() {
            return stack.getCurrentPage();
        }

        public String getPageName() {
            return stack.getCurrentPage();
        }

        /**
         * Passes position to the stack's getPageNameFromTop unchanged.
         */
        public String getPageName(int position) {
            return stack.getPageNameFromTop(position);
        }

        public String getCurrentPageName() {
            return stack.getCurrentPageName();
        }

        /**
         * Despite its name, this returns the top Activity, while getPageName and
         * getCurrentPageName return page names.
         */
        public Activity getCurrentPage() {
            return stack.getTopActivity();
        }
    }

    public static class Settings {
        private boolean enabled = true;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Every lifecycle method below dispatches in the same order: stack first, then the
        // foreground watcher, then the callbacks. An exception thrown by any of them propagates,
        // and those after it miss that event.
        stack.onActivityCreated(activity, savedInstanceState);
        frontBackWatcher.onActivityCreated(activity, savedInstanceState);
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        stack.onActivityStarted(activity);
        frontBackWatcher.onActivityStarted(activity);
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        stack.onActivityResumed(activity);
        frontBackWatcher.onActivityResumed(activity);
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        stack.onActivityPaused(activity);
        frontBackWatcher.onActivityPaused(activity);
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stack.onActivityStopped(activity);
        frontBackWatcher.onActivityStopped(activity);
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Passes outState to every listener in turn, so anything a later listener writes to it can
        // overwrite an earlier key.
        stack.onActivitySaveInstanceState(activity, outState);
        frontBackWatcher.onActivitySaveInstanceState(activity, outState);
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destruction follows the same order, so the callbacks see the stack after it has heard of
        // the destroyed activity.
        stack.onActivityDestroyed(activity);
        frontBackWatcher.onActivityDestroyed(activity);
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityDestroyed(activity);
        }
    }
}
