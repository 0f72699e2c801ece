/*
 * Keeps this RecyclerView from taking sideways drags. It records where a gesture goes down and, on
 * each move, declines to intercept when the drag is mostly horizontal, leaving the events with the
 * child under the finger.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class FeedRootRecyclerView extends RecyclerView {
    private final int touchSlop;
    private float downX;
    private float downY;

    /**
     * When true, the horizontal check is skipped and the default interception applies to every
     * move.
     */
    private boolean scrollVertically;

    public FeedRootRecyclerView(Context context) throws Throwable {
        this(context, null);
    }

    public FeedRootRecyclerView(Context context, @Nullable AttributeSet attrs) throws Throwable {
        this(context, attrs, 0);
    }

    public FeedRootRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) throws Throwable {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean isScrollVertically() {
        return scrollVertically;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                downX = e.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = e.getY();
                float moveX = e.getX();

                float diffX = Math.abs(moveX - downX);
                float diffY = Math.abs(moveY - downY);
                // With a slop of 16 px, dx 30 and dy 10 go to the child. dx 12 (under the slop)
                // and dx 30 with dy 40 (mostly vertical) both fall to the default logic.
                if (!isScrollVertically() && diffX > touchSlop && diffX > diffY) {
                    return false;
                }
                break;
            default:
                break;
        }

        return super.onInterceptTouchEvent(e);
    }

    public void setScrollVertically(boolean scrollVertically) {
        this.scrollVertically = scrollVertically;
    }
}
