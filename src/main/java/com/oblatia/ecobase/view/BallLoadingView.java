/*
 * The drawing state is a status and a progress value. setStatus sets them directly during a pull,
 * while startLoading runs a ValueAnimator that switches to ROTATE and feeds 0..1 per cycle into
 * progress. onDraw derives both ball centres from that pair on each frame, so a change only needs
 * invalidate. stopLoading, which also runs on detach, removes the update listener before
 * cancelling and drops the animator.
 */
package com.oblatia.ecobase.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The pull-to-refresh ball: two balls that move apart as the list is pulled (LEAVE_TRANSLATE,
 * progress 0..1), turn around each other past that (ROTATE, progress in turns), and keep turning
 * while loading.
 */
public class BallLoadingView extends View {

    public enum Status {
        LEAVE_TRANSLATE,
        ROTATE
    }

    private final Paint leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Status status = Status.LEAVE_TRANSLATE;
    private float progress;
    private ValueAnimator animator;

    public BallLoadingView(Context context) {
        this(context, null);
    }

    public BallLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftPaint.setColor(Color.parseColor("#FF4D88"));
        rightPaint.setColor(Color.parseColor("#FFB300"));
    }

    public void setStatus(Status status, float progress) {
        this.status = status;
        this.progress = progress;
        invalidate();
    }

    /**
     * Turns the balls once per duration, repeatCount more times (then forever when listener is
     * null); the listener hears the end.
     */
    public void startLoading(long duration, int repeatCount, Animator.AnimatorListener listener) {
        // Stopping first means repeated calls never leave two animators writing progress.
        stopLoading();
        status = Status.ROTATE;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        // repeatCount counts extra cycles, so 2 gives three turns. It is ignored when there is no
        // listener.
        animator.setRepeatCount(listener == null ? ValueAnimator.INFINITE : repeatCount);
        animator.addUpdateListener(a -> {
            progress = (Float) a.getAnimatedValue();
            invalidate();
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    public void stopLoading() {
        if (animator != null) {
            // Removing update listeners first stops further progress writes after cancel, while an
            // AnimatorListener passed to startLoading still hears the cancel and the end.
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoading();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is a sixth of the shorter side and the full offset is 1.5 radii. For example,
        // a 60x60 view gives radius 10 and offset 15, which puts the centres at (15,30) and
        // (45,30) and keeps both balls inside the view.
        float radius = Math.min(getWidth(), getHeight()) / 6f;
        float distance;
        double angle;
        if (status == Status.LEAVE_TRANSLATE) {
            // Pull progress is clamped to 0..1, so pulling further than 1 keeps the balls at full
            // separation and below 0 keeps them overlapped.
            distance = radius * 1.5f * Math.max(0f, Math.min(1f, progress));
            angle = 0;
        } else {
            distance = radius * 1.5f;
            // Progress counts turns here: 0.25 puts the balls on the vertical axis, with the left
            // one above the centre and the right one below.
            angle = progress * 2 * Math.PI;
        }
        float dx = (float) (distance * Math.cos(angle));
        float dy = (float) (distance * Math.sin(angle));
        canvas.drawCircle(cx - dx, cy - dy, radius, leftPaint);
        canvas.drawCircle(cx + dx, cy + dy, radius, rightPaint);
    }
}
