/*
 * Base ViewModel that ties cleanup to onCleared. Pending main-handler work is dropped, the
 * EventBus registration is undone, and each OnClearedCallback is told once before the list is
 * emptied.
 */
package com.oblatia.common

import android.arch.lifecycle.ViewModel
import android.os.Handler
import android.os.Looper
import com.oblatia.yunqi.base.utils.YunqiLog
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 用于绑定生命周期的ViewModel
 */
open class OblatiaViewModel : ViewModel() {
    val tag: String = javaClass.simpleName
    /**
     * Copy-on-write, so a callback may remove itself while onCleared iterates.
     */
    private val callbacks = CopyOnWriteArrayList<OnClearedCallback>()

    // 子类可重写以注册 EventBus
    protected open fun eventBusEnabled() = false

    init {
        // eventBusEnabled runs here during the base constructor, so an override must not read
        // subclass fields, which are not yet initialized.
        if (eventBusEnabled() && !EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this)
            } catch (e: Exception) {
                YunqiLog.error(tag, "register", e)
            }
        }
    }

    val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    override fun onCleared() {
        mainHandler.removeCallbacksAndMessages(null)
        if (EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().unregister(this)
            } catch (e: Exception) {
                YunqiLog.error(tag, "unregister", e)
            }
        }
        callbacks.forEach { it.onViewModelCleared(this) }
        callbacks.clear()
        super.onCleared()
    }

    fun addCallback(callback: OnClearedCallback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    fun removeCallback(callback: OnClearedCallback) {
        callbacks.remove(callback)
    }

    fun createViewModelScope() = ViewModelScope(this)

    fun runOnMain(runnable: () -> Unit) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable()
        } else {
            // Posted work is discarded if onCleared runs first, since onCleared removes all
            // mainHandler messages.
            mainHandler.post {
                runnable()
            }
        }
    }
}
