/*
 * Intercepts a child's touch stream once a single finger has moved vertically past the touch slop
 * and farther than sideways. The drag then goes to OnMDragListener (start, move, end), and the
 * shrink fraction goes to OnMDragExtListener. onTouchEvent runs the same intercept check for
 * touches no child took. Without a drag listener nothing is ever taken.
 */
package com.oblatia.period.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A layout that takes a vertical one-finger drag for itself and reports it: where it moved, how
 * far it shrinks the content, and where it was let go. While disabled (a long image) a drag is
 * taken only when the long-image listener allows it at that edge.
 */
public class DragRelativeLayout extends RelativeLayout {

    public interface OnMDragListener {
        void onDragStart();

        void onDragMove(float dx, float dy);

        void onDragEnd(float dy);
    }

    public interface OnMDragExtListener {
        /** fraction runs from 1 (not moved) down as the drag goes further. */
        void onDragScale(float fraction);
    }

    public interface OnLongPicListener {
        boolean canDragFromTop();

        boolean canDragFromBottom();
    }

    /**
     * How far in pixels a finger must move before it counts as a drag, from the platform's scaled
     * value.
     */
    private final int touchSlop;
    private boolean disabled;
    private boolean dragging;
    private float downX;
    private float downY;
    private OnMDragListener dragListener;
    private OnMDragExtListener extListener;
    private OnLongPicListener longPicListener;

    public DragRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setIsDisable(boolean disable) {
        disabled = disable;
    }

    public void setOnMDragListener(OnMDragListener listener) {
        dragListener = listener;
    }

    public void setOnMDragExtListener(OnMDragExtListener listener) {
        extListener = listener;
    }

    public void setOnMDragLongPicListener(OnLongPicListener listener) {
        longPicListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Two or more fingers, such as a pinch zoom, are left to the children.
        if (dragListener == null || ev.getPointerCount() > 1) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // Each new gesture starts out not dragging, measured from its own down point.
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            float dy = ev.getY() - downY;
            // With a slop of 24, a move of dy 30 and dx 10 starts a drag; dy 30 with dx 40 stays
            // with the child.
            if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX) && canDrag(dy)) {
                dragging = true;
                dragListener.onDragStart();
            }
        }
        return dragging;
    }

    private boolean canDrag(float dy) {
        if (!disabled) {
            return true;
        }
        // A downward drag (dy > 0) asks canDragFromTop and an upward one asks canDragFromBottom.
        // With no listener, a disabled layout never drags.
        return longPicListener != null && (dy > 0 ? longPicListener.canDragFromTop() : longPicListener.canDragFromBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging && !onInterceptTouchEvent(ev)) {
            // Claims the down whenever a drag listener is set, so later moves reach this method
            // even over children that ignore touches.
            return super.onTouchEvent(ev) || (dragListener != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN);
        }
        // Measured from the down point, not the last move, so listeners always get the total
        // offset.
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragListener.onDragMove(ev.getX() - downX, dy);
                if (extListener != null) {
                    // With a height of 1200, dy -300 gives a fraction of 0.75; from the full
                    // height onward it stays 0.
                    extListener.onDragScale(1 - Math.min(1f, Math.abs(dy) / Math.max(1, getHeight())));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared before onDragEnd, so the next gesture starts fresh whatever the listener
                // does.
                dragging = false;
                dragListener.onDragEnd(dy);
                break;
            default:
                break;
        }
        return true;
    }
}
