package com.oblatia.utils

/**
 * 条件执行的兜底类
 *
 * @param fallback
 *   条件满足且 runIf 的 runnable == null 时的操作
 *
 * @param condition 条件
 *   返回 true 才可以执行
 *
 */
class FallbackConditionalRunner (
    private val fallback: (() -> Unit)? = null,
    private val condition: () -> Boolean
) : ConditionalRunner {

    override fun runIf(runnable: (() -> Unit)?) {
        if (!condition.invoke()) return
        // runnable?.invoke() yields Unit, never null, so fallback runs only when runnable itself
        // is null.
        runnable?.invoke() ?: fallback?.invoke()
    }
}
