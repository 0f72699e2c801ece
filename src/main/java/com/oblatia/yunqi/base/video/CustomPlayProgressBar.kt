/*
 * A CustomProgressBar that hands each visibility change, after the superclass handles it, to
 * VisibilityPolicy.enforce with alwaysVisible and alwaysGone. Changing either flag has no effect
 * until the next change.
 */
package com.oblatia.yunqi.base.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.oblatia.framework.ui.video2.CustomProgressBar

open class CustomPlayProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : CustomProgressBar(context, attrs, defStyleAttr) {

    var alwaysVisible: Boolean = false
    var alwaysGone: Boolean = false

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        VisibilityPolicy.enforce(this, visibility, alwaysVisible, alwaysGone)
    }
}
