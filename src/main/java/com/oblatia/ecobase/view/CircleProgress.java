/*
 * Draws a pink, anti-aliased, round-capped stroke along three quarters of a circle, from the top
 * clockwise, sized to the view on each draw.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** The refresh header's spinner: a three-quarter ring, turned by the header's rotate animation. */
public class CircleProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#FF4D88"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twelfth of the smaller side, but at least 2px; for example, a 48px view
        // gets a 4px stroke.
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 12f);
        paint.setStrokeWidth(stroke);
        // Insetting the oval by the full stroke keeps the outer half of the stroke inside the
        // view.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(oval, -90, 270, false, paint);
    }
}
