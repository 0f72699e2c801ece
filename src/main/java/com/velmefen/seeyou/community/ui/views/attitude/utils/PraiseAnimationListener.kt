package com.velmefen.seeyou.community.ui.views.attitude.utils

/**
 * A tap on the playing like animation.
 */
interface PraiseAnimationListener {
    fun onClick()
}
