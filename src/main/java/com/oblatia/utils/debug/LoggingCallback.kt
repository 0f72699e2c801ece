/*
 * StepListener that logs each callback through YunqiLog: timeouts as warnings, errors as errors
 * with the throwable, and start, step and complete events as debug.
 */
package com.oblatia.utils.debug

import com.oblatia.yunqi.base.utils.YunqiLog

open class LoggingCallback : StepListener {

    override fun onTimeout(tag: String) {
        YunqiLog.warn(tag, "onTimeout")
    }

    override fun onError(tag: String, msg: String?, error: Throwable?) {
        // Uses "onError" as the message when msg is null.
        YunqiLog.error(tag, msg ?: "onError", error)
    }

    override fun onStep(tag: String, step: String) {
        YunqiLog.debug(tag, "onStep: $step")
    }

    override fun onComplete(tag: String) {
        YunqiLog.debug(tag, "onComplete")
    }

    override fun onStart(tag: String) {
        YunqiLog.debug(tag, "onStart")
    }
}
