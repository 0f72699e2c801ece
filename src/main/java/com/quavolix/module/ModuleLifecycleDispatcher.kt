/*
 * Turns a lifecycle method name plus untyped arguments into the matching typed call on a
 * QuavoLixModuleManager. It does nothing when the manager is null or the name is not one of the
 * ModuleLifecycle.NAMES constants. Each case with arguments checks the argument count first and
 * silently skips the call when too few are given.
 */
package com.quavolix.module

import android.content.Intent
import android.os.Bundle
import android.view.View

object ModuleLifecycleDispatcher {
    /**
     * 生命周期分发入口。
     *
     * args 的含义由 methodName 决定, 参考 ModuleLifecycle:
     * - onActivityResult: requestCode, resultCode, Intent
     * - onFragmentVisibleChanged: Boolean isVisible
     * - onCreateView: View
     * - onSaveInstanceState / onRestoreInstanceState: Bundle
     * - 无参数的生命周期方法不需要额外参数
     */
    @JvmStatic
    fun dispatchLifecycle(
        methodName: String,
        manager: QuavoLixModuleManager?,
        vararg args: Any?,
    ) {
        if (manager == null) return
        when (methodName) {
            ModuleLifecycle.ON_DESTROY_VIEW -> manager.onDestroyView()
            ModuleLifecycle.ON_RESUME -> manager.onResume()
            ModuleLifecycle.ON_PAUSE -> manager.onPause()
            ModuleLifecycle.ON_START -> manager.onStart()
            ModuleLifecycle.ON_STOP -> manager.onStop()
            ModuleLifecycle.ON_DESTROY -> manager.onDestroy()
            ModuleLifecycle.ON_FINISH -> manager.onFinish()
            // Needs all three arguments: with only (requestCode, resultCode) nothing is
            // dispatched. The first two must be Int, or the hard cast throws. A third argument
            // that is not an Intent becomes null instead.
            ModuleLifecycle.ON_ACTIVITY_RESULT -> if (args.size > 2) {
                manager.onActivityResult(
                    args[0] as Int,
                    args[1] as Int,
                    args[2] as? Intent,
                )
            }

            ModuleLifecycle.ON_FRAGMENT_VISIBLE_CHANGED -> if (args.isNotEmpty()) {
                // Hard cast: anything other than a Boolean at args[0] throws.
                manager.onFragmentVisibleChanged(args[0] as Boolean)
            }

            ModuleLifecycle.ON_SAVE_INSTANCE_STATE -> if (args.isNotEmpty()) {
                // Soft cast, so a non-Bundle argument is passed on as null rather than failing;
                // the restore case below behaves the same way.
                manager.onSaveInstanceState(args[0] as? Bundle)
            }

            ModuleLifecycle.ON_RESTORE_INSTANCE_STATE -> if (args.isNotEmpty()) {
                manager.onRestoreInstanceState(args[0] as? Bundle)
            }

            // The type is tested before casting, so a non-View first argument is skipped silently
            // instead of throwing.
            ModuleLifecycle.ON_CREATE_VIEW -> if (args.isNotEmpty() && args[0] is View) {
                manager.onCreateView(args[0] as View)
            }

            else -> {}
        }
    }
}
