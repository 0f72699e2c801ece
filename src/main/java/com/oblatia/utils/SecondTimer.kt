/*
 * Counts whole seconds between a start and an end wall-clock time, in epoch milliseconds, on a
 * dedicated HandlerThread. It reports the start, each change in elapsed seconds and the stop to
 * listeners on the main thread. Each start call creates one inner Timer under the instance lock.
 * That Timer first ticks at the start time, then reschedules itself for the next second boundary
 * or the end, whichever comes sooner. Reaching the end, cancel(), or the owner's destruction
 * releases the thread and clears the timer field, so a new range can then be started.
 */
package com.oblatia.utils

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.oblatia.yunqi.base.utils.DefaultLifecycleObserver
import com.oblatia.yunqi.base.utils.YunqiLog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 辅助做计时，运行在子线程，每秒回调一次
 *
 */
class SecondTimer(
        val tag: String = "SecondTimer",
        val owner: LifecycleOwner? = null) {

    /**
     * Listeners are only called from posts to the main looper, never on the worker thread.
     */
    private val listeners = Observable<SecondTimerListener>()


    /**
     * This is true from the moment a range is accepted, even while the first tick is still delayed
     * until the start time.
     */
    @Synchronized
    fun isRunning() = timer != null


    @JvmOverloads
    fun startRange(endNanoTime: Long, startNanoTime: Long = System.currentTimeMillis()): Boolean {
        // Empty or reversed ranges are rejected, so every Timer covers at least one millisecond.
        if (startNanoTime >= endNanoTime) {
            YunqiLog.warn(tag, "start fail: error params, start=$startNanoTime, end=$endNanoTime")
            return false
        }

        val owner = this.owner
        // A destroyed owner is refused, because the new Timer would observe a lifecycle that never
        // reports onDestroy again.
        if (null != owner && owner.lifecycle?.currentState == Lifecycle.State.DESTROYED) {
            YunqiLog.warn(tag, "start fail: destroyed")
            return false
        }

        // Only one Timer exists at a time. Starting again while one is pending or running returns
        // false and leaves the current Timer untouched.
        synchronized(this) {
            if (null != timer) {
                YunqiLog.warn(tag, "startTime fail: timing")
                return false
            }


            timer = Timer(
                    Calendar.getInstance().also {
                        it.timeInMillis = startNanoTime
                    },
                    Calendar.getInstance().also {
                        it.timeInMillis = endNanoTime
                    }
            )
        }
        return true
    }

    /**
     * For example, 10 seconds from 1_000_000 gives an end of 1_010_000. The 1000L keeps the
     * multiplication in Long.
     */
    fun startForSeconds(timeInSec: Int, startNanoTime: Long = System.currentTimeMillis()) =
        startRange(startNanoTime + timeInSec * 1000L, startNanoTime)

    @JvmOverloads
    fun startUntil(endNanoTime: Long) = startRange(endNanoTime)

    fun addListener(listener: SecondTimerListener) {
        listeners.register(null, listener)
    }

    fun removeListener(listener: SecondTimerListener) {
        listeners.removeObserversOfValue(listener)
    }

    @Synchronized
    fun cancel() {
        // Timer.cancel frees the thread and posts onStop. Clearing the field lets a later start
        // succeed.
        timer?.cancel()
        timer = null
    }

    @Synchronized
    fun done() {
        timer?.done()
        timer = null
    }

    @Synchronized
    fun refresh() {
        // The tick runs synchronously on the caller's thread. It recomputes the elapsed seconds
        // from the clock and replaces any queued tick.
        timer?.refresh()
    }

    /**
     * This field is guarded by the SecondTimer lock. A non-null value means a range is active.
     */
    private var timer: Timer? = null

    private inner class Timer(val startTime: Calendar, val endTime: Calendar) : Runnable, DefaultLifecycleObserver {

        /**
         * 已经度过的秒数
         */
        private var elapsedSecs: Int = 0
        /**
         * 已经派发过的秒数
         */
        private var dispatchedSecs: Int = 0

        private val thread = HandlerThread(tag).also {
            it.start()
        }
        private val workHandler = Handler(thread.looper)
        private val mainHandler = Handler(Looper.getMainLooper())
        /**
         * started is set by the first start() and cleared on release. finished lets only the first
         * of cancel and done take effect.
         */
        private val started = AtomicBoolean(false)
        private val finished = AtomicBoolean(false)
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        private val logState = { log: String ->
            YunqiLog.info(tag, "$log: cur=${dateFormat.format(Date())}, start=${dateFormat.format(startTime.time)}, end=${dateFormat.format(endTime.time)}")
        }

        /**
         * Cancel and done call this before posting onStop. Clearing the main handler therefore
         * drops undelivered onTick posts, but the onStop that follows still arrives.
         */
        private val releaseResources = {
            started.set(false)
            owner?.lifecycle?.removeObserver(this)

            workHandler.removeCallbacksAndMessages(null)
            thread.quit()
            mainHandler.removeCallbacksAndMessages(null)
        }

        private val intervalInMillis = 1000L

        private val tick = Runnable {
            // Dropping queued ticks makes refresh and onResume replace the reschedule chain rather
            // than add a second one.
            workHandler.removeCallbacksAndMessages(null)
            val currentTimeInMillis = System.currentTimeMillis()

            // 需要停止
            if (currentTimeInMillis >= endTime.timeInMillis) {
                // The final report is the full range length, so a 10000 ms range reports 10 even
                // if this tick ran late.
                dispatchTiming(((endTime.timeInMillis - startTime.timeInMillis) / intervalInMillis).toInt())

                // The outer done() clears the timer field under the lock. It is posted after the
                // final onTick, so the main looper delivers the tick before onStop.
                mainHandler.post { this@SecondTimer.done() }
                return@Runnable
            }

            val currentElapsedSecs: Int = ((currentTimeInMillis - startTime.timeInMillis) / intervalInMillis).toInt()
            when {
                currentElapsedSecs > elapsedSecs -> {
                    // elapsedSecs > 0 skips the warning on the first jump from 0, such as a tick
                    // that ran late.
                    if (currentElapsedSecs - elapsedSecs > 5 && elapsedSecs > 0)// 手机CPU会休眠或调整系统时间
                        YunqiLog.warn(tag, "计时跳过了${currentElapsedSecs - elapsedSecs}秒，是cpu休眠了还是偷改系统时间了呢")
                    elapsedSecs = currentElapsedSecs
                    dispatchTiming(currentElapsedSecs)
                    // The next tick lands on the next second boundary, capped at the end. For
                    // example, with start=0 and now=2300, elapsedSecs is 2 and the delay is
                    // min(end-2300, 3000-2300) = 700.
                    workHandler.postDelayed(this, minOf(endTime.timeInMillis - currentTimeInMillis,
                            startTime.timeInMillis + (1 + elapsedSecs) * intervalInMillis - currentTimeInMillis))
                }
                currentElapsedSecs == elapsedSecs -> {
                    workHandler.postDelayed(this, minOf(endTime.timeInMillis - currentTimeInMillis,
                            startTime.timeInMillis + (1 + elapsedSecs) * intervalInMillis - currentTimeInMillis))
                }
                else -> {
                    YunqiLog.warn(tag, "计时器倒退了，不要瞎改系统时间好不！！！")
                    // If the clock is before the start, the timer reports 0 and polls again each
                    // second until the start passes.
                    if (currentTimeInMillis <= startTime.timeInMillis) {
                        elapsedSecs = 0
                        dispatchTiming(0)
                        workHandler.postDelayed(this, intervalInMillis)
                    } else {
                        elapsedSecs = currentElapsedSecs
                        dispatchTiming(currentElapsedSecs)
                        workHandler.postDelayed(this, minOf(endTime.timeInMillis - currentTimeInMillis,
                                startTime.timeInMillis + (1 + elapsedSecs) * intervalInMillis - currentTimeInMillis))
                    }
                }
            }
        }

        init {
            val currentTimeInMillis = System.currentTimeMillis()
            if (currentTimeInMillis >= startTime.timeInMillis)
                // A start time in the past begins at once. Otherwise the Timer waits on the worker
                // thread until the start time.
                workHandler.post(this::start)
            else
                workHandler.postDelayed(this::start, startTime.timeInMillis - currentTimeInMillis)

            owner?.lifecycle?.addObserver(this)
        }

        private fun start() {
            // This guard makes a second queued start a no-op.
            if (started.compareAndSet(false, true)) {
                logState("startTimer")
                dispatchStart()
                tick.run()
            }
        }

        fun refresh() {
            if (started.get())
                tick.run()
        }

        fun cancel() {
            if (finished.compareAndSet(false, true)) {
                logState("cancelTimer")
                releaseResources()
                dispatchCancel()
            }
        }

        /**
         * This goes through the outer cancel so the timer field is also cleared under the lock.
         */
        override fun onDestroy() = this@SecondTimer.cancel()

        override fun onResume() {
            if (started.get())
                // After a pause the posted tick recomputes from the clock, catching up on any
                // seconds that were missed.
                workHandler.post(tick)
        }

        /**
         * postDelayed(this) inside tick schedules the Timer itself, and this method runs that
         * tick.
         */
        override fun run() = tick.run()

        private fun dispatchStart() {
            mainHandler.post {
                listeners.forEach { it.onStart(this@SecondTimer) }
            }
        }

        private fun dispatchCancel() {
            mainHandler.post {
                listeners.forEach { it.onStop(this@SecondTimer) }
            }
        }

        private fun dispatchTiming(currentElapsedSecs: Int) {
            // The third onTick argument is the change since the last report. For example, 3 to 9
            // gives 6, and a backward clock jump makes it negative.
            val oldDispatchedSecs = dispatchedSecs
            dispatchedSecs = currentElapsedSecs
            mainHandler.post {
                listeners.forEach { it.onTick(this@SecondTimer, currentElapsedSecs, currentElapsedSecs - oldDispatchedSecs) }
            }
        }

        fun done() {
            if (finished.compareAndSet(false, true)) {
                logState("doneTimer")
                releaseResources()
                dispatchDone()
            }
        }

        private fun dispatchDone() {
            mainHandler.post {
                listeners.forEach { it.onStop(this@SecondTimer) }
            }
        }
    }

}
