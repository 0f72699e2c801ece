/*
 * Gives each ActivityLifecycleCallbacks method shown an empty body, so a subclass overrides only
 * the events it handles. Being abstract, it must be subclassed before an instance can be
 * registered with an Application.
 */
package com.oblatia.yunqi.base.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * No-op base for activity lifecycle callbacks.
 */
abstract class ActivityCallbacksAdapter : Application.ActivityLifecycleCallbacks {
    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivityCreated(
        activity: Activity,
        savedInstanceState: Bundle?
    ) {
    }

    override fun onActivityResumed(activity: Activity) {}
}
