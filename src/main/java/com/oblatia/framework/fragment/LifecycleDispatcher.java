/*
 * Static entry points, one per fragment or segment stage, each taking a listener and a host. Every
 * body is empty, so a call returns without invoking the listener or reading the host.
 */
package com.oblatia.framework.fragment;

/**
 * Has no fields, so calls share no state and the order they are made in changes nothing.
 */
public final class LifecycleDispatcher {

    public static void onAttach(LifecycleListener listener, FragmentHost host) {

    }

    public static void onCreate(LifecycleListener listener, FragmentHost host) {

    }

    public static void onActivityCreated(LifecycleListener listener, FragmentHost host) {

    }

    public static void onStart(LifecycleListener listener, FragmentHost host) {

    }

    public static void onResume(LifecycleListener listener, FragmentHost host) {

    }

    public static void onPause(LifecycleListener listener, FragmentHost host) {

    }

    public static void onStop(LifecycleListener listener, FragmentHost host) {

    }

    public static void onDestroy(LifecycleListener listener, FragmentHost host) {

    }

    /**
     * The segment stages take the same two arguments as the fragment stages above and, like them,
     * do nothing with them.
     */
    public static void onSegmentPrepared(LifecycleListener listener, FragmentHost host) {

    }

    public static void onSegmentLoaded(LifecycleListener listener, FragmentHost host) {

    }

    public static void onSegmentShown(LifecycleListener listener, FragmentHost host) {

    }

    public static void onSegmentAdded(LifecycleListener listener, FragmentHost host) {

    }

    public static void onSegmentStarted(LifecycleListener listener, FragmentHost host) {

    }

    public static void onSegmentPaused(LifecycleListener listener, FragmentHost host) {

    }

    public static void onSegmentResumed(LifecycleListener listener, FragmentHost host) {

    }

    public static void onSegmentRemoved(LifecycleListener listener, FragmentHost host) {

    }
}
