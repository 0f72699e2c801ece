/*
 * A FrameLayout that can act as a load-more footer and a swipe status listener. Every
 * LoadMoreFooter and SwipeStatusListener callback is empty, so on its own it only lays out its
 * children and ignores load-more and swipe events. Subclasses override the callbacks they need.
 */
package com.oblatia.ecobase.widget.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 上拉加载更多 Layout
 */
public class SwipeLoadMoreFooterLayout extends FrameLayout implements LoadMoreFooter, SwipeStatusListener {

    /**
     * The constructors chain down to the three-argument form with null attributes and default
     * style 0.
     */
    public SwipeLoadMoreFooterLayout(Context context) {
        this(context, null);
    }

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onLoadMore() {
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
    public void onPrepare() {
    }

    @Override
    public void onComplete() {
    }
}
