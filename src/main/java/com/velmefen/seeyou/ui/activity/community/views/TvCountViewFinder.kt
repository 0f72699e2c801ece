package com.velmefen.seeyou.ui.activity.community.views

import android.view.View
import com.oblatia.period.base.R

/**
 * Finds the count text of a praise button's layout.
 */
object TvCountViewFinder {
    @JvmStatic
    fun findTvCountView(view: View): View = view.findViewById<View>(R.id.textView)!!
}
