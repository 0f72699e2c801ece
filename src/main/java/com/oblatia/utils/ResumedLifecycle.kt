/*
 * A Lifecycle that always reports RESUMED and ignores observer registration, so observers added to
 * it are never called.
 */
package com.oblatia.utils

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver

internal class ResumedLifecycle() : Lifecycle() {

    override fun addObserver(observer: LifecycleObserver) {
    }

    @Suppress("KotlinConstantConditions")
    override fun getCurrentState(): State = State.RESUMED

    override fun removeObserver(observer: LifecycleObserver) {
    }

}
