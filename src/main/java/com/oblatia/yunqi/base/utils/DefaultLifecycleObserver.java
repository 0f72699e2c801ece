package com.oblatia.yunqi.base.utils;

import android.arch.lifecycle.LifecycleOwner;

/**
 * Lifecycle observer with one no-argument default method per event, as yunqi's observers override
 * them. A Lifecycle calls the owner-taking methods of the library observer this extends; each
 * hands on to the no-argument method of the same name.
 */
public interface DefaultLifecycleObserver extends android.arch.lifecycle.DefaultLifecycleObserver {

    default void onCreate() {
    }

    default void onStart() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }

    @Override
    default void onCreate(LifecycleOwner owner) {
        onCreate();
    }

    @Override
    default void onStart(LifecycleOwner owner) {
        onStart();
    }

    @Override
    default void onResume(LifecycleOwner owner) {
        onResume();
    }

    @Override
    default void onPause(LifecycleOwner owner) {
        onPause();
    }

    @Override
    default void onStop(LifecycleOwner owner) {
        onStop();
    }

    @Override
    default void onDestroy(LifecycleOwner owner) {
        onDestroy();
    }
}
