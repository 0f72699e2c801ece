/*
 * Pinch-zooms the drawee by scaling the whole view about its pivot, with the scale held between 1
 * and MAX_SCALE.
 */
package com.quavolix.frescopainter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * A drawee view that the user zooms with two fingers, between 1x and MAX_SCALE.
 */
public class FrescoZoomView extends DraweeTarget {

    private static final float MAX_SCALE = 3f;
    private ScaleGestureDetector scaleDetector;

    public FrescoZoomView(Context context) {
        super(context);
        init(context);
    }

    public FrescoZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FrescoZoomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // New scale is the current one times the gesture's factor, clamped: at 2.5 a
                // factor of 1.4 gives 3.5, held at 3; shrinking stops at 1. X and Y are always set
                // together, so getScaleX stands for both.
                float scale = Math.max(1f, Math.min(MAX_SCALE, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Claiming ACTION_DOWN keeps the following move events coming to this view, which the
        // detector needs to see the second finger.
        return scaleDetector.isInProgress() || super.onTouchEvent(event)
                || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}
