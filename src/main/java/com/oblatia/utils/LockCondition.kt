package com.oblatia.utils

import com.oblatia.yunqi.base.utils.YunqiLog
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

/**
 * Lock and condition.
 *
 * @param catchThrowable 是否捕获异常，默认捕获，不会导致程序崩溃
 */
class LockCondition(private val catchThrowable: Boolean = true) {
    private val tag = "LockCondition"

    private val lock = ReentrantLock()
    private val condition = lock.newCondition()
    /**
     * Once set it is never reset, so every later await returns at once.
     */
    private var released = AtomicBoolean(false)

    private fun <T> execute(function: () -> T): T? {
        // When catching, any Throwable is logged and becomes null. awaitTimedIf turns that null
        // into false.
        return if (catchThrowable) {
            try {
                function()
            } catch (t: Throwable) {
                YunqiLog.error(tag, "call", t)
                null
            }
        } else {
            function()
        }
    }

    /**
     * Awaits until signaled, unless released or condition block returns false.
     *
     * @param condition running condition block.
     */
    @JvmOverloads
    fun awaitIf(condition: ((LockCondition) -> Boolean)? = null) {
        if (released.get()) return
        execute {
            lock.lock()
            try {
                // A null condition means wait unconditionally. The condition runs under the lock,
                // so a signaller using the same lock cannot change state between this check and
                // await.
                val available = condition?.let { it(this@LockCondition) } ?: true
                if (available && !released.get()) {
                    this@LockCondition.condition.await()
                }
            } catch (e: InterruptedException) {
            } finally {
                lock.unlock()
            }
        }
    }

    /**
     * Awaits timed until signaled, unless released or condition block returns false.
     *
     * @param time max awaiting time
     * @param condition running condition block.
     */
    @JvmOverloads
    fun awaitTimedIf(
        time: Long, unit: TimeUnit, condition: ((LockCondition) -> Boolean)? = null
    ): Boolean {
        if (released.get()) return false
        // A non-positive time returns false without taking the lock or running the condition.
        if (time <= 0L) return false
        return execute {
            lock.lock()
            try {
                val available = condition?.let { it(this@LockCondition) } ?: true
                if (available) {
                    // Returns false when the time elapses before a signal arrives.
                    this@LockCondition.condition.await(time, unit)
                } else {
                    false
                }
            } catch (e: InterruptedException) {
                false
            } finally {
                lock.unlock()
            }
        } ?: false
    }

    /**
     * ensure checking status and running on the same lock block
     */
    fun <T> withLock(block: () -> T): T {
        lock.lock()
        try {
            // Not wrapped in execute, so exceptions from block always propagate, whatever
            // catchThrowable is.
            return block()
        } finally {
            lock.unlock()
        }
    }

    /**
     * Release condition resources, then wakes up all waits if [signal] is true.
     */
    fun release(signal: Boolean = true) {
        // compareAndSet lets only the first call signal. Later calls do nothing, even with a
        // different signal value.
        if (released.compareAndSet(false, true)) {
            // set released signal and call back all locks, one time used, after called, never can use again.
            if (signal) signalAllWith()
        }
    }

    /**
     * Runs your block under the lock, then notifies signal to one of the waiting threads.
     *
     * @param block signal block.
     */
    @JvmOverloads
    fun signalWith(block: ((LockCondition) -> Unit)? = null) {
        execute {
            lock.lock()
            try {
                block?.let { it(this@LockCondition) }
                // The block's changes are made before the signal and under the same lock, so a
                // woken waiter sees them once it reacquires the lock.
                condition.signal()
            } finally {
                lock.unlock()
            }
        }
    }

    /**
     * Causes all waiting threads to run and return in a competitive manner.
     *
     * @param block signal block.
     */
    @JvmOverloads
    fun signalAllWith(block: ((LockCondition) -> Unit)? = null) {
        execute {
            lock.lock()
            try {
                block?.let { it(this@LockCondition) }
                condition.signalAll()
            } finally {
                lock.unlock()
            }
        }
    }

    /**
     * Signals to all waiting threads when [condition] returns true, otherwise do nothing.
     */
    fun signalAllIf(condition: (LockCondition) -> Boolean) {
        execute {
            lock.lock()
            try {
                if (condition(this@LockCondition)) {
                    this@LockCondition.condition.signalAll()
                }
            } finally {
                lock.unlock()
            }
        }
    }

    /**
     * Signals to one of the waiting threads when [condition] returns true, otherwise do nothing.
     */
    fun signalIf(condition: (LockCondition) -> Boolean) {
        execute {
            lock.lock()
            try {
                if (condition(this@LockCondition)) {
                    this@LockCondition.condition.signal()
                }
            } finally {
                lock.unlock()
            }
        }
    }
}
