/*
 * Keeps a stack of lifecycle-bound callbacks and passes each dispatched event to one of them only.
 * observe pushes a callback to index 0, so the list runs newest first. Each wrapper also watches
 * its owner's lifecycle and removes itself when that owner is destroyed. The constructor registers
 * the instance with EventBusHelper, and unregister empties the list and undoes that registration.
 */
package com.oblatia.utils

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import com.oblatia.yunqi.base.utils.DefaultLifecycleObserver
import com.oblatia.yunqi.base.utils.EventBusUtils as EventBusHelper
import com.oblatia.yunqi.base.utils.LifecycleOwnerImpl
import com.oblatia.yunqi.base.utils.YunqiLog
import java.util.concurrent.CopyOnWriteArrayList

open class EventBusTopDispatcher<EVENT> {

    private val logTag = javaClass.simpleName
    private val observers = CopyOnWriteArrayList<ObserverWrapper>()

    private fun isOwnerDestroyed(owner: LifecycleOwner?): Boolean {
        return owner?.lifecycle?.currentState == Lifecycle.State.DESTROYED
    }

    // Only the most recently added observer whose owner isn't destroyed receives the event
    protected fun dispatchTop(event: EVENT) {
        YunqiLog.debug(logTag, "dispatchTop: ${observers.size}")
        // The scan starts at index 0, where the newest entry sits. For example, if A then B are
        // observed, the list is [B, A]; if B's owner is destroyed, A gets the event, and with no
        // live owner the event is dropped.
        observers.firstOrNull {
            !isOwnerDestroyed(it.owner)
        }?.observer?.let { it(event) }
    }

    protected fun getTag(): String {
        return this.logTag
    }

    fun observe(owner: LifecycleOwner, observer: (EVENT) -> Unit): Boolean {
        // Dropping an equal owner/callback pair first keeps a single entry for it, so observing
        // again moves it back to the top.
        observers.removeAll {
            (it.observer == observer && it.owner == owner)
        }
        // A destroyed owner is refused and false is returned, but any earlier entry for the pair
        // has already been removed above.
        return if (isOwnerDestroyed(owner)) {
            false
        } else {
            observers.add(0, ObserverWrapper(owner, observer))
            true
        }
    }

    fun unregister() {
        observers.clear()
        EventBusHelper.unregister(this)
    }

    fun removeObserversOfOwner(owner: LifecycleOwner) {
        observers.removeAll {
            (it.owner == owner)
        }
    }

    fun removeObserver(observer: (EVENT) -> Unit) {
        observers.removeAll {
            it.observer === observer
        }
    }

    init {
        EventBusHelper.register(this, LifecycleOwnerImpl())
    }

    private inner class ObserverWrapper(val owner: LifecycleOwner?, val observer: (EVENT) -> Unit) :
            DefaultLifecycleObserver {

        init {
            // Subscribing here lets onDestroy below drop the entry when the owner is destroyed,
            // without a manual remove.
            owner?.lifecycle?.addObserver(this)
        }

        override fun onDestroy() {
            observers.remove(this)
            super.onDestroy()
        }
    }
}
