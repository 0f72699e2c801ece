/*
 * Wraps the default EventBus so registration is idempotent and can be tied to an Android
 * lifecycle. The owner-based register adds an observer that unregisters the subscriber at
 * ON_DESTROY, and registerProxy registers one object only while another is off the bus.
 */
package com.oblatia.yunqi.base.utils

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import org.greenrobot.eventbus.EventBus

object EventBusUtils {

    @JvmStatic
    fun register(subscriber: Any) {
        // EventBus throws when the same subscriber registers twice, so this check makes repeated
        // calls harmless.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    /**
     * Registers [subscriber] until [owner] is destroyed.
     */
    @JvmStatic
    fun register(subscriber: Any, owner: LifecycleOwner) {
        register(subscriber)
        owner.lifecycle.addObserver(UnregisterOnDestroy(subscriber))
    }

    /**
     * Registers [proxy] to receive the events of [target] while the target itself is off the bus.
     */
    @JvmStatic
    fun registerProxy(proxy: Any, target: Any) {
        // Decided once at call time; registering target later does not remove proxy.
        if (!EventBus.getDefault().isRegistered(target)) {
            register(proxy)
        }
    }

    class UnregisterOnDestroy(private val subscriber: Any) : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            unregister(subscriber)
        }
    }

    @JvmStatic
    fun unregister(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }

    @JvmStatic
    fun post(event: Any) {
        EventBus.getDefault().post(event)
    }

}
