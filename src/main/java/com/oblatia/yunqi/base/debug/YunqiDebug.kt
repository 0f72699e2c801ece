package com.oblatia.yunqi.base.debug

import com.oblatia.common.debug.DebugConfig

/**
 * yunqi's debug settings, read from the debug switch store (DebugConfig). A release build gets
 * every default.
 */
class YunqiDebug private constructor() {

    val settings = Settings()

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = DebugConfig.getBoolean(key, defaultValue)

    /**
     * Switches of the video view, each off unless set in the store.
     */
    class Settings internal constructor() {
        fun needCachePlayWithoutNet(): Boolean = DebugConfig.getBoolean("needCachePlayWithoutNet", false)

        fun isOfflineCacheCorrectEnabled(): Boolean = DebugConfig.getBoolean("isOfflineCacheCorrectEnabled", false)
    }

    companion object {
        @JvmField
        val INSTANCE = YunqiDebug()

        fun getInstance(): YunqiDebug = INSTANCE

        fun getConfig(): YunqiDebug = INSTANCE
    }
}
