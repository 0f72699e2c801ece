/*
 * No-op base for observers of module traffic; subclasses override only the hooks they need, and
 * onEventRequested returns null by default.
 */
package com.quavolix.module

abstract class ModuleListenerAdapter {
    open fun onEvent(sender: ModuleSender, eventType: Int, data: Any?) {

    }

    open fun onEventForwarded(
        sender: ModuleSender,
        to: BaseModule,
        eventType: Int,
        data: Any?,
    ) {
    }

    open fun onEventRequested(module: BaseModule, event: QuavoLixModuleEvent<Any>): Any? {
        return null
    }
}
