/*
 * Keeps a video image view shown for one second after a hide when delayHide is set. The hide is
 * undone at once and stored in pendingVisibility, and hideRunnable applies it later unless another
 * change or flushDelayedHide intervenes.
 */
package com.oblatia.yunqi.base.video

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.oblatia.framework.ui.video.QuavolixVideoImageView
import com.oblatia.yunqi.base.utils.YunqiLog

class MarkView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : QuavolixVideoImageView(context, attributeSet, defStyle) {

    var delayHide = false

    private var lastVisibility = 8

    private var pendingVisibility = -1

    private var ignoreNextVisibility = false

    init {
        lastVisibility = visibility
    }

    @SuppressLint("WrongConstant")
    private val hideRunnable = Runnable {
        if (pendingVisibility >= 0) {
            YunqiLog.debug("MarkView", "delay hide")
            delayHide = false
            visibility = pendingVisibility
        }
    }

    fun flushDelayedHide() {
        // pendingVisibility is only ever set to INVISIBLE or GONE, both above zero, so this means
        // a hide is waiting.
        if (pendingVisibility > 0) {
            handler.removeCallbacks(hideRunnable)
            hideRunnable.run()
        }
    }

    // With delayHide set, hiding a visible view is postponed by one second
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (changedView !== this) {
            return
        }

        // Swallows the callback caused by the forced VISIBLE below, so lastVisibility stays
        // VISIBLE while the hide waits.
        if (ignoreNextVisibility) {
            ignoreNextVisibility = false
            return
        }
        // Any other change cancels a waiting hide; for example, showing the view again within the
        // second keeps it shown.
        handler.removeCallbacks(hideRunnable)
        pendingVisibility = -1
        if (lastVisibility == View.VISIBLE && visibility != View.VISIBLE && delayHide) {
            ignoreNextVisibility = true
            pendingVisibility = visibility
            this.visibility = View.VISIBLE
            handler.postDelayed(hideRunnable, 1000)
        } else {
            // Any undelayed change clears delayHide, so it must be set again before each hide that
            // should wait. The runnable's own change also lands here and records the new value.
            delayHide = false
            lastVisibility = visibility
        }
    }
}
