package com.quavolix.utils

import com.oblatia.framework.app.UserManager

/**
 * Restricted (youth) mode: features marked for it are hidden while the user has it on.
 */
object RestrictionUtils {

    @JvmStatic
    fun isRestricted(): Boolean = UserManager.getInstance().isYoungMode
}
