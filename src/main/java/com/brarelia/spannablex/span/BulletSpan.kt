/*
 * Draws a filled round bullet in a paragraph's leading margin and reserves room for it.
 * getLeadingMargin reserves the bullet's diameter plus the gap. drawLeadingMargin paints the
 * circle in the span's color, then restores the paint's color and style.
 */
package com.brarelia.spannablex.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan

import androidx.annotation.ColorInt
import androidx.annotation.IntRange

/**
 * 列表
 */
class BulletSpan(
    @ColorInt val color: Int,
    @IntRange(from = 0) val bulletRadius: Int,
    val gapWidth: Int,
) : LeadingMarginSpan {
    override fun drawLeadingMargin(
        canvas: Canvas, paint: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout?,
    ) {
        // Only the line where this span starts gets a bullet. The text must be Spanned, or the
        // cast throws.
        if ((text as Spanned).getSpanStart(this) == start) {
            val style = paint.style
            val oldColor = paint.color
            paint.color = color
            paint.style = Paint.Style.FILL
            // dir is -1 for right-to-left text, so the circle's center moves left of x.
            canvas.drawCircle(
                (x + dir * bulletRadius).toFloat(),
                (top + bottom) / 2.0f,
                bulletRadius.toFloat(),
                paint
            )
            paint.color = oldColor
            paint.style = style
        }
    }

    override fun getLeadingMargin(first: Boolean): Int {
        return 2 * bulletRadius + gapWidth
    }
}
