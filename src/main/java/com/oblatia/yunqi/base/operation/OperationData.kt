package com.oblatia.yunqi.base.operation

import androidx.annotation.Keep

/**
 * The operation slot items of a page, as the strategies receive them.
 */
@Keep
data class OperationData(val list: List<OperationItemData>? = null)
