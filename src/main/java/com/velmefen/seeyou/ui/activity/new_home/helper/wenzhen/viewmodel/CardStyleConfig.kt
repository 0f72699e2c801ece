package com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel

/**
 * How the diagnosis cards look (the card style with rounded margins, or full width) and, when they
 * load on their own, whether their data is ready and what it is.
 */
interface CardStyleConfig {
    fun isCardStyleAb(): Boolean

    fun isReady(): Boolean

    fun getCardModel(): DiagnosisHomeCardModel?
}
