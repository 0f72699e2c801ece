/*
 * Resolves an operation item using only the page's type and range, each filter added just when its
 * pageInfo field is set, so with neither set the FilterChain gets an empty filter list. No module,
 * baby-day or sort-and-expose filter is used, and the first item the chain returns becomes the
 * view model.
 */
package com.oblatia.yunqi.base.operation.strategy

import com.oblatia.sdk.core.LogUtils
import com.oblatia.yunqi.base.operation.FilterChain
import com.oblatia.yunqi.base.operation.OperationData
import com.oblatia.yunqi.base.operation.OperationExposeHelper
import com.oblatia.yunqi.base.operation.OperationFilter
import com.oblatia.yunqi.base.operation.OperationItemData
import com.oblatia.yunqi.base.operation.OperationViewModel
import com.oblatia.yunqi.base.operation.PageInfo
import com.oblatia.yunqi.base.operation.RangeFilter

/**
 * 使用运营位数据大类和范围
 */
class TypeRangeStrategy : OperationStrategy {
    private val tag: String = TypeRangeStrategy::class.java.simpleName
    override fun resolve(
        originData: OperationData,
        pageInfo: PageInfo
    ): OperationViewModel? {
        LogUtils.i(tag, "page info: $pageInfo")
        val filters = mutableListOf<OperationFilter>()
        if (pageInfo.type != null) {
            filters.add(SimpleTypeFilter(pageInfo.type!!.toInt()))
        }
        if (pageInfo.range != null) {
            filters.add(RangeFilter(pageInfo.range!!,pageInfo.page))
        }
        val chain = FilterChain(filters)
        val filterData = chain.filter(originData)
        val finalData = filterData.second?.firstOrNull() ?: return null
        LogUtils.i(tag, "最终数据： $finalData")
        // Unlike the other strategies, this passes the item's title as the sixth argument instead
        // of null.
        return OperationViewModel(
            finalData.content, finalData.sub_content,
            finalData.btn_content, finalData.image, finalData.uri, finalData.title,
            filterData.first, pageInfo,
            moduleKey = finalData.module_key, actId = finalData.id
        )
    }

    /**
     * Plain equality on type, with no content or module check; null data gives a null list.
     */
    private class SimpleTypeFilter(private val type: Int) : OperationFilter {
        override fun apply(data: List<OperationItemData>?): Pair<OperationExposeHelper?, List<OperationItemData>?> {
            val targetList = data?.filter { item ->
                item.type == type
            }
            return Pair(null, targetList)
        }
    }

}
