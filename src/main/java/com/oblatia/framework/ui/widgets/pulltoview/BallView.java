/*
 * Draws three dots spaced evenly around the view's centre, on a circle whose radius grows with a
 * clamped progress value. Without spinning, the angle follows progress. While loading, an endless
 * animator turns the dots a full circle every 900 ms from rotationStart and redraws on each frame.
 * Detaching from the window stops the animator.
 */
package com.oblatia.framework.ui.widgets.pulltoview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The balls of a pull-to-refresh header: three dots that gather as the page is pulled (progress
 * 0..1) and circle round while it loads.
 */
public class BallView extends View {

    private static final int BALLS = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator spin = ValueAnimator.ofFloat(0f, 360f);
    private float progress;
    private float rotationStart;
    private float angle;

    public BallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0xFF, 0x50, 0x73));
        spin.setDuration(900);
        // Repeats forever; only stopAnimation or detaching stops it.
        spin.setRepeatCount(ValueAnimator.INFINITE);
        spin.addUpdateListener(animation -> {
            // Overwrites angle on each frame, which is why setPullProgress leaves angle alone
            // while spinning.
            angle = rotationStart + (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    /** Pull progress 0..1; when animate is false the balls jump straight there. */
    public void setPullProgress(float progress, boolean animate) {
        // Clamped, so 1.4 draws as 1 and -0.2 as 0.
        this.progress = Math.max(0f, Math.min(1f, progress));
        if (!spin.isRunning()) {
            // Half a turn over a full pull; for example, progress 0.5 with rotationStart 30 gives
            // 120 degrees.
            angle = rotationStart + this.progress * 180f;
        }
        invalidate();
    }

    public void setProgress(float progress, boolean animate) {
        setPullProgress(progress, animate);
    }

    /** The angle the balls turn from. */
    public void setRotationStart(float rotationStart) {
        this.rotationStart = rotationStart;
        invalidate();
    }

    public void startAnimation() {
        // While loading, the dots are drawn fully spread.
        progress = 1f;
        spin.start();
    }

    public void startLoading() {
        startAnimation();
    }

    public void stopAnimation() {
        // angle keeps its last frame value until the next setPullProgress.
        spin.cancel();
        invalidate();
    }

    public void stopLoading() {
        stopAnimation();
    }

    public boolean isAnimating() {
        return spin.isRunning();
    }

    public boolean isLoading() {
        return isAnimating();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator so it no longer invalidates a view that has left the window.
        spin.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // A quarter of the smaller side times progress. A 100 by 80 view at progress 1 gives 20
        // px; at progress 0 all dots overlap at the centre.
        float radius = Math.min(getWidth(), getHeight()) / 4f * progress;
        float dot = 3 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < BALLS; i++) {
            // Dots sit 360 / 3 = 120 degrees apart, starting from angle.
            double a = Math.toRadians(angle + i * 360f / BALLS);
            canvas.drawCircle(cx + (float) (radius * Math.cos(a)), cy + (float) (radius * Math.sin(a)), dot, paint);
        }
    }
}
