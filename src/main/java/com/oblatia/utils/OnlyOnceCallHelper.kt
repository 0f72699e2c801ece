package com.oblatia.utils

import java.util.concurrent.atomic.AtomicBoolean

/**
 *  A helper class that guarantees a function callback can only be called once;
 */
class OnlyOnceCallHelper(defaultCall: (() -> Unit)? = null) : ConditionalRunner {
    private val called = AtomicBoolean(false)
    /**
     * compareAndSet succeeds for exactly one caller across threads, so the condition is true only
     * once.
     */
    private val onceCall = FallbackConditionalRunner(defaultCall) {
        // return true whether called compare and set successful.
        called.compareAndSet(false, true)
    }

    override fun call(function: (() -> Unit)?) {
        onceCall.runIf(function)
    }
}
