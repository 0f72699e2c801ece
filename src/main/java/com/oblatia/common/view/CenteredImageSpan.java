/*
 * Draws a drawable inline in text, with a choice of vertical placement and an optional horizontal
 * gap that getSize adds to the width reported by the base ImageSpan. Vertical placement starts
 * from the line bottom and is then adjusted by the inherited mVerticalAlignment field.
 */
package com.oblatia.common.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    /**
     * These modes are handled in draw alongside the base ALIGN_BASELINE; any other value,
     * ALIGN_BOTTOM included, keeps the image resting on the line bottom.
     */
    public static final int ALIGN_CENTER_VERTICAL = 2;
    public static final int ALIGN_CUSTOM = 3;

    private int customHeight;
    private int extraWidth;
    private boolean spaceBeforeImage;

    public CenteredImageSpan(Drawable drawable, int mVerticalAlignment) {
        super(drawable, mVerticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        int transY;
        transY = (bottom - drawable.getBounds().bottom);
        // When the flag is false, the image moves right by the extraWidth that getSize reserves,
        // so the gap sits before it; when true, the image is drawn at x and the gap trails it.
        if (!spaceBeforeImage) {
            x += extraWidth;
        }
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= paint.getFontMetricsInt().descent;
        } else if (mVerticalAlignment == ALIGN_CENTER_VERTICAL) {
            // With top 0, bottom 40 and a 16px image, this gives 20 - 8 = 12.
            transY = top + (bottom - top) / 2 - drawable.getBounds().height() / 2;
        } else if (mVerticalAlignment == ALIGN_CUSTOM) {
            if (customHeight > 0) {
                // Centers the image within the last customHeight pixels of the line: bottom 60,
                // customHeight 40 and a 16px image give 60 - 40 + 12 = 32. When customHeight is 0
                // or less, the bottom placement is kept.
                transY = bottom - customHeight + (customHeight - drawable.getBounds().height()) / 2;
            }

        }
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        return super.getSize(paint, text, start, end, fm) + extraWidth;
    }

    public CenteredImageSpan(Drawable drawable, int mVerticalAlignment, int customHeight) {
        this(drawable, mVerticalAlignment);
        this.customHeight = customHeight;
    }

    public CenteredImageSpan(Drawable drawable, int mVerticalAlignment, int customHeight, int extraWidth, boolean spaceBeforeImage) {
        this(drawable, mVerticalAlignment, customHeight);
        this.extraWidth = extraWidth;
        this.spaceBeforeImage = spaceBeforeImage;
    }
}
