/*
 * Writes messages at info level under the HomeNavBarLog tag, with log simply delegating to
 * logDebug.
 */
package com.oblatia.common.bar

import com.oblatia.sdk.core.LogUtils

import kotlin.jvm.JvmStatic

object SearchBarLogger {
    @JvmStatic
    fun log(any: Any) {
        logDebug(any)
    }

    @JvmStatic
    fun logDebug(any: Any) {
        LogUtils.i("HomeNavBarLog", "searchBarLog=$any")
    }
}
