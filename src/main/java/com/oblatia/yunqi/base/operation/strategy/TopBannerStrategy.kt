/*
 * Resolves the top banner entry for a page. The module filter is fixed to 顶部引导条 whatever
 * pageInfo.module holds, with optional type and range filters before it and the baby-day and
 * sort-and-expose filters after. The first item left by the FilterChain is mapped into an
 * OperationViewModel with no title, or null is returned when none is left.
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
import com.oblatia.yunqi.base.operation.RangeFilter
import com.oblatia.yunqi.base.operation.SortAndExposeFilter

/**
 * 顶部引导模块的策略
 */
class TopBannerStrategy : OperationStrategy {
    private val tag: String = TopBannerStrategy::class.java.simpleName
    override fun resolve(
        originData: OperationData,
        pageInfo: PageInfo
    ): OperationViewModel? {
        LogUtils.i(tag, "page info: $pageInfo")
        val filters = mutableListOf<OperationFilter>()
        if (pageInfo.type != null) {
            filters.add(TypeFilter(pageInfo.type!!.toInt()))
        }
        if (pageInfo.range != null) {
            filters.add(RangeFilter(pageInfo.range!!, page = pageInfo.page))
        }
        filters.add(ModuleFilter("顶部引导条"))
        filters.add(BabyDayFilter(pageInfo = pageInfo))
        filters.add(SortAndExposeFilter(pageInfo))
        val chain = FilterChain(filters)
        val filterData = chain.filter(originData)
        // Only the first remaining item is used; the chain's first element is handed to the view
        // model together with pageInfo.
        val finalData = filterData.second?.firstOrNull() ?: return null
        LogUtils.i(tag, "最终数据： $finalData")
        return OperationViewModel(
            finalData.content, finalData?.sub_content,
            finalData.btn_content, finalData.image, finalData.uri, null,
            filterData.first, pageInfo,
            moduleKey = finalData.module_key, actId = finalData.id
        )
    }

    /**
     * Besides matching the page type, drops items whose content is null or empty, so an item of
     * the right type with content "" is skipped; null data stays null.
     */
    private class TypeFilter(private val type: Int) : OperationFilter {
        override fun apply(data: List<OperationItemData>?): Pair<OperationExposeHelper?, List<OperationItemData>?> {
            val targetList = data?.filter { item ->
                item.type == type && !item.content.isNullOrEmpty()
            }
            return Pair(null, targetList)
        }
    }
}
