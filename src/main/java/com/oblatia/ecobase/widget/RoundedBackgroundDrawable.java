/*
 * Paints a rounded rectangle over the drawable's bounds in a fixed colour and radius, and reports
 * the same rounded shape as its outline. With a null colour it paints nothing but still supplies
 * the outline.
 */
package com.oblatia.ecobase.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A rounded-rectangle background: filled with the colour (none when null), and with a rounded
 * outline, so a view with clipToOutline clips its content to the corners.
 */
public class RoundedBackgroundDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Integer color;
    private final int radius;

    public RoundedBackgroundDrawable(Integer color, int radius) {
        this.color = color;
        this.radius = radius;
        if (color != null) {
            paint.setColor(color);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (color != null) {
            // The RectF is rebuilt from the current integer bounds on every draw, so the shape
            // follows bounds changes.
            canvas.drawRoundRect(new RectF(getBounds()), radius, radius, paint);
        }
    }

    @Override
    public void getOutline(Outline outline) {
        outline.setRoundRect(getBounds(), radius);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the corners outside the rounded shape stay unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
