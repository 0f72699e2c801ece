package com.oblatia.utils

/**
 * Runs a block only while the runner's condition holds.
 */
interface ConditionalRunner {

    /**
     * Runs [runnable], or the runner's fallback when it is null, if the condition holds. A runner
     * writes one of the two names; each hands on to the other.
     */
    fun runIf(runnable: (() -> Unit)?): Unit = call(runnable)

    /** Same as [runIf]. */
    fun call(function: (() -> Unit)?): Unit = runIf(function)
}
