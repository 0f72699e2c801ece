/*
 * Binds a coroutine scope on Dispatchers.Default to a LifecycleOwner. Construction registers the
 * instance as a lifecycle observer, and ON_DESTROY unregisters it and cancels the scope's job,
 * which stops coroutines launched from it. isActive and cancel act on the private inner scope,
 * because coroutineContext delegates to it.
 */
package com.oblatia.yunqi.base.utils

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

/**
 * Coroutine scope that is cancelled when its lifecycle owner is destroyed.
 */
class LifecycleScope(private val lifecycleOwner: LifecycleOwner) : CoroutineScope,
    LifecycleObserver {

    private val scope = CoroutineScope(Dispatchers.Default)

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        lifecycleOwner.lifecycle.removeObserver(this)
        if (isActive) {
            try {
                // CoroutineScope(...) adds a Job to its context, so cancel finds one; any other
                // failure is only logged, and destruction goes on.
                cancel()
            } catch (e: Throwable) {
                YunqiLog.error("LifecycleScope", "cancel", e)
            }
        }
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
}
