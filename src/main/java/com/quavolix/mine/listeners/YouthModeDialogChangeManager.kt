/*
 * Holds one process-wide list of ResultCallback listeners and hands each ResultData passed to
 * notifyListeners to every listener in insertion order. The lazy companion instance is the only
 * way to get one, since the constructor is private. Null and already-present listeners are ignored
 * on add.
 */
package com.quavolix.mine.listeners

import app.callback.ResultCallback
import com.oblatia.service.ResultData
import java.util.concurrent.CopyOnWriteArrayList

class YouthModeDialogChangeManager private constructor() {
    val tag = "YouthModeDialogChangeManager"
    /**
     * Copy-on-write, so notifyListeners walks a snapshot and a listener may add or remove
     * listeners during a callback without a concurrent-modification error.
     */
    private val listeners: MutableList<ResultCallback> = CopyOnWriteArrayList()

    fun addListener(listener: ResultCallback?) {
        if (listener == null || listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    fun notifyListeners(info: ResultData<*>?) {
        for (listener in listeners) {
            try {
                listener.onResult(info)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun removeListener(listener: ResultCallback?) {
        if (listener == null || !listeners.contains(listener)) {
            return
        }
        listeners.remove(listener)
    }

    companion object {
        val instance by lazy { YouthModeDialogChangeManager() }
    }
}
