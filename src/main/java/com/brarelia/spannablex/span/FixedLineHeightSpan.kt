/*
 * Forces each line to a fixed pixel height by rescaling the font descent in proportion and
 * deriving ascent so that descent minus ascent equals height.
 */
package com.brarelia.spannablex.span

import android.graphics.Paint
import android.text.style.LineHeightSpan

import androidx.annotation.IntRange
import androidx.annotation.Px

import kotlin.math.roundToInt

/**
 * 使行高固定
 */
class FixedLineHeightSpan(
    @IntRange(from = 1)
    @Px val height: Int,
) : LineHeightSpan {
    override fun chooseHeight(
        text: CharSequence, start: Int, end: Int,
        spanstartv: Int, lineHeight: Int, fm: Paint.FontMetricsInt,
    ) {
        val old = fm.descent - fm.ascent
        // A zero or negative metric height is left as is, which avoids dividing by zero.
        if (old <= 0) {
            return
        }
        // Ascent -30, descent 10, height 60: old is 40, descent becomes 15, ascent -45.
        fm.descent = (fm.descent * (1f * height / old)).roundToInt()
        fm.ascent = fm.descent - height
    }
}
