package com.oblatia.yunqi.base.video

import com.oblatia.common.debug.DebugConfig

/**
 * Switches of yunqi's video view, read from the debug switch store. Each is off unless set there,
 * so a release build keeps the player's defaults (software decoding).
 */
object YunqiVideoConfig {
    fun isHardwareEnabled(): Boolean = DebugConfig.getBoolean("isHardwareEnabled", false)

    fun isFeatureEnabled(): Boolean = DebugConfig.getBoolean("isFeatureEnabled", false)
}
