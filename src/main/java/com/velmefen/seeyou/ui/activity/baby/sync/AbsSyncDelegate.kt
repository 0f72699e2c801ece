/*
 * Runs a background task in a lifecycle-bound scope and reports its outcome once through a
 * callback, optionally cut short by a timeout; runTimeOut sets running and clears it once a result
 * is reported.
 */
package com.velmefen.seeyou.ui.activity.baby.sync

import android.arch.lifecycle.LifecycleOwner
import com.quavolix.calendar.model.CancelState
import com.oblatia.framework.config.ConfigManager
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.utils.LifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class  AbsSyncDelegate constructor(val lifecycle: LifecycleOwner) {
    /**
     * Set by runTimeOut and cleared right after complete fires, so isActive is true only while a
     * task is in flight.
     */
    protected var running: Boolean = false

    open fun isEnabled(): Boolean = true

    fun isActive() = isEnabled() && running


    /**
     * outTime is in milliseconds; the default of 5000 gives a five-second limit.
     */
    fun runTimeOut(runnable: (cancelState: CancelState) -> Boolean, complete: (success: Boolean) -> Unit, outTime: Long = 5000) {
        running = true
        LifecycleScope(lifecycle).launch(Dispatchers.Main) {
            // The first of the timeout and the task to finish reports the result; the other is ignored.
            var hasCallBack = false
            val cancelState = CancelState(false)
            // The timeout applies only to logged-out users; when logged in, complete waits for
            // runnable however long it takes.
            if(!ConfigManager.getInstance(AppContextHolder.getContext()).isLogin()) {
                launch {
                    delay(outTime)
                    if (!hasCallBack) {
                        hasCallBack = true
                        // Tells runnable, still working on IO, that its result will be discarded.
                        cancelState.cancel = true
                        complete(false)
                        running = false
                    }
                }
            }
            launch {
                // The work runs on IO and then resumes on Main, so both child coroutines check
                // hasCallBack on the same thread.
                val result = withContext(Dispatchers.IO) {
                    runnable(cancelState)
                }
                if (!hasCallBack) {
                    hasCallBack = true
                    complete(result)
                    running = false
                }
            }
        }

    }


}
