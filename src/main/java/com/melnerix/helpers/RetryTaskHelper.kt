/*
 * Polls a task in the background until it reports success or a time budget runs out, then reports
 * the outcome on the main thread. restart cancels the current attempt and launches a new polling
 * coroutine, keeping its Deferred so cancelJob can stop it; lifecycle destruction cancels the
 * whole scope.
 */
package com.melnerix.helpers

import android.arch.lifecycle.LifecycleOwner
import app.functional.Consumer
import app.functional.Mapper
import com.oblatia.yunqi.base.utils.AutoReleaseLifecycleObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class RetryTaskHelper(
    lifecycleOwner: LifecycleOwner,
    private val option: RetryOption,
    private val function: Mapper<Int, Boolean>,
    private val consumer: Consumer<Pair<RetryTaskStatus, Boolean>>
) : AutoReleaseLifecycleObserver(lifecycleOwner) {

    private var scope: CoroutineScope = CoroutineScope(Dispatchers.Default)

    private var job: Deferred<Boolean>? = null

    private fun startRetry() {
        scope.launch {
            job = async {
                val timeout = withTimeoutOrNull(option.timeoutMillis) {
                    // Attempt count is timeout divided by interval, e.g. 1500/250 gives 6
                    // attempts; a zero interval throws ArithmeticException.
                    val retryCount = (option.timeoutMillis / option.repeatTimeMillis).toInt()
                    for (i in 0 until retryCount) {
                        delay(option.repeatTimeMillis)
                        try {
                            // Each attempt receives its zero-based index; an exception is logged
                            // and treated like a false result.
                            val result = function.apply(i)
                            if (result) {
                                return@withTimeoutOrNull true// 任务完成，返回true
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // The block yields null on timeout and Unit when every attempt fails, so only an
                // early true counts as success.
                timeout == true

            }
            // If the Deferred was cancelled, await throws and the consumer is never called.
            val result = job?.await()

            // 切换到主线程消费结果
            withContext(Dispatchers.Main) {
                try {
                    consumer.accept(
                        if (result == true) Pair(
                            RetryTaskStatus.Success, true
                        ) else Pair(RetryTaskStatus.TimeOut, false)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun restart() {
        cancelJob()
        startRetry()
    }

    fun cancelJob() {
        try {
            job?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun cancelScope(){
        cancelJob()
        try {
            scope.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Once the scope is cancelled, later restart calls launch nothing.
     */
    override fun onDestroy() {
        cancelScope()
        super.onDestroy()
    }
}
