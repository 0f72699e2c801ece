/*
 * Tracks one operation by tag: start() notifies the listener and, if timeoutConfig is set, posts a
 * timeout, while recordStep() adds named steps. Whichever of complete(), fail() or the timeout
 * first flips finished wins; it clears the steps, cancels pending timer callbacks and notifies the
 * listener once, and later calls do nothing.
 */
package com.oblatia.utils.debug

import android.os.Handler
import android.os.Looper
import com.oblatia.common.debug.DebugConfig
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

/**
 *
 * - 通过Handler实现超时
 */
class StepTimer(private val tag: String, onlyTestEnable: Boolean = true) {

    var timeoutConfig: TimeoutConfig? = null

    var listener: StepListener? =
        LoggingCallback()
    private val finished = AtomicBoolean(false)

    private val steps: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet<String>())

    init {
        // 只在测试版本可用
        if (onlyTestEnable && !DebugConfig.debugSwitch.isEnabled()) {
            // The timer starts out finished, so every call is a no-op while the debug switch is
            // off and onlyTestEnable is true.
            finished.set(true)
        }
    }

    fun complete() {
        if (finished.compareAndSet(false, true)) {
            clearState()
            listener?.onComplete(tag)
        }
    }

    @JvmOverloads
    fun fail(message: String? = null, error: Throwable? = null) {
        if (finished.compareAndSet(false, true)) {
            clearState()
            listener?.onError(tag, message, error)
        }
    }

    fun hasStep(step: String): Boolean {
        return steps.contains(step)
    }

    fun start() {
        // 过期了
        if (finished.get()) return

        listener?.onStart(tag)

        timeoutConfig?.let { config ->
            config.timer.postDelayed({
                if (finished.compareAndSet(false, true)) {
                    clearState()
                    listener?.onTimeout(tag)
                }
            }, config.timeout)
        }
    }

    fun recordStep(step: String) {
        if (!finished.get()) {
            // The set keeps first-insertion order and ignores repeats, but onStep still fires for
            // a repeated step.
            steps.add(step)
            listener?.onStep(tag, step)
        }
    }

    private fun clearState() {
        timeoutConfig?.cancel()
        steps.clear()
    }

    class TimeoutConfig(val timeout: Long, val timer: Handler = Handler(Looper.getMainLooper())) {

        fun cancel() {
            // Removes every pending callback and message on this Handler, not just the timeout
            // posted by start().
            timer.removeCallbacksAndMessages(null)
        }
    }
}
