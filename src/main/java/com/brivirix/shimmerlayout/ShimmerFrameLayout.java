/*
 * Draws a moving white gradient band over a frame layout's children while a repeating animation
 * runs. The animator feeds offset and invalidates the view on each frame. dispatchDraw draws the
 * children, then shifts the shader by offset times the width and fills the view with it. The
 * shader is built in onSizeChanged, so nothing is drawn before the first layout.
 */
package com.brivirix.shimmerlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame layout that, while the shimmer runs, sweeps a light band from left to right over its
 * children (the placeholder shapes of a loading page).
 */
public class ShimmerFrameLayout extends FrameLayout {

    private static final long DURATION = 1200L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    /**
     * At -1 the band, centred at half the width, is shifted one full width left, so its centre
     * sits at minus half a width. At 1 its centre sits at one and a half widths, so each sweep
     * starts and ends off screen.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(-1f, 1f);
    private float offset;

    public ShimmerFrameLayout(Context context) {
        this(context, null);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            offset = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    public void startShimmer() {
        // Calling start on an animator that has already started would restart the sweep from -1.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stopShimmer() {
        animator.cancel();
        // After cancel the animator is no longer started, so this redraw removes the band.
        invalidate();
    }

    public boolean isShimmerStarted() {
        return animator.isStarted();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paint.setShader(new LinearGradient(0, 0, w, 0,
                new int[]{0x00FFFFFF, 0x99FFFFFF, 0x00FFFFFF}, new float[]{0.3f, 0.5f, 0.7f},
                Shader.TileMode.CLAMP));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isShimmerStarted() && paint.getShader() != null) {
            matrix.setTranslate(offset * getWidth(), 0);
            paint.getShader().setLocalMatrix(matrix);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }
}
