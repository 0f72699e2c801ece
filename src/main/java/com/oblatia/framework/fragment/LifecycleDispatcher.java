package com.oblatia.framework.fragment;

/**
 * One static method per LifecycleListener stage. Each takes the listener and the host whose stage
 * is being reported.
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
}
