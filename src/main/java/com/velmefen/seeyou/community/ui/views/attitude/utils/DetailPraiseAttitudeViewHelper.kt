/*
 * Configures the base praise helper for the detail page with a 24 dp icon, detail icons, a red
 * selected text color, a detail animation asset and a hidden zero count. Its initHelper swaps in
 * DetailPagHelper, which the base constructor creates before these setters run.
 */
package com.velmefen.seeyou.community.ui.views.attitude.utils

import android.content.Context
import com.velmefen.seeyou.community.ui.views.attitude.PraiseAttitudeView
import com.oblatia.period.base.R

class DetailPraiseAttitudeViewHelper(context: Context, praiseAttitudeView: PraiseAttitudeView) :
    PraiseAttitudeViewHelper(
        context,
        praiseAttitudeView
    ) {
    init {
        setIconNormal(R.drawable.communityui_detail_icon_love_on_normal)
        setIconSelected(R.drawable.communityui_detail_icon_love_on_select)
        setTextColorSelected(R.color.red_b)
        setImageSize(24f)
        setAnimationProgress(67.3f)
        setAnimationPath("assets://detail_like.pag")
        setHideWhenZero(true)

    }

    override fun initHelper() {
        setPraiseHelper(DetailPagHelper(context, praiseView))
    }
}
