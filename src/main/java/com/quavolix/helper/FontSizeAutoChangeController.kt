/*
 * Switches the font size to LARGE when it is still UNSET and any followed baby has one of the
 * listed relation values. Three public triggers log and then funnel into one check. That check
 * starts a main-thread coroutine to read the font type, then moves to IO to scan baby data and set
 * LARGE. ErrorHandler only prints failures.
 */
package com.quavolix.helper

import android.util.Log
import app.baby.data.BabyDataManager
import com.oblatia.framework.ui.fontsize.FontSizeResolver
import com.oblatia.framework.ui.fontsize.FontSizeType
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object FontSizeAutoChangeController {

    /**
     * 目标宝宝关系
     */
    private val targetRelations = listOf<Int>(
        3,
        4,
        5,
        6,
        20,
        21
    )

    const val logTag = "自动切换大字版"

    private fun checkFontSizeChange() {
        val exceptionHandler = ErrorHandler()
        // This is fire-and-forget on GlobalScope, so callers return at once and get no result or
        // handle to cancel.
        GlobalScope.launch(Dispatchers.Main + exceptionHandler) {

            // 1.验证当前是否是未设置所状态，不是则忽略该逻辑
            if (FontSizeResolver.getInstance().fontSizeType != FontSizeType.UNSET) {
                Log.i(logTag, "当前不是未设置状态，不切换。时间戳：${System.currentTimeMillis()}")
                return@launch
            }

            withContext(Dispatchers.IO) {

                // 2.验证当前是否有符合关系的宝宝
                val filter = BabyDataManager.getInstance().allFollowBabyData.find { targetRelations.contains(it.relation) }
                if (filter == null) {
                    Log.i(logTag, "没有符合关系的宝宝，不切换。时间戳：${System.currentTimeMillis()}")
                    return@withContext
                }

                // 3.切换成大字版
                Log.i(logTag, "有符合关系的宝宝，切换成大字版。时间戳：${System.currentTimeMillis()}")
                // Once LARGE is set, later triggers exit at the UNSET test and never switch again.
                FontSizeResolver.getInstance().fontSizeType = FontSizeType.LARGE
            }
        }
    }

    /**
     * 启动检测
     */
    fun onStartup() {
        Log.i(logTag, "启动触发：${System.currentTimeMillis()}")
        checkFontSizeChange()
    }

    /**
     * 宝宝数量发生变化
     */
    fun onBabyCountChanged() {
        Log.i(logTag, "宝宝数量发生变化：${System.currentTimeMillis()}")
        checkFontSizeChange()
    }

    /**
     * 扫码请求接口
     */
    fun onScanRequest() {
        Log.i(logTag, "扫码请求接口：${System.currentTimeMillis()}")
        checkFontSizeChange()
    }

    private class ErrorHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

}
