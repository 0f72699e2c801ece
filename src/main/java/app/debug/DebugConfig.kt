/*
 * Reads the localDebug switch from the DebugSwitch singleton, false if unset.
 */
package app.debug

object DebugConfig {
    @JvmStatic
    fun isLocalDebug(): Boolean {
        return com.oblatia.common.debug.DebugConfig.DebugSwitch.getInstance().getBoolean("localDebug", false)
    }
}
