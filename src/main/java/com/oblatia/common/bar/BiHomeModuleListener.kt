/*
 * Declares a callback that takes a module id and an optional map, which defaults to null.
 */
package com.oblatia.common.bar

interface BiHomeModuleListener {
    fun onBiHomeModuleEnter(moduleId: Int, map: Map<String, Any>? = null)
}
