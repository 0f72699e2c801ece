/*
 * A click listener that passes clicks to onThrottledClick only once more than 200 ms have passed
 * since the listener was created, and drops earlier clicks.
 */
package com.oblatia.framework.ui.callback

import android.view.View

/**
 * 创建后 200ms 内的点击不响应
 */
abstract class ThrottledClickListener : View.OnClickListener {

    private var lastClickTime: Long = System.currentTimeMillis()

    override fun onClick(v: View) {
        val nowTime = System.currentTimeMillis()
        if (nowTime - this.lastClickTime > 200) {
            onThrottledClick(v)
        }
    }

    abstract fun onThrottledClick(v: View)
}
