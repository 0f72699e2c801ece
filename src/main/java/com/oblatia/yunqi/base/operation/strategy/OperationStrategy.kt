/*
 * Contract shared by the strategies: turn raw operation data and page info into one view model, or
 * null.
 */
package com.oblatia.yunqi.base.operation.strategy

import com.oblatia.yunqi.base.operation.OperationData
import com.oblatia.yunqi.base.operation.OperationViewModel
import com.oblatia.yunqi.base.operation.PageInfo

interface OperationStrategy {
    fun resolve(originData: OperationData, pageInfo: PageInfo): OperationViewModel?
}
