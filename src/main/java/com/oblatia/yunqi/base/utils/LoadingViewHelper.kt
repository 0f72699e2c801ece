/*
 * Extension helpers: showStatus switches a LoadingView to a fixed status, fills its result text
 * and, when present, its button text and click listener, and returns the view for chaining.
 * setVisible maps false to GONE, not INVISIBLE.
 */
package com.oblatia.yunqi.base.utils

import android.view.View
import com.oblatia.framework.ui.views.LoadingView

object LoadingViewHelper {

    fun LoadingView.showStatus(
            resultStr: String = "暂时没有数据哦",
            buttonStr: String = "重新加载",
            buttonClickListener: View.OnClickListener
    ): LoadingView {
        setStatus(50500001)
        resultTextView.text = resultStr
        buttonTextView?.text = buttonStr
        buttonTextView?.setOnClickListener(buttonClickListener)
        return this
    }

    fun View.setVisible(visible: Boolean): View {
        this.visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }
}
