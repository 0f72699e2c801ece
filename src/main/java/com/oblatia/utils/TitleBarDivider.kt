/*
 * Fades a title bar's divider in as a RecyclerView scrolls down. The divider starts hidden, and
 * attachTo adds a scroll listener that sums the vertical scroll offsets and maps that total over
 * the first 8dp to the divider's visibility and alpha. The companion functions build one from a
 * title bar's bottom line or from an activity's title bar.
 */
package com.oblatia.utils

import android.support.v7.widget.RecyclerView
import android.view.View
import com.oblatia.framework.ui.common.TitleBarCommon
import com.oblatia.period.base.activity.PeriodBaseActivity
import com.oblatia.sdk.core.DeviceUtils2
import com.oblatia.yunqi.base.utils.setVisible

class TitleBarDivider(
    val dividerView: View,
) {
    init {
        // 默认是隐藏
        dividerView.setVisible(false)
    }

    fun attachTo(recyclerView: RecyclerView) {
        val dp8 = DeviceUtils2.dpToPx(recyclerView.context, 8f)
        // 计算滚出屏幕的高度
        var dy = 0
        recyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                offsetY: Int
            ) {
                super.onScrolled(recyclerView, dx, offsetY)
                // The running sum stands in for the scroll position and is kept per listener.
                dy += offsetY
                when {
                    dy <= 0 -> {
                        dividerView.setVisible(false)
                        dividerView.setAlpha(0f)
                    }
                    dy >= dp8 -> {
                        dividerView.setVisible(true)
                        dividerView.setAlpha(1f)
                    }
                    else -> {
                        dividerView.setVisible(true)
                        // Between the two bounds, alpha grows linearly: with dp8 at 24 pixels, a
                        // dy of 12 gives 0.5.
                        dividerView.setAlpha(dy.toFloat() / dp8)
                    }
                }
            }
        })
    }

    companion object {
        fun fromTitleBar(titleBar: TitleBarCommon) = TitleBarDivider(titleBar.viewBottomLine)

        fun fromActivity(activity: PeriodBaseActivity) = fromTitleBar(activity.getTitleBar())
    }
}
