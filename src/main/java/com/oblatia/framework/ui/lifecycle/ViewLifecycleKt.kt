/*
 * Measures how much of a View is on screen and reports changes between visible and invisible to a
 * VisibilityListener. calculateVisiblePercent takes the view's global visible rectangle, subtracts
 * the largest overlap with any given covering view, and divides by the full measured size.
 * bindVisibilityListener registers layout, optional scroll, window-focus and container-hierarchy
 * listeners that recompute visibility, and keeps the last reported state in the lv_ui_visibility
 * tag. An init tag limits binding to once per view, and detaching from the window unregisters the
 * listeners.
 */
@file:JvmName("ViewLifecycleKt")

package com.oblatia.framework.ui.lifecycle

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.oblatia.framework.ui.R

/**
 * 计算View可见区域的百分比
 * @param coveredViews 需要进行扣除的被遮盖的view
 */
fun View.calculateVisiblePercent(coveredViews: List<View>?): Int {
    val rect = Rect()
    // Fills rect with the view's clipped on-screen area in global coordinates; false means none of
    // it is visible.
    val global = getGlobalVisibleRect(rect)
    //未在屏幕内
    if (!global) return 0
    // Only the single largest overlap is subtracted; overlaps from several covering views are
    // neither summed nor merged.
    var maxIntersectSize = 0
    coveredViews?.let {
        //过滤隐藏View
        val views = coveredViews.filter { it.visibility == View.VISIBLE }
        views.forEach coverForeach@{
            val tempRect = Rect()
            it.getGlobalVisibleRect(tempRect)
            if (Rect.intersects(rect, tempRect)) {  //有交集
                // Clip the covering view to this view's visible rectangle: a view at 0..100 by
                // 0..100 and a coverer at 50..200 by 80..120 clip to 50..100 by 80..100, giving an
                // area of 50*20 = 1000.
                if (tempRect.left < rect.left) {
                    tempRect.left = rect.left
                }
                if (tempRect.top < rect.top) {
                    tempRect.top = rect.top
                }
                if (tempRect.right > rect.right) {
                    tempRect.right = rect.right
                }
                if (tempRect.bottom > rect.bottom) {
                    tempRect.bottom = rect.bottom
                }
                val intersect = (tempRect.right - tempRect.left) * (tempRect.bottom - tempRect.top)
                if (maxIntersectSize < intersect) {
                    maxIntersectSize = intersect
                }
            }
        }
    }
    // The denominator is the full measured size, so a view half scrolled off screen gives about 50
    // even with nothing covering it.
    val wholeSize = width * height
    //View尚未完成测量
    if (wholeSize == 0) return 0
    // Example: a 200x100 view fully on screen (area 20000) with a largest overlap of 5000 gives
    // (20000-5000)/20000*100 = 75.
    return ((((rect.right - rect.left) * (rect.bottom - rect.top) - maxIntersectSize) / (wholeSize * 1.0f)) * 100).toInt()
}

/**
 * 监听View的可见性变化（监听的是View可见的百分比是否大于0）
 * @param coveredViews 需要监听子View添加、移除的容器
 * @param needScrollListener 是否注册滑动监听
 * @param visibilityListener 回调
 */
fun View.bindVisibilityListener(coveredViews: List<ViewGroup>?, needScrollListener: Boolean = true, visibilityListener: VisibilityListener?) {

    // An already bound view returns here, so repeated calls never add a second set of listeners.
    if (getTag(R.id.ll_ui_visibility_init) == true) return

    // Shared by layout and scroll events: the first check reports only a visible result, and later
    // checks report only when the result differs from the stored tag.
    val checkVisibility: () -> Unit = {
        val preVisible = getTag(R.id.lv_ui_visibility) as? Boolean
        val visible = calculateVisiblePercent(null) > 0
        if (preVisible == null) {
            //首次检查时不可见则不触发回调
            if (visible) {
                visibilityListener?.onVisibleChange(this, true)
                setTag(R.id.lv_ui_visibility, true)
            }
        } else if (preVisible != visible) {
            visibilityListener?.onVisibleChange(this, visible)
            setTag(R.id.lv_ui_visibility, visible)
        }
    }
    val listener: GlobalListener = GlobalListener(this, visibilityListener, checkVisibility)
    coveredViews?.forEach {
        // Each watched container's existing hierarchy listener is replaced. An added child makes
        // later layouts test whether it covers this view, and any removal clears that.
        it.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                //View遮盖层次改变
                listener.coveredView = child
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {
                //View遮盖层次改变
                listener.coveredView = null
            }
        })
    }
    //视图树布局变化时检查可见性
    viewTreeObserver.addOnGlobalLayoutListener(listener)
    //View位置发生改变的监听
    val scrollChangedListener: ViewTreeObserver.OnScrollChangedListener?
    if (needScrollListener) {
        scrollChangedListener = ViewTreeObserver.OnScrollChangedListener { checkVisibility.invoke() }
        viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)
    } else {
        scrollChangedListener = null
    }
    //窗口获得焦点时重新检查可见性，失去焦点时视为不可见
    val windowFocusListener = ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
        val preVisible = getTag(R.id.lv_ui_visibility) as? Boolean
        val visible = calculateVisiblePercent(null) > 0
        // Gaining focus reports any difference from the stored state, including an invisible first
        // result, because the tag is still null. Losing focus reports invisible only after a
        // visible report.
        if (hasFocus) {
            if (preVisible != visible) {
                visibilityListener?.onVisibleChange(this, visible)
                setTag(R.id.lv_ui_visibility, visible)
            }
        } else if (preVisible == true) {
            visibilityListener?.onVisibleChange(this, false)
            setTag(R.id.lv_ui_visibility, false)
        }
    }
    //Activity焦点变化
    viewTreeObserver.addOnWindowFocusChangeListener(windowFocusListener)
    //View detach时移除监听
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {

        override fun onViewDetachedFromWindow(v: View) {
            // The listeners are removed right now, while the view still holds its window's
            // observer, where they were registered; once detached it has a floating one.
            removeListeners(v, listener, windowFocusListener, scrollChangedListener, coveredViews)
            removeOnAttachStateChangeListener(this)
        }

        private fun removeListeners(v: View, listener: GlobalListener, windowFocusListener: ViewTreeObserver.OnWindowFocusChangeListener, scrollChangedListener: ViewTreeObserver.OnScrollChangedListener?, coveredViews: List<ViewGroup>?) {
            try {
                v.viewTreeObserver.removeOnGlobalLayoutListener(listener)
            } catch (e: Exception) {
                v.viewTreeObserver.removeOnGlobalLayoutListener(listener)
            }
            v.viewTreeObserver.removeOnWindowFocusChangeListener(windowFocusListener)
            scrollChangedListener?.let {
                v.viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener)
            }
            coveredViews?.forEach {
                it.setOnHierarchyChangeListener(null)
            }
        }

        override fun onViewAttachedToWindow(v: View) {
        }
    })

    setTag(R.id.ll_ui_visibility_init, true)
}

/**
 * 监听实体类（可见性监听）
 * @param attachedView this - 被监听的View
 * @param visibilityListener 回调
 * @param checkVisibility 可见性检查
 */
private class GlobalListener(val attachedView: View, val visibilityListener: VisibilityListener?, val checkVisibility: () -> Unit) : ViewTreeObserver.OnGlobalLayoutListener {

    var coveredView: View? = null   //最近添加到容器中的子View

    /**
     * While a covering child is set, every layout reports a state without comparing it to the
     * stored tag, so the same state can be reported repeatedly; otherwise it runs the shared
     * check.
     */
    override fun onGlobalLayout() {
        if (coveredView != null) {
            var container = Rect()
            coveredView?.getGlobalVisibleRect(container)
            val current = Rect()
            attachedView.getGlobalVisibleRect(current)
            //子View完全覆盖当前View时视为不可见
            val visible = !container.contains(current)
            if (visible) {
                visibilityListener?.onVisibleChange(attachedView, true)
                attachedView.setTag(R.id.lv_ui_visibility, true)
            } else {
                visibilityListener?.onVisibleChange(attachedView, false)
                attachedView.setTag(R.id.lv_ui_visibility, false)
            }
        } else {
            checkVisibility.invoke()
        }
    }
}
