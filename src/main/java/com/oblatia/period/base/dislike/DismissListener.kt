/*
 * Finishes the given DislikeActivity when an animation ends, and ignores start and repeat events.
 * DislikeHelper.dismissWithAnimation attaches it to the background fade-out.
 */
package com.oblatia.period.base.dislike

import android.view.animation.Animation
import app.common.util.ActivityUtil as ActivityUtils

class DismissListener(private val activity: DislikeActivity) : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        ActivityUtils.finishActivity(activity)
    }

    override fun onAnimationStart(animation: Animation?) {
    }
}
