/*
 * Adds an IdleHandler to the main thread's message queue from any thread.
 */
package com.oblatia.utils

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.MessageQueue

internal object MainIdleQueue {

    fun addIdleHandler2(handler: MessageQueue.IdleHandler) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Looper.getMainLooper().queue.addIdleHandler(handler)
        } else if (Looper.getMainLooper() == Looper.myLooper()) {
            Looper.myQueue().addIdleHandler(handler)
        } else {
            Handler(Looper.getMainLooper()).post {
                Looper.myQueue().addIdleHandler(handler)
            }
        }
    }
}
