/*
 * Counts elapsed time upward on the main thread in fixed steps, calling onTick with the elapsed
 * milliseconds and onFinish each time the target is reached, after which it counts from zero
 * again. A main-looper Handler drives it: start() and resume() report the current value directly
 * and post a first message flagged with arg1 1, and each handled message reposts itself after
 * countDownInterval. A message that arrives while paused or not enabled is dropped without
 * reposting, which ends the chain.
 */
package app.timer

import android.os.Handler
import android.os.Looper
import android.os.Message

abstract class CountDownTimer2 {

    companion object {
        private const val TICK_MESSAGE: Int = 1

        private const val DEFAULT_INTERVAL: Int = 500
    }

    private var started: Boolean
    private var paused: Boolean
    /**
     * Starts false, so setEnabled(true) is needed before start or resume for messages to keep
     * ticking.
     */
    private var enabled: Boolean
    private var millisInFuture: Long
    /**
     * Advanced right after each repost, so between messages it already holds the value the next
     * tick will report.
     */
    private var elapsedMillis: Long
    private var countDownInterval: Long
    private var handler: Handler? = null

    constructor() {
        this.millisInFuture = 0L
        this.started = false
        this.paused = false
        this.elapsedMillis = 0L
        this.countDownInterval = 0L
        this.enabled = false
        this.init(0L, DEFAULT_INTERVAL.toLong())
    }

    constructor(timeInMillis: Long) {
        this.millisInFuture = 0L
        this.started = false
        this.paused = false
        this.elapsedMillis = 0L
        this.countDownInterval = 0L
        this.enabled = false
        this.init(timeInMillis, DEFAULT_INTERVAL.toLong())
    }

    constructor(timeInMillis: Long, intervalInMillis: Long) {
        this.millisInFuture = 0L
        this.started = false
        this.paused = false
        this.elapsedMillis = 0L
        this.countDownInterval = 0L
        this.enabled = false
        this.init(timeInMillis, intervalInMillis)
    }

    open fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    private fun init(timeInMillis: Long, intervalInMillis: Long) {
        this.setMillisInFuture(timeInMillis)
        this.setCountDownInterval(intervalInMillis)
        this.initHandler()
    }

    private fun initHandler() {
        this.handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // Reposting happens only inside this branch, so one skipped message stops all
                // later ticks.
                if (msg.what == TICK_MESSAGE && !paused && enabled) {

                    // start() and resume() report the current time themselves, so the first
                    // tick they send (arg1 1) does not report it again.
                    if (msg.arg1 == 0) {
                        onTick(elapsedMillis)
                    }

                    // once the target time is reached, report it and count again from zero
                    if (elapsedMillis >= this@CountDownTimer2.millisInFuture) {
                        // With target 1000 and interval 500: start reports 0, then ticks report
                        // 500 and 1000; at 1000 onFinish(1000) runs, elapsed returns to 0 and the
                        // next tick reports 500. With target 0, onFinish runs on every message.
                        this@CountDownTimer2.onFinish(elapsedMillis)
                        elapsedMillis = 0L
                    }

                    this@CountDownTimer2.handler?.apply {
                        sendMessageDelayed(obtainMessage(TICK_MESSAGE), countDownInterval)
                    }
                    elapsedMillis += countDownInterval
                }
            }
        }
    }

    private fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    fun getTimeRemaining(): Long {
        // Example: target 1000, right after the first message elapsed is 500, so 500 is returned
        // even before that interval has passed; 0 when not started.
        return if (this.started) (this.millisInFuture - this.elapsedMillis).coerceAtLeast(0L) else 0L
    }

    /**
     * Unlike stop(), keeps elapsedMillis, but a later start() zeroes it anyway.
     */
    fun cancel() {
        this.started = false
        this.handler?.removeMessages(TICK_MESSAGE)
    }

    fun isPaused(): Boolean {
        return this.paused
    }

    fun isStarted(): Boolean {
        return this.started
    }

    /**
     * started stays true; resume() restarts the message chain.
     */
    fun pause() {
        this.setPaused(true)
        this.handler?.removeMessages(TICK_MESSAGE)
    }

    /**
     * Only zeroes the count; pending messages keep running and report from the new value.
     */
    fun reset() {
        this.elapsedMillis = 0L
    }

    /**
     * Does not check started, so it can begin ticking on a timer that was never started.
     */
    fun resume() {
        this.setPaused(false)

        this.handler?.apply {
            this.removeMessages(TICK_MESSAGE)
            this@CountDownTimer2.onTick(elapsedMillis)
            this.sendMessage(this.obtainMessage(TICK_MESSAGE, 1, 0))
        }
    }

    /**
     * Ignored once started. A negative value is made positive only while the stored target is zero
     * or less, so a negative value passed to a constructor, such as -3000, becomes 3000.
     */
    fun setMillisInFuture(millisInFuture: Long) {
        if (!started) {
            this.millisInFuture = if (this.millisInFuture <= 0 && millisInFuture < 0) {
                millisInFuture * -1
            } else {
                millisInFuture
            }
        }
    }

    /**
     * Same rule as setMillisInFuture: ignored once started, and a negative value is flipped only
     * while the stored interval is zero or less.
     */
    fun setCountDownInterval(countDownInterval: Long) {
        if (!started) {
            this.countDownInterval = if (this.countDownInterval <= 0 && countDownInterval < 0) {
                countDownInterval * -1
            } else {
                countDownInterval
            }
        }
    }

    fun start() {

        // A second start while running does nothing, so the count is not restarted.
        if (started) {
            return
        }

        started = true
        paused = false
        elapsedMillis = 0L

        handler?.apply {
            this.removeMessages(TICK_MESSAGE)
            this@CountDownTimer2.onTick(elapsedMillis)
            this.sendMessage(this.obtainMessage(TICK_MESSAGE, 1, 0))
        }
    }

    /**
     * Clears pending messages and the count, leaving the timer ready for a fresh start().
     */
    fun stop() {
        this.started = false
        this.elapsedMillis = 0L
        this.handler?.removeMessages(TICK_MESSAGE)
    }

    abstract fun onTick(elapsedMillis: Long)

    abstract fun onFinish(elapsedMillis: Long)

}
