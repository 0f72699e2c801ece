/*
 * Layout helpers for list and loading views. setProgressWeight splits LinearLayout weight between
 * a LoadingView's first and third children. onScrollExposure measures how much of the grid's first
 * item is on screen. It calls the callback when that item is visible enough and it or the second
 * item sits below a dp offset from the top.
 */
package app.ui.ext

import android.graphics.Rect
import android.support.annotation.FloatRange
import android.support.v7.widget.StaggeredGridLayoutManager
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.ui.views.LoadingView
import com.oblatia.sdk.core.DeviceUtils2
import app.functional.Action

/**
 *
 * desc   : 布局界面拓展函数
 *
 */

fun LoadingView.setProgressWeight(@FloatRange(from = 0.0, to = 1.0) weight: Float) {
    getChildAt(0)?.let { v ->
        (v.layoutParams as? LinearLayout.LayoutParams)?.apply {
            // With weight 0.3, child 0 gets 0.3 and child 2 gets 0.7; child 1 is left untouched.
            this.weight = weight
        }.also { npv ->
            v.layoutParams = npv
        }
    }

    getChildAt(2)?.let { v ->
        (v.layoutParams as? LinearLayout.LayoutParams)?.apply {
            this.weight = 1 - weight
        }.also { npv ->
            v.layoutParams = npv
        }
    }
}

fun StaggeredGridLayoutManager.onScrollExposure(adapter: BaseQuickAdapter<*, *>?, doChangeCallback: Action,
                                                listTop: Float = 0f, bottomDp: Float = 0f) {
    if (adapter == null) {
        return
    }
    var isExposure = false
    var firstView = this.findViewByPosition(0)
    val secondView = this.findViewByPosition(1)
    if (firstView == null) {
        return
    }

    // A hidden first view gives height 0, which leaves isExposure false, so the callback never
    // runs.
    val height = if (firstView.isShown) {
        firstView.height
    } else {
        0
    }

    // 首个item的可见高度百分比
    var visibleHeight = 100
    if (height != 0) {
        val rect = Rect()
        val firstViewVisible = firstView.getLocalVisibleRect(rect)
        if (firstViewVisible) {
            when {
                rect.top > 0 -> {
                    // Top clipped: height 200 with rect.top 50 gives 75 percent.
                    visibleHeight = (height - rect.top) * 100 / height
                    isExposure = true
                }
                rect.bottom in (1..height) -> {
                    isExposure = true
                    val bottom = DeviceUtils2.dpToPx(AppContextHolder.getContext(), bottomDp)
                    visibleHeight = if (bottom > 0) {
                        (rect.bottom - rect.top - bottom) * 100 / height
                    } else {
                        // Bottom clipped: rect.bottom 120 of 200 gives 60; with a 40px bottom
                        // offset, (120-0-40)*100/200 gives 40.
                        rect.bottom * 100 / height
                    }
                }
                else -> isExposure = true
            }

        }
    }

    // Requires at least 2 percent visible.
    if (isExposure && visibleHeight > 1) {
        val listTop = DeviceUtils2.dpToPx(AppContextHolder.getContext(), listTop)
        // Either the first or the second item lying below listTop triggers the callback once.
        if (firstView.top > listTop) {
            doChangeCallback.run()
            return
        }

        if (secondView != null && secondView.top > listTop) {
            doChangeCallback.run()
            return
        }
    }
}
