package com.oblatia.yunqi.base.utils

import android.view.View
import android.view.ViewGroup

/**
 * Shows the view, or hides it with GONE. Hands on to LoadingViewHelper's setVisible.
 */
fun View.setVisible(visible: Boolean): View = with(LoadingViewHelper) { this@setVisible.setVisible(visible) }

object ViewUtils2 {

    /**
     * A null view is ignored.
     */
    @JvmStatic
    fun setVisible(view: View?, visible: Boolean) {
        view?.setVisible(visible)
    }

    /**
     * The view's own visibility; its parents are not asked.
     */
    @JvmStatic
    fun isViewVisible(view: View): Boolean = view.visibility == View.VISIBLE

    /**
     * Margins in pixels. A null side keeps its current margin; a view without margin layout params
     * is left as it is.
     */
    @JvmStatic
    fun setMargins(view: View, start: Int?, top: Int?, end: Int?, bottom: Int?) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        start?.let { params.marginStart = it }
        top?.let { params.topMargin = it }
        end?.let { params.marginEnd = it }
        bottom?.let { params.bottomMargin = it }
        view.layoutParams = params
    }
}
