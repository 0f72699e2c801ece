package com.oblatia.yunqi.base.operation

import androidx.annotation.Keep

/**
 * One operation slot item. Ranges are "min-max" strings; exposure_days is how many days the item
 * is shown, null meaning always.
 */
@Keep
data class OperationItemData(
    val id: Int? = null,
    val type: Int? = null,
    val module_key: String? = null,
    val title: String? = null,
    val content: String? = null,
    val sub_content: String? = null,
    val btn_content: String? = null,
    val image: String? = null,
    val uri: String? = null,
    val period: Int? = null,
    val phase: String? = null,
    val week_range: String? = null,
    val pregnancy_week_range: String? = null,
    val day_range: String? = null,
    val exposure_days: Int? = null
)
