/*
 * Keys each module by getModuleName(), by default its simple class name, so registering a second
 * module with the same name replaces the first. findModule and unregisterModule expect that same
 * name.
 */
package com.quavolix.module

import java.util.HashMap

class ModuleRegistry {
    val modules: HashMap<String, BaseModule> = HashMap()

    fun clear() {
        modules.clear()
    }

    fun findModule(tag: String): BaseModule? {
        return modules[tag]
    }

    fun registerModule(module: BaseModule) {
        modules[module.getModuleName()] = module
    }

    fun unregisterModule(tag: String) {
        modules.remove(tag)
    }
}
