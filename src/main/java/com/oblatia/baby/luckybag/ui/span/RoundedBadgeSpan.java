/*
 * Draws a text range as a badge: a filled rounded rectangle 16dp high with the text painted inside
 * in its own color. getSize measures the text and saves the badge width in a field, and draw reads
 * that field, so getSize must run before draw for the rectangle to have any width. draw changes
 * the color of the paint it is given and leaves it set to textColor.
 */
package com.oblatia.baby.luckybag.ui.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

public class RoundedBadgeSpan extends ReplacementSpan {

    private int backgroundColor;
    private int textColor;
    private float height;
    private float padding;
    /**
     * Written by getSize and read by draw; it stays zero until the first measure.
     */
    private int width;
    private float margin;

    public RoundedBadgeSpan(Context context, int backgroundColor, int textColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
        margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // Offset between the text's vertical center and the line's center, in integer math: with
        // y=40, ascent=-30, descent=8, top=0 and bottom=50 this gives (80-22)/2 - 25 = 29 - 25 =
        // 4.
        int transY = (y + y + paint.getFontMetricsInt().descent + paint.getFontMetricsInt().ascent) / 2 - (bottom + top) / 2;

        // The badge top is the text's ascent line moved by transY, then raised by padding so the
        // text has room above it.
        float badgeTop = y + paint.ascent() - transY - padding;
        RectF rect = new RectF(x, badgeTop, x + width, badgeTop + height);

        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, padding, padding, paint);

        paint.setColor(textColor);
        int textHeight = (int) Math.ceil(paint.getFontMetricsInt().descent - paint.getFontMetricsInt().ascent) + 2;
        // Puts the text box, which is the font height plus 2 px, at the vertical center of the
        // badge, then turns the box's bottom into a baseline by subtracting descent.
        float baseline = badgeTop + (height - textHeight) / 2 + textHeight - paint.getFontMetricsInt().descent;
        canvas.drawText(text.toString(), start, end, x + padding + margin, baseline, paint);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, @Nullable Paint.FontMetricsInt fm) {
        // Adds padding and margin on both sides, and draw starts the text padding+margin in from
        // the left edge, which centers it. fm is left unchanged, so the surrounding text keeps its
        // line height.
        width = (int) (paint.measureText(text, start, end) + padding * 2 + margin * 2);
        return width;
    }
}
