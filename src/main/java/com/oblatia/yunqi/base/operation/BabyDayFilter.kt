package com.oblatia.yunqi.base.operation

import androidx.annotation.Keep

/**
 * Keeps the items whose "min-max" day range holds the page's baby day (PageInfo.dayRange). An
 * unset day (below 0) keeps every item, and so does an item without a two-part day range.
 */
@Keep
class BabyDayFilter(private val pageInfo: PageInfo) : OperationFilter {
    override fun apply(data: List<OperationItemData>?): Pair<OperationExposeHelper?, List<OperationItemData>?> {
        val day = pageInfo.dayRange
        if (day < 0) {
            return Pair(null, data)
        }
        return Pair(null, data?.filter {
            val bounds = it.day_range?.split("-")
            if (bounds == null || bounds.size != 2) {
                true
            } else {
                val min = bounds[0].toIntOrNull()
                val max = bounds[1].toIntOrNull()
                min != null && max != null && day in min..max
            }
        })
    }
}
