/*
 * Keeps the items whose period, phase or week range matches the given range string, using the page
 * key to choose which field to check. It never returns an expose helper.
 */
package com.oblatia.yunqi.base.operation

import androidx.annotation.Keep
import com.oblatia.sdk.core.LogUtils

/**
 * 根据周期范围进行过滤
 */
@Keep
class RangeFilter(private val range : String, page : String) : OperationFilter {
    private val pageKey = page
    override fun apply(data: List<OperationItemData>?): Pair<OperationExposeHelper?, List<OperationItemData>?> {
        LogUtils.i("RangeFilter","范围过滤前数据 范围=$range 过滤前数据=$data")
        val result = ArrayList<OperationItemData>()
        return Pair(null, data?.filterTo(result) {
            var hit = true
            if (pageKey == todayReport || pageKey == jingqiTodaySuggest) {
                // An item without a period is kept. A non-numeric range drops every item that has
                // a period.
                if (it.period != null) {
                    hit = it.period == range.toIntOrNull()
                }
            } else if(pageKey == lamaTodaySuggest){
                // Phase is compared as plain text, and an item with no phase is kept.
                if (it.phase != null) {
                    hit = it.phase == range
                }
            }else{
                // Other pages read an inclusive "min-max" week range. For example, range "12"
                // keeps "10-14" but drops "15-20". Baby week change uses week_range, and other
                // pages use pregnancy_week_range.
                val weekArray = if(pageKey == babyWeekChange) it.week_range?.split("-") else it.pregnancy_week_range?.split("-")
                // An item with a missing range, or one that does not split into exactly two parts,
                // is kept.
                if (weekArray.isNullOrEmpty() || weekArray.size != 2) return@filterTo true
                val targetWeek = range.toIntOrNull()
                val minWeek = weekArray[0].toIntOrNull()
                val maxWeek = weekArray[1].toIntOrNull()
                // If the range or either bound is not a number, the item is dropped.
                if ((targetWeek == null || minWeek == null || maxWeek == null || targetWeek < minWeek || targetWeek > maxWeek)) {
                    hit = false
                }
            }
            hit
        })
    }
}
