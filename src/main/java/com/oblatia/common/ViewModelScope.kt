/*
 * Gives coroutines on Dispatchers.Default whose lifetime ends with an OblatiaViewModel. The scope
 * registers itself on construction and cancels its job when the view model is cleared.
 */
package com.oblatia.common

import com.oblatia.yunqi.base.utils.YunqiLog
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

class ViewModelScope(vm: OblatiaViewModel) : CoroutineScope, OnClearedCallback {
    private val scope = CoroutineScope(Dispatchers.Default)

    init {
        vm.addCallback(this)
    }

    override fun onViewModelCleared(vm: OblatiaViewModel) {
        if (isActive) {
            try {
                // After this, new launches in this scope are cancelled at once.
                cancel()
            } catch (e: Throwable) {
                YunqiLog.error("ViewModelScope", "cancel", e)
            }
        }
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
}
