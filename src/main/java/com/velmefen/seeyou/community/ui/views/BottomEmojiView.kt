/*
 * Inflates the view_bottom_emoji layout into this frame once, at construction, and adds no state
 * or behaviour of its own.
 */
package com.velmefen.seeyou.community.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.oblatia.framework.inflater.ViewInflaterProvider
import com.oblatia.period.base.R

class BottomEmojiView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    init {
        inflateLayout()
    }

    private fun inflateLayout() {
        // Passing attachToRoot true makes the inflated views children of this frame, so calling
        // this a second time would duplicate them.
        ViewInflaterProvider.from(context).getLayoutInflater().inflate(R.layout.view_bottom_emoji, this, true)
    }
}
