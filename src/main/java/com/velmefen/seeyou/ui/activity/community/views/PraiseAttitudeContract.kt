package com.velmefen.seeyou.ui.activity.community.views

import android.view.View

/**
 * A praise button of a bottom bar: its count text and its spacing.
 */
interface PraiseAttitudeContract {
    fun getTvCountView(): View

    /**
     * Width in dp of the spacer after the count.
     */
    fun setSpaceWidth(width: Int)

    /**
     * Top margin in dp of the count text.
     */
    fun setTextTopMargin(topMargin: Int)
}
