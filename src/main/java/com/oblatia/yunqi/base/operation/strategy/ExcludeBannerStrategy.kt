/*
 * Builds a filter list from whichever of the page's type, range and module are set, runs the raw
 * operation data through a FilterChain, and turns the first surviving item into an
 * OperationViewModel. Its own type filter also drops items whose module_key is the top banner key,
 * so this strategy never yields a top banner entry.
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
 * 除去顶部引导条的策略
 */
class ExcludeBannerStrategy : OperationStrategy {
    private val tag: String = ExcludeBannerStrategy::class.java.simpleName
    override fun resolve(
        originData: OperationData,
        pageInfo: PageInfo
    ): OperationViewModel? {
        LogUtils.i(tag, "page info: $pageInfo")
        val filters = mutableListOf<OperationFilter>()
        if (pageInfo.type != null) {
            filters.add(TypeExcludeFilter(pageInfo.type!!.toInt()))
        }
        if (pageInfo.range != null) {
            filters.add(RangeFilter(pageInfo.range!!, page = pageInfo.page))
        }
        if (pageInfo.module != null) {
            filters.add(ModuleFilter(pageInfo.module!!))
        }
        // The baby-day and sort-and-expose filters are added on every call, after any optional
        // ones, with the sort filter last.
        filters.add(BabyDayFilter(pageInfo))
        filters.add(SortAndExposeFilter(pageInfo))
        val chain = FilterChain(filters)
        val filterData = chain.filter(originData)
        // Only the first item of the chain's list is used; a null or empty list makes resolve
        // return null.
        val finalData = filterData.second?.firstOrNull() ?: return null
        LogUtils.i(tag, "最终数据： $finalData")
        // No title is passed here (the sixth argument is null), and the chain's first element goes
        // in alongside pageInfo.
        return OperationViewModel(
            finalData.content, finalData.sub_content,
            finalData.btn_content, finalData.image, finalData.uri, null,
            filterData.first, pageInfo,
            moduleKey = finalData.module_key, actId = finalData.id
        )
    }

    /**
     * Keeps items whose type equals the page type unless module_key is 顶部引导条, so a type-2 banner
     * item is dropped for page type 2; null input stays null.
     */
    private class TypeExcludeFilter(private val type: Int) : OperationFilter {
        override fun apply(data: List<OperationItemData>?): Pair<OperationExposeHelper?, List<OperationItemData>?> {
            val targetList = data?.filter { item ->
                item.type == type && item.module_key != "顶部引导条"
            }
            return Pair(null, targetList)
        }
    }

}
