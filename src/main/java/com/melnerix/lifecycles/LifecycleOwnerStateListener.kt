/*
 * A single callback for owner lifecycle events, whose default only logs the event at debug level.
 */
package com.melnerix.lifecycles

import android.arch.lifecycle.Lifecycle
import android.util.Log

interface LifecycleOwnerStateListener {

    fun onOwnerStateChanged(event: Lifecycle.Event) {
        Log.d("tag", "onOwnerStateChanged event=${event}")
    }
}
