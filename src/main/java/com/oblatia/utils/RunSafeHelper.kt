/*
 * Wraps one DeferredValue created with maxPendingCount and forwards every call to it.
 */
package com.oblatia.utils

/**
 * 帮助方法
 * @param maxPendingCount 最大等待数量
 */
class RunSafeHelper @JvmOverloads constructor(private val maxPendingCount: Int = 0) {
    private val queue = DeferredValue<Any>(maxPendingCount)

    /**
     * 判断内存队列是否满了
     */
    fun isFull(): Boolean {
        return queue.hasValue()
    }

    /**
     * 初始化操作
     */
    @JvmOverloads
    fun init(function: (() -> Unit)? = null) {
        // The block always yields Unit, so a null function still passes getOrInit a value.
        queue.getOrInit { function?.invoke(); Unit }
    }

    /**
     * 重置操作
     */
    fun reset() {
        queue.clear()
    }

    /**
     * 执行操作
     */
    fun run(runnable: () -> Unit) {
        queue.onAvailable { runnable() }
    }

    /**
     * 执行任务
     */
    fun <R> runBlock(runnable: () -> R): R? {
        return queue.mapIfPresent { runnable() }
    }

}
