/*
 * Callback that receives a view and its new visibility state.
 */
package com.oblatia.framework.ui.lifecycle

import android.view.View

interface VisibilityListener {

    fun onVisibleChange(view: View, isVisible: Boolean)
}
