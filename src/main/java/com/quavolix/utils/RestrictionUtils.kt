package com.quavolix.utils

/**
 * Restricted (youth) mode: features marked for it are hidden while it is on. This app has no
 * entry that turns the mode on, so it is always off.
 */
object RestrictionUtils {

    @JvmStatic
    fun isRestricted(): Boolean = false
}
