/*
 * Hands the operation data and page info to the strategy given at construction and returns its
 * result unchanged.
 */
package com.oblatia.yunqi.base.operation

import com.oblatia.yunqi.base.operation.strategy.OperationStrategy

class OperationResolver(private val strategy: OperationStrategy) {
    fun resolve(originData: OperationData, pageInfo: PageInfo): OperationViewModel? {
        return strategy.resolve(originData, pageInfo)
    }
}
