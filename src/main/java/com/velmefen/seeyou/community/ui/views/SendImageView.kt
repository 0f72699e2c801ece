/*
 * An image view that logs every alpha change, every visibility change (using the name from
 * ViewStateUtils) and every click, while passing each call on to the normal view behaviour.
 */
package com.velmefen.seeyou.community.ui.views

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.View

import com.oblatia.sdk.core.LogUtils
import com.oblatia.util.ViewStateUtils

class SendImageView : AppCompatImageView {
    private val logTag = "SendImageView"

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun setAlpha(alpha: Float) {
        super.setAlpha(alpha)
        LogUtils.i(logTag, "SendImageView.setAlpha alpha=$alpha")
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        LogUtils.i(logTag, "SendImageView.setVisibility=${ViewStateUtils.visibilityName(visibility)}")
    }

    /**
     * Wraps the listener so each click is logged before it is forwarded. Even a null listener
     * installs the wrapper, so the view stays clickable and logs its clicks.
     */
    override fun setOnClickListener(listener: View.OnClickListener?) {
        super.setOnClickListener { view ->
            LogUtils.i(logTag, "SendImageView.点击")
            listener?.onClick(view)
        }
    }


}
