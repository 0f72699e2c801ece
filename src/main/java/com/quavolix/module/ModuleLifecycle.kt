/*
 * Declares the lifecycle callbacks a module receives and, in NAMES, the string keys used to route
 * them. Most callbacks default to empty bodies, so an implementer overrides only what it uses.
 */
package com.quavolix.module

import android.content.Intent
import android.os.Bundle
import android.view.View

/**
 * Only canHandleEvents, onFinish and onFragmentVisibleChanged lack defaults; BaseModule supplies
 * them. onCreateView, onSaveInstanceState and onRestoreInstanceState hand on to the names the
 * manager fans out under (onFragmentCreateView, onActSaveInstanceState, onActCreate).
 */
interface ModuleLifecycle {
    fun canHandleEvents(): Boolean

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    fun onStop() {
    }

    fun onStart() {
    }

    fun onPause() {
    }

    fun onResume() {
    }

    fun onFinish()

    fun onDestroy() {
    }

    fun onDestroyView() {
    }

    fun onFragmentVisibleChanged(visible: Boolean)

    fun onHidden() {
    }

    /**
     * A subclass that overrides this without calling the default never reaches
     * onActSaveInstanceState. BaseModule's override keeps the chain by calling super.
     */
    fun onSaveInstanceState(outState: Bundle?) {
        onActSaveInstanceState(outState)
    }

    /**
     * Restored state is delivered through onActCreate, so code that reads a restored Bundle
     * belongs there rather than in an override of this method.
     */
    fun onRestoreInstanceState(state: Bundle?) {
        onActCreate(state)
    }

    fun onCreateView(view: View) {
        onFragmentCreateView(view)
    }

    fun onFragmentCreateView(view: View) {
    }

    fun onActCreate(onRestoreInstanceState: Bundle?) {
    }

    fun onActSaveInstanceState(bundle: Bundle?) {
    }

    /**
     * Each value equals the name of the method it stands for. ModuleLifecycleDispatcher compares
     * incoming strings against these exact values, so a caller passing any other spelling, e.g.
     * "onstart", gets no dispatch.
     */
    public companion object NAMES {
        const val ON_START: String = "onStart"
        const val ON_PAUSE: String = "onPause"
        const val ON_STOP: String = "onStop"
        const val ON_RESUME: String = "onResume"
        const val ON_DESTROY: String = "onDestroy"
        const val ON_FINISH: String = "onFinish"
        const val ON_CREATE_VIEW: String = "onCreateView"
        const val ON_DESTROY_VIEW: String = "onDestroyView"
        const val ON_SAVE_INSTANCE_STATE: String = "onSaveInstanceState"
        const val ON_ACTIVITY_RESULT: String = "onActivityResult"
        const val ON_FRAGMENT_VISIBLE_CHANGED: String =
            "onFragmentVisibleChanged"
        const val ON_RESTORE_INSTANCE_STATE: String = "onRestoreInstanceState"
    }
}
