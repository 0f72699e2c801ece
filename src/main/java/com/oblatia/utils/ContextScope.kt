package com.oblatia.utils

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/**
 * 上下文协程作用域
 *
 * 基于 [CoroutineScope] 的实现，提供了特定上下文的协程作用域管理能力。
 * 该类简化了协程作用域的创建和管理，是一个轻量级的包装实现。
 *
 * ## 主要特点
 * - 提供上下文特定的协程作用域
 * - 继承自 CoroutineScope 以复用协程功能
 * - 提供便于识别的字符串表示
 * - 轻量级实现，适用于简单的作用域管理场景
 *
 * ## 使用示例
 * ```kotlin
 * val scope = ContextScope(Job() + Dispatchers.Main)
 *
 * // 使用作用域启动协程
 * scope.launch {
 *     // 协程任务
 * }
 *
 * // 打印作用域信息
 * println(scope) // CoroutineScope(coroutineContext=...)
 * ```
 *
 * @property coroutineContext 协程上下文，定义了协程的执行环境
 * @see CoroutineScope
 * @see Job
 * @see Dispatchers
 */
class ContextScope(
    override val coroutineContext: CoroutineContext
) : CoroutineScope {
    /**
     * 自定义字符串表示
     *
     * 返回协程上下文的字符串表示，便于调试和日志记录。
     *
     * @return 协程作用域的字符串表示
     */
    override fun toString(): String {
        // Prints the whole context, including Job and dispatcher, so logs show which scope is
        // meant.
        return "CoroutineScope(coroutineContext=${this.coroutineContext})"
    }
}
