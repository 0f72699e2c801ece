/*
 * Draws a filled heart whose size is the smaller view side times progress times scale. setProgress
 * grows it as the page is pulled; startPulsing sets progress to 1 and animates scale between 1 and
 * 0.8 without end; reset stops the animation and empties the heart.
 */
package com.oblatia.framework.ui.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** A heart that fills up as the page is pulled (progress 0..1) and beats while it refreshes. */
public class HeartView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heart = new Path();
    private float progress;
    private float scale = 1f;
    private ValueAnimator pulse;

    public HeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0xFF, 0x50, 0x73));
    }

    public void setProgress(float progress) {
        // Clamped to 0..1: 1.4 draws a full heart and -0.2 draws nothing.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public void startPulsing() {
        progress = 1f;
        // The animator is built once and reused, so later starts restart the same beat.
        if (pulse == null) {
            // One beat shrinks the heart to 80% and back over 600 ms, repeating until reset
            // cancels it.
            pulse = ValueAnimator.ofFloat(1f, 0.8f, 1f);
            pulse.setDuration(600);
            pulse.setRepeatCount(ValueAnimator.INFINITE);
            pulse.addUpdateListener(animation -> {
                scale = (float) animation.getAnimatedValue();
                invalidate();
            });
        }
        pulse.start();
    }

    public void reset() {
        if (pulse != null) {
            pulse.cancel();
        }
        scale = 1f;
        progress = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In a 200 × 100 view at progress 0.5 and scale 1, size is 100 × 0.5 = 50; at progress 0
        // nothing is drawn.
        float size = Math.min(getWidth(), getHeight()) * progress * scale;
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        // The heart is centred vertically; two mirrored cubic curves run from a notch 30% down the
        // top to the tip at the bottom.
        float top = (getHeight() - size) / 2f;
        heart.reset();
        heart.moveTo(cx, top + size * 0.3f);
        heart.cubicTo(cx - size * 0.6f, top - size * 0.1f, cx - size * 0.6f, top + size * 0.6f, cx, top + size);
        heart.cubicTo(cx + size * 0.6f, top + size * 0.6f, cx + size * 0.6f, top - size * 0.1f, cx, top + size * 0.3f);
        canvas.drawPath(heart, paint);
    }
}
