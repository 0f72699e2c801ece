package com.quavolix.module

/**
 * Lets an object expose its QuavoLixModuleManager.
 */
interface QuavoLixModuleProvider {
    val quavoLixModuleManager: QuavoLixModuleManager
}
