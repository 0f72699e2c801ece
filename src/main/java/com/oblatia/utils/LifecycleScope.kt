package com.oblatia.utils

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import com.oblatia.yunqi.base.utils.DefaultLifecycleObserver
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * 创建一个跟随生命周期的coroutine scope，owner 销毁时取消
 * 以 SupervisorJob 作为 parent，context 用于指定协程的执行环境
 */
class LifecycleScope(owner: LifecycleOwner, context: CoroutineContext = AppDispatchers.main) : CoroutineScope, DefaultLifecycleObserver {
    override val coroutineContext: CoroutineContext
        get() = scopeContext
    /**
     * Keep this above init, because cancelScope there reads it. Later elements replace same-key
     * ones, so the exception handler wins over one in context.
     */
    private val scopeContext = SupervisorJob() + context + createExceptionHandler()

    init {
        // An owner that is already destroyed sends no onDestroy, so the scope is cancelled at
        // once.
        if (owner.lifecycle.currentState != Lifecycle.State.DESTROYED) {
            owner.lifecycle.addObserver(this)
        } else {
            cancelScope()
        }
    }

    override fun onDestroy() {
        cancelScope()
        super.onDestroy()
    }

}
