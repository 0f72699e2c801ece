/*
 * Shows a debug message at most maxTimes times, through DebugAlert when enabled is true and
 * through showToast otherwise.
 */
package com.oblatia.utils

import com.oblatia.yunqi.base.debug.DebugAlert
import java.util.concurrent.atomic.AtomicInteger

/**
 * enhance the debuggability
 * enabled时使用窗口打印log, 否则使用toast打印. 可以限制次数.
 *
 */
class LimitedLogger @JvmOverloads constructor(maxTimes: Int, val msg: String? = null) {

    private val remainingTimes = AtomicInteger(maxTimes)

    var enabled = false

    @JvmOverloads
    fun log(text: String? = null) {
        val logText = text ?: msg ?: return
        // With maxTimes 2, the first two calls see 2 and then 1 and show the message; the third
        // sees 0 and shows nothing.
        if (remainingTimes.getAndDecrement() > 0) {
            if (enabled) {
                DebugAlert.show(logText)
            } else {
                showToast(logText)
            }
        }
    }
}
