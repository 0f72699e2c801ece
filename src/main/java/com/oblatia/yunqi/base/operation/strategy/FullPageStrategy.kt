/*
 * Picks one operation item of type two or three for a page. The type filter is always present and
 * pageInfo.type is never read, while range and module filters are added only when set, followed by
 * the baby-day and sort-and-expose filters. The first item left by the FilterChain becomes the
 * OperationViewModel, which, unlike the other strategies here, also receives the item's type.
 */
package com.oblatia.yunqi.base.operation.strategy

import com.oblatia.sdk.core.LogUtils
import com.oblatia.yunqi.base.operation.BabyDayFilter
import com.oblatia.yunqi.base.operation.FilterChain
import com.oblatia.yunqi.base.operation.ModuleFilter
import com.oblatia.yunqi.base.operation.OperationData
import com.oblatia.yunqi.base.operation.OperationExposeHelper
import com.oblatia.yunqi.base.operation.OperationFilter
import com.oblatia.yunqi.base.operation.OperationItemData
import com.oblatia.yunqi.base.operation.OperationViewModel
import com.oblatia.yunqi.base.operation.PageInfo
import com.oblatia.yunqi.base.operation.PageKeys
import com.oblatia.yunqi.base.operation.RangeFilter
import com.oblatia.yunqi.base.operation.SortAndExposeFilter

/**
 * 只取类型二、类型三数据的运营位策略
 */
class FullPageStrategy : OperationStrategy {
    private val tag: String = FullPageStrategy::class.java.simpleName
    override fun resolve(originData: OperationData, pageInfo: PageInfo): OperationViewModel? {
        LogUtils.i(tag, "page info: $pageInfo")
        // DualTypeFilter is first in the list, ahead of every optional filter.
        val filters = mutableListOf<OperationFilter>(
            DualTypeFilter()
        )
        if (pageInfo.range != null) {
            filters.add(RangeFilter(pageInfo.range!!, pageInfo.page))
        }
        if (pageInfo.module != null) {
            filters.add(ModuleFilter(pageInfo.module!!))
        }
        filters.add(BabyDayFilter(pageInfo))
        filters.add(SortAndExposeFilter(pageInfo))
        val chain = FilterChain(filters)
        val filterData = chain.filter(originData)
        // A null or empty filtered list makes resolve return null instead of a view model.
        val finalData = filterData.second?.firstOrNull() ?: return null
        LogUtils.i(tag, "最终数据： $finalData")
        return OperationViewModel(
            finalData.content, finalData.sub_content,
            finalData.btn_content, finalData.image, finalData.uri, null,
            filterData.first, pageInfo,
            moduleKey = finalData.module_key,
            actId = finalData.id, type = finalData.type
        )
    }

    /**
     * 只保留类型二和类型三的数据
     */
    private class DualTypeFilter : OperationFilter {
        /**
         * Keeps an item when its type equals PageKeys.typeTwo or PageKeys.typeThree; a null list
         * passes through as null and no expose helper is produced.
         */
        override fun apply(data: List<OperationItemData>?): Pair<OperationExposeHelper?, List<OperationItemData>?> {
            val targetList = data?.filter { item ->
                item.type == PageKeys.typeTwo || item.type == PageKeys.typeThree
            }
            return Pair(null, targetList)
        }
    }
}
