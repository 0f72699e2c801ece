/*
 * Reports whether the home page sign style is on. It is true only when the config value,
 * defaulting to 0, equals 1.
 */
package com.quavolix.helper

import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.ui.configlist.ConfigHelper

object HomeSignStyleSettings {

    fun isHomeSignStyle(): Boolean {
        return ConfigHelper.getConfigValue(
            AppContextHolder.getContext(),
            "HomePage_Sign_Style", "HomePage_Sign_Style",
            0
        ) == 1
    }

}
