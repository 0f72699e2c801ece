/*
 * Passes the item list through each filter in order, each getting the list the previous one
 * returned; only the last filter's expose helper is kept.
 */
package com.oblatia.yunqi.base.operation

import com.oblatia.sdk.core.LogUtils

class FilterChain (
        private val filters: List<OperationFilter>
) {
    fun filter(data: OperationData): Pair<OperationExposeHelper?, List<OperationItemData>?> {
        // With no filters, the input list comes back unchanged.
        var result: Pair<OperationExposeHelper?, List<OperationItemData>?> = Pair(null, data.list)
        LogUtils.i("FilterChain","初始数据： ${data.list}")
        filters.forEach {
            result = it.apply(result.second)
            LogUtils.i("FilterChain","${it.javaClass.simpleName}过滤后： $result")
        }
        return result
    }
}
