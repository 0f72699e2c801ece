package com.oblatia.common.debug


/**
 * Debug settings of a debuggable build, read through the debug switch store. In a release build
 * every read gives its default.
 */
object DebugConfig {
    @JvmField
    val debugSwitch: com.oblatia.common.debug.switches.DebugSwitch =
        com.oblatia.common.debug.switches.DebugSwitch.getInstance()

    @JvmStatic
    fun getInstance(): DebugConfig = this

    @JvmStatic
    fun getReader(): DebugConfig = this

    @JvmStatic
    fun isDebug(): Boolean = debugSwitch.isEnabled()

    /** The switch store; a release build reads nothing from it, so getBoolean gives defaults. */
    @JvmStatic
    fun getPreferences(): com.oblatia.common.debug.switches.DebugSwitch = debugSwitch

    fun hasKey(key: String): Boolean = debugSwitch.hasKey(key)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = debugSwitch.getBoolean(key, defaultValue)

    fun getString(key: String): String? = debugSwitch.getString(key)

    object DebugSwitch {
        @JvmStatic
        fun getInstance(): com.oblatia.common.debug.switches.DebugSwitch = debugSwitch

        @JvmStatic
        fun isEnabled(): Boolean = debugSwitch.isEnabled()

        @JvmStatic
        fun isDebug(): Boolean = debugSwitch.isEnabled()
    }
}
