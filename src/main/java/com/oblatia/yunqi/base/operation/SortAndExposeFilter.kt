/*
 * Chooses at most one item to show. Items are tried from the highest id down, and the first one
 * with no exposure_days is returned alone and right away. Otherwise an item is chosen when its
 * expose helper says it should expose; the exposure is then recorded and the helper is returned
 * with the item. The helper key joins user id, model value, baby id and page name, and the item id
 * is passed separately. If no item qualifies, both values in the pair are null.
 */
package com.oblatia.yunqi.base.operation

import androidx.annotation.Keep
import com.oblatia.framework.summer.ProtocolInterpreter
import com.oblatia.period.base.protocol.CalendarToPeriodBaseProtocol
import com.oblatia.protocol.PeriodBase2SeeyouProtocol

@Keep
class SortAndExposeFilter(private val pageInfo: PageInfo): OperationFilter{
    override fun apply(data: List<OperationItemData>?): Pair<OperationExposeHelper?, List<OperationItemData>?> {
        //按照id降序排序
        val filterData = data?.sortedByDescending { it.id }
        val modelValue = ProtocolInterpreter.getDefault().create(CalendarToPeriodBaseProtocol::class.java).identifyModelValue
        if (filterData != null) {
            for (item in filterData) {
                val uid = ProtocolInterpreter.getDefault().create(PeriodBase2SeeyouProtocol::class.java).userId
                // If there is no baby model, the baby id is 0.
                val babyId = ProtocolInterpreter.getDefault().create(PeriodBase2SeeyouProtocol::class.java).checkOrMinBabyModel?.babyId ?: 0L
                val exposeKey = uid.toString() + modelValue + babyId + pageInfo.page
                if (item.exposure_days == null){//曝光天数为null，立即显示
                    return Pair(null, listOf(item))
                }
                val exposeHelper = OperationExposeHelper(item.exposure_days!!, exposeKey, item.id.toString())
                if (exposeHelper.shouldExpose()){//需要曝光
                    exposeHelper.recordExpose()
                    return Pair(exposeHelper, listOf(item))
                }
            }
        }
        return Pair(null, null)
    }
}
