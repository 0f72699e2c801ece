/*
 * Logs any value at info level under one fixed tag; null prints as null.
 */
package app.guide.log

import com.oblatia.sdk.core.LogUtils

object GuideLogger {
    @JvmStatic
    fun log(value: Any?) {
        val msg = value?.toString() ?: "null"
        LogUtils.i("BabyOutGuideLog", msg)
    }
}
