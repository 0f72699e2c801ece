package com.oblatia.yunqi.base.video

import android.view.View

/**
 * Keeps a video control shown or hidden whatever the player sets: alwaysVisible turns any other
 * visibility back to VISIBLE, else alwaysGone turns it to GONE. The change this makes calls the
 * view's visibility callback again, which then finds nothing to do.
 */
object VisibilityPolicy {
    fun enforce(view: View, visibility: Int, alwaysVisible: Boolean, alwaysGone: Boolean) {
        if (alwaysVisible) {
            if (visibility != View.VISIBLE) {
                view.visibility = View.VISIBLE
            }
        } else if (alwaysGone && visibility != View.GONE) {
            view.visibility = View.GONE
        }
    }
}
