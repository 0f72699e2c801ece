/*
 * FilterChain runs implementations in order, each receiving the previous list.
 */
package com.oblatia.yunqi.base.operation

interface OperationFilter{
    //返回一个Pair，第一个值为曝光帮助类（可为空），第二个值为过滤后的列表数据
    fun apply(data: List<OperationItemData>?): Pair<OperationExposeHelper?, List<OperationItemData>?>
}
