/*
 * Checks whether the caller runs on the main looper, and otherwise logs an error with a stack
 * trace.
 */
package com.oblatia.segment

import android.os.Looper
import com.oblatia.yunqi.base.utils.YunqiLog

fun isMainThread(): Boolean {
    if (Looper.getMainLooper() == Looper.myLooper()) {
        return true
    } else {
        YunqiLog.error("Segment", "Must call on main thread", Throwable())
        return false
    }
}
