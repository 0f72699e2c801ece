package com.oblatia.utils

import android.arch.lifecycle.LifecycleOwner
import com.oblatia.yunqi.base.utils.YunqiLog
import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

private const val TAG = "Coroutine"

/**
 * 全局协程作用域定义
 *
 * 创建后立即被取消，成为一个已完成的 scope。
 */
internal val globalScope =
    ContextScope(SupervisorJob() + AppDispatchers.main).also {
        // 注销它，让它变为一个完成的 scope
        it.cancelScope()
    }

/**
 * 创建一个新的协程作用域实例
 *
 * @return 新创建的协程作用域，使用 SupervisorJob + AppDispatchers.main 配置
 */
internal fun newScope(): CoroutineScope = ContextScope(SupervisorJob() + AppDispatchers.main)

/**
 * 取消协程作用域
 *
 * 取消指定的协程作用域，可以附带取消异常。
 *
 * @param exception 取消时使用的异常，默认为 null
 */
internal fun CoroutineScope.cancelScope(exception: CancellationException? = null) {
    // Does nothing if the context has no Job. Otherwise it cancels that Job and every child
    // coroutine.
    coroutineContext.cancel(exception)
}

/**
 * 创建协程异常处理器
 *
 * 创建一个用于处理协程异常的处理器，可以为不同的调用场景添加特定的日志标签。
 *
 * @param name 日志标签，默认使用全局 TAG
 * @return CoroutineExceptionHandler 实例
 */
fun createExceptionHandler(name: String? = null): CoroutineExceptionHandler {
    // Keyed by CoroutineExceptionHandler, so adding it with + replaces any other handler in the
    // context.
    return object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Only logs. The exception is not rethrown, so an uncaught failure does not crash the
            // app.
            YunqiLog.error(name ?: TAG, "coroutine exception", exception)
        }
    }
}


/**
 * 创建与 LifecycleOwner 绑定的协程作用域
 *
 * @param provider 协程上下文，默认为 AppDispatchers.main
 * @return 与 LifecycleOwner 绑定的 LifecycleScope
 */
fun LifecycleOwner.createLifecycleScope(provider: CoroutineContext = AppDispatchers.main): LifecycleScope {
    return LifecycleScope(this, provider)
}

/**
 * The global scope: already completed, so what is launched in it does not run. A host that is
 * already destroyed hands this out instead of a live scope.
 */
fun getGlobalScope(): CoroutineScope = globalScope

/**
 * A new scope on the main dispatcher that ends when this owner is destroyed.
 */
fun LifecycleOwner.createScope(): CoroutineScope = createLifecycleScope()
