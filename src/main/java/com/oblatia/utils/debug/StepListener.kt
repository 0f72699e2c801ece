package com.oblatia.utils.debug

/**
 * Hears the events of a [StepTimer] run, each with the timer's tag.
 */
interface StepListener {
    fun onStart(tag: String)
    fun onStep(tag: String, step: String)
    fun onComplete(tag: String)
    fun onError(tag: String, msg: String?, error: Throwable?)
    fun onTimeout(tag: String)
}
