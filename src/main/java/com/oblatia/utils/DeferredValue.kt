package com.oblatia.utils

/**
 * 支持延迟初始化和回调管理的值容器
 *
 * 适用于需要在值初始化完成后执行回调的场景。在值未初始化前，
 * 可以注册回调函数，当值初始化完成后会自动执行所有注册的回调。
 *
 * ## 主要特点
 * - 支持延迟初始化值
 * - 可以注册回调函数
 * - 支持限制待处理回调的最大数量
 * - 值初始化后自动执行注册的回调
 *
 * ## 使用示例
 * ```kotlin
 * val deferredString = DeferredValue<String>()
 * deferredString.onAvailable { value ->
 *     println("Value available: $value")
 * }
 * deferredString.getOrInit { "Hello World" }
 * ```
 *
 * @param T 值的类型
 * @property maxCallbackCount 最大回调数量限制，0表示无限制
 */
class DeferredValue<T> @JvmOverloads constructor(
    private val maxCallbackCount: Int = 0
) {
    /**
     * 存储实际的值
     */
    private var value: T? = null

    /**
     * 待处理的回调函数列表
     */
    private val callbacks: MutableList<(T) -> Unit> = ArrayList()

    /**
     * 检查是否已设置值
     *
     * @return 如果值已设置返回 true，否则返回 false
     */
    fun hasValue() = value != null

    /**
     * 获取值，如果未设置则初始化
     *
     * 同步方式获取值，如果值不存在则使用提供的函数初始化
     *
     * @param runnable 初始化值的函数
     * @return 值的实例
     */
    fun getOrInit(runnable: () -> T): T {
        // 池化基础
        val instance: T = synchronized(this) {
            // Returns from getOrInit directly, so an existing value never re-runs callbacks here.
            value?.let { return it }
            // If runnable returns null, hasValue stays false and the next call runs runnable
            // again.
            runnable.invoke().also { value = it }
        }
        // 执行缓存处理
        val callbacks: List<(T) -> Unit> = synchronized(callbacks) {
            val cal = callbacks.toList()
            callbacks.clear()
            cal
        }
        callbacks.forEach {
            it.invoke(instance)
        }
        return instance
    }

    /**
     * 清除值和所有回调
     */
    fun clear() {
        synchronized(callbacks) {
            callbacks.clear()
        }
        synchronized(this) {
            value = null
        }
    }

    /**
     * 当值可用时执行回调
     *
     * 如果值已存在则立即执行回调；
     * 如果值不存在则将回调添加到待处理列表中，
     * 在值初始化后自动执行
     *
     * @param callback 值可用时执行的回调函数
     */
    fun onAvailable(callback: (T) -> Unit) {
        // Fast path without a lock for a value that is already set.
        value?.let {
            // 值存在直接运行
            callback.invoke(it)
            return
        }
        // 添加回调
        val v = synchronized(callbacks) {
            // The value was set after the first check, so the callback runs right away, outside
            // the lock.
            value?.let { return@synchronized it } // double check
            // A limit of 0 or less means no limit. At the limit, extra callbacks are dropped: with
            // a limit of 2, a third registered callback never runs.
            if (maxCallbackCount <= 0 || callbacks.size < maxCallbackCount) {
                this.callbacks.add(callback)
            }
            null
        }
        if (v != null) {
            callback.invoke(v)
        }
    }

    /**
     * 根据当前值执行映射操作
     *
     * 如果值存在则对其进行映射，如果值不存在则返回 null
     *
     * @param transform 映射函数
     * @return 映射后的结果，如果值不存在则返回 null
     */
    fun <R> mapIfPresent(transform: (T) -> R?): R? {
        val v = synchronized(this) { value }
        if (v == null) return null
        return transform.invoke(v)
    }
}
