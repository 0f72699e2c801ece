/*
 * Debug aid that overlays a small label with a segment's class name on the view it attaches to. It
 * runs only when the debug switch and the key_fragment_exposure preference are both on. It also
 * needs the segment's view or its container to be a FrameLayout, RelativeLayout or
 * ConstraintLayout. The label gets layout params that match the chosen parent type, and any
 * failure while building or adding it is logged rather than thrown.
 */
package com.oblatia.segment

import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.oblatia.common.debug.DebugConfig
import com.oblatia.framework.preferences.PreferenceUtils
import com.oblatia.sdk.core.DeviceUtils2
import com.oblatia.yunqi.base.utils.YunqiLog

private const val debugTag = "SegmentDebug"

private fun addToConstraintLayout(layout: ConstraintLayout, view: View) {
    val params = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    // Anchoring top and left to the parent keeps the label in the top-left corner of the
    // ConstraintLayout.
    params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
    params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
    view.layoutParams = params
    layout.addView(view)
}

private fun addToFrameLayout(layout: FrameLayout, view: View) {
    view.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    layout.addView(view)
}

private fun addToRelativeLayout(layout: RelativeLayout, view: View) {
    view.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    layout.addView(view)
}

private fun isLayoutContainer(view: View?): Boolean {
    return view is FrameLayout || view is RelativeLayout || view is ConstraintLayout
}

fun handleAttachView(segment: Segment, container: View?, view: View) {
    if (!DebugConfig.debugSwitch.isEnabled()) {
        return
    }
    if (!PreferenceUtils.getBoolean(view.context, "key_fragment_exposure", false)) {
        return
    }
    // Exceptions raised while building or adding the label are caught and logged, so an overlay
    // failure does not propagate to the attaching code.
    try {
        // The segment's own view is preferred. The container is used only when the view cannot
        // hold the label, and if neither can, nothing is added.
        val rootView: ViewGroup = when {
            isLayoutContainer(view) -> view as ViewGroup
            isLayoutContainer(container) -> container as ViewGroup
            else -> return
        }
        val tv = TextView(view.context)
        tv.text = segment.javaClass.simpleName
        tv.textSize = 12f
        tv.setBackgroundColor(Color.parseColor("#660000FF"))
        val value = DeviceUtils2.dpToPx(view.context, 4f)
        tv.setPadding(value, value, value, value)
        tv.setTextColor(Color.WHITE)
        when (rootView) {
            is FrameLayout -> addToFrameLayout(rootView, tv)
            is RelativeLayout -> addToRelativeLayout(rootView, tv)
            is ConstraintLayout -> addToConstraintLayout(rootView, tv)
        }
    } catch (error: Throwable) {
        YunqiLog.warn(debugTag, "handleAttachView", error)
    }
}
