package com.oblatia.utils

/**
 * Runs a block only while the runner's condition holds.
 */
interface ConditionalRunner {

    /** Runs [runnable], or the runner's fallback when it is null, if the condition holds. */
    fun runIf(runnable: (() -> Unit)?)

    /** Same as [runIf]. */
    fun call(function: (() -> Unit)?) = runIf(function)
}
