/*
 * Filters operation items by module key and gives no expose helper.
 */
package com.oblatia.yunqi.base.operation

import androidx.annotation.Keep

/**
 * Keeps the items of one module.
 */
@Keep
class ModuleFilter(private val module: String) : OperationFilter {
    override fun apply(data: List<OperationItemData>?): Pair<OperationExposeHelper?, List<OperationItemData>?> {
        // Null data stays null, and an item with a null module_key is dropped.
        return Pair(null, data?.filter { it.module_key == module })
    }
}
