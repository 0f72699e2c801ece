/*
 * Configures the base praise helper for the small-video screen with white normal and red selected
 * text at size 12, a 34 dp icon, and its own animation asset and progress. It keeps the base
 * initHelper, so it animates through the default PraisePagHelper.
 */
package com.velmefen.seeyou.community.ui.views.attitude.utils

import android.content.Context
import com.velmefen.seeyou.community.ui.views.attitude.PraiseAttitudeView
import com.oblatia.period.base.R

class SmallVideoPraiseAttitudeViewHelper(context: Context, praiseAttitudeView: PraiseAttitudeView) :
    PraiseAttitudeViewHelper(
        context,
        praiseAttitudeView
    ) {
    init {
        setIconNormal(R.drawable.communityui_small_video_icon_love_off)
        setIconSelected(R.drawable.communityui_small_video_icon_love_on)
        setTextColorNormal(R.color.white_an)
        setTextColorSelected(R.color.red_b)
        setTextSize2(12f)
        setImageSize(34f)
        setAnimationProgress(87f)
        setAnimationPath("assets://small_video_like.pag")
    }
}
