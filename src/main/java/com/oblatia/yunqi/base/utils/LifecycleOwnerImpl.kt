/*
 * A LifecycleOwner whose lifecycle always reports RESUMED and drops every observer, so anything
 * waiting on its events, such as EventBusUtils's unregister-on-destroy, never runs.
 */
package com.oblatia.yunqi.base.utils

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner

class LifecycleOwnerImpl : LifecycleOwner {

    private class ResumedLifecycle : Lifecycle() {
        override fun getCurrentState(): State {
            return State.RESUMED
        }

        override fun addObserver(observer: LifecycleObserver) {
            // need nothing.
        }

        override fun removeObserver(observer: LifecycleObserver) {
            // need nothing.
        }

    }

    override fun getLifecycle(): Lifecycle {
        return mLifecycleRegistry
    }

    private val mLifecycleRegistry: Lifecycle = ResumedLifecycle()
}
