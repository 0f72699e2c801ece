package com.oblatia.yunqi.base.operation

import android.content.Context
import com.oblatia.framework.context.AppContextHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Counts the days an operation item has been shown under its key. The item is shown on at most
 * exposureDays different days; on a day it was already shown it stays.
 */
class OperationExposeHelper(private val exposureDays: Int, exposeKey: String, id: String) {
    private val key = "${exposeKey}_$id"

    private fun preferences() =
        AppContextHolder.getContext().getSharedPreferences("operation_expose", Context.MODE_PRIVATE)

    private fun shownDays(): Set<String> = preferences().getStringSet(key, null) ?: emptySet()

    private fun today() = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(Date())

    fun shouldExpose(): Boolean {
        val days = shownDays()
        return today() in days || days.size < exposureDays
    }

    fun recordExpose() {
        preferences().edit().putStringSet(key, shownDays() + today()).apply()
    }
}
