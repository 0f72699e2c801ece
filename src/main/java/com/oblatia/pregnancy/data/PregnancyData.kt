package com.oblatia.pregnancy.data

/**
 * The answer of the last-baby query: the baby's ids, each 0 when absent.
 */
class LastBabyInfoResult(val baby_info: BabyInfo? = null) {
    class BabyInfo(val baby_id: Long = 0, val common_baby_id: Int = 0, val gestation_id: Int = 0)
}

/**
 * The answer of adding a baby.
 */
class BabyAddResult

/**
 * The baby record sent, as JSON, to add a baby.
 */
class PregnancyBabyAddModel

/**
 * The "widget_entrance" settings: the second-page entrances.
 */
class WidgetEntranceConfigEntity(val second_page_entrance: List<WidgetEntranceSecondPageEntranceConfig> = emptyList())

/**
 * One second-page entrance: the page position it belongs to, whether it shows, its text and link.
 */
class WidgetEntranceSecondPageEntranceConfig(
    val position: Int = 0,
    val show: Boolean = false,
    val text: String? = null,
    val url: String? = null
)
