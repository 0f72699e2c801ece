/*
 * Parses the "widget_entrance" business JSON under "womens_health" once, on first use, and looks
 * up second-page entrance settings by numeric position.
 */
package com.oblatia.pregnancy.config

import com.google.gson.Gson
import com.oblatia.pregnancy.data.WidgetEntranceConfigEntity
import com.oblatia.pregnancy.data.WidgetEntranceSecondPageEntranceConfig
import com.melnerix.utils.FrameworkUtils

object WidgetEntranceConfig {
    private val config: WidgetEntranceConfigEntity by lazy {
        Gson().fromJson(
            FrameworkUtils.getBizJson("womens_health", "widget_entrance").toString(),
            WidgetEntranceConfigEntity::class.java
        )
    }

    /**
     * 根据入口位置查找入口配置
     */
    fun findSecondPageEntrance(position: (Int)): WidgetEntranceSecondPageEntranceConfig? {
        // Returns the first entry whose position matches, so later duplicates are ignored; null
        // when none matches.
        return config.second_page_entrance.firstOrNull { it.position == position }
    }
}
