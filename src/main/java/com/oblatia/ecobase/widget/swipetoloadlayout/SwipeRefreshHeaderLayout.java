/*
 * A FrameLayout that implements RefreshHeaderView and SwipeStatusListener with every callback left
 * empty. On its own it shows only its children and ignores refresh and swipe state changes.
 * Subclasses override the callbacks they need to react.
 */
package com.oblatia.ecobase.widget.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeRefreshHeaderLayout extends FrameLayout implements RefreshHeaderView, SwipeStatusListener {

    /**
     * The constructors chain down to the three-argument form with null attributes and default
     * style 0.
     */
    public SwipeRefreshHeaderLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onMove(int refreshProgress, boolean isDragging, boolean triggerRefresh) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onComplete() {
    }
}
