/*
 * Draws the span's characters as a rounded label. getSize and draw share the same padding, a
 * quarter of the font's ascent-to-descent height on each side, so the drawn background is as wide
 * as the measured span.
 */
package com.oblatia.common.view.endspanview.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/**
 * Draws the span's text in textColor on a rounded rectangle of backgroundColor, padded by half
 * the text height on each side.
 */
class EndSpanRoundBackgroundSpan(
    private val backgroundColor: Int,
    private val textColor: Int,
    private val radius: Float
) : ReplacementSpan() {

    /**
     * For example, ascent -30 and descent 10 give 40 / 4 = 10 px of padding, so a 50 px word
     * measures 70.
     */
    private fun padding(paint: Paint): Float = (paint.descent() - paint.ascent()) / 4

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        return (paint.measureText(text, start, end) + 2 * padding(paint)).toInt()
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        // The paint is shared with the rest of the line, so its colour is saved here and restored
        // after drawing.
        val color = paint.color
        val width = getSize(paint, text, start, end, null)
        paint.color = backgroundColor
        canvas.drawRoundRect(RectF(x, y + paint.ascent(), x + width, y + paint.descent()), radius, radius, paint)
        paint.color = textColor
        canvas.drawText(text ?: "", start, end, x + padding(paint), y.toFloat(), paint)
        paint.color = color
    }
}
