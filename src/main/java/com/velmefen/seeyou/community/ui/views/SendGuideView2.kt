/*
 * Supplies the view SendGuideBubbleAnimator animates, plus its auto-dismiss callback.
 */
package com.velmefen.seeyou.community.ui.views

import android.view.View

interface SendGuideView2 {
    val targetView: View

    /**
     * 气泡自动隐藏后回调
     */
    fun onDismiss()
}
