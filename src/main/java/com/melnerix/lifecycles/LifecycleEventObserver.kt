/*
 * Forwards each of the six Lifecycle events to onOwnerStateChanged, passing the matching
 * Lifecycle.Event constant. The annotated default methods are called by the architecture
 * components lifecycle dispatcher once an implementation is added as an observer to a Lifecycle.
 * Implementers override onOwnerStateChanged to react, or keep its logging default.
 */
package com.melnerix.lifecycles

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent

interface LifecycleEventObserver : LifecycleObserver, LifecycleOwnerStateListener {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onLifecycleEventCreate() {
        onOwnerStateChanged(Lifecycle.Event.ON_CREATE)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onLifecycleEventStart() {
        onOwnerStateChanged(Lifecycle.Event.ON_START)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onLifecycleEventResume() {
        onOwnerStateChanged(Lifecycle.Event.ON_RESUME)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onLifecycleEventPause() {
        onOwnerStateChanged(Lifecycle.Event.ON_PAUSE)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onLifecycleEventStop() {
        onOwnerStateChanged(Lifecycle.Event.ON_STOP)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onLifecycleEventDestroy() {
        onOwnerStateChanged(Lifecycle.Event.ON_DESTROY)
    }
}
