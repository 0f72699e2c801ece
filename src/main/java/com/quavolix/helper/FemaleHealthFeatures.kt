/*
 * Answers feature-access checks by asking the subscription manager whether a named order is held.
 * Each property or call queries it afresh, so a change in orders shows up on the next read with
 * nothing cached here.
 */
package com.quavolix.helper

import com.quavolix.utils.RestrictionUtils
import com.oblatia.framework.ui.subscribe.SubscribeManager

object FemaleHealthFeatures {

    val isDevAssesEnabled: Boolean
        get() = SubscribeManager.getInstance().hasOrder("FEMALE_HEALTH_LAMA_DEV_ASSES")

    /**
     * AI 产检权限
     */
    val isAiChanjianEnabled: Boolean
        get() = SubscribeManager.getInstance().hasOrder("FEMALE_HEALTH_AI_CHANJIAN")

    /**
     * 喂养记录
     */
    val isFeedingRecordEnabled: Boolean
        get() {
            // Feeding record also needs RestrictionUtils to report no restriction, so both
            // conditions must hold.
            return SubscribeManager.getInstance().hasOrder("FEMALE_HEALTH_LAMA_FEEDING_RECORD") &&
                !RestrictionUtils.isRestricted()
        }

    val isGoldenEnabled: Boolean
        get() = SubscribeManager.getInstance().hasOrder("FEMALE_HEALTH_GOLDEN")

    val isRecordEnabled: Boolean
        get() = SubscribeManager.getInstance().hasOrder("FEMALE_HEALTH_RECORD")

    /**
     * 长视频功能权限
     */
    fun isLongVideoEnabled(showTaiJiao: Boolean): Boolean {
        // Needs both the order and the caller's showTaiJiao flag, and false for either gives
        // false.
        return SubscribeManager.getInstance()
            .hasOrder("FEMALE_HEALTH_LONG_VIDEO") && showTaiJiao
    }
}
