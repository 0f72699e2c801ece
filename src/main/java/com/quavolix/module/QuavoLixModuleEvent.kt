package com.quavolix.module

/**
 * An event a module hands on through the manager to its listener: its type and data. The module
 * code names it QuavoLixModuleEvent<Any> and QuavoLixModuleEvent<Any?> alike, so the name is an
 * alias whose type argument does not narrow it.
 */
class ModuleEvent(val eventType: Int, val data: Any?)

@Suppress("UNUSED_TYPEALIAS_PARAMETER")
typealias QuavoLixModuleEvent<T> = ModuleEvent
