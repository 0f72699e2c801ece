/*
 * Wraps BottomSheetBehavior with one flag that gates touch interception, touch handling and the
 * start of nested scrolls. When the flag is false, each override returns false before reaching the
 * superclass, so the sheet ignores both direct drags and scrolls from nested children.
 */
package com.oblatia.framework.ui.photo.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bottom-sheet behaviour the picker can lock: while locked the sheet takes no drag (its state
 * still changes through setState).
 */
public class LockableBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    /**
     * Starts true, so a new behaviour drags like the stock one until Y(false) is called.
     */
    private boolean draggable = true;

    public LockableBottomSheetBehavior() {
    }

    public LockableBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Allows (true) or locks (false) dragging the sheet.
     */
    public void Y(boolean allowDragging) {
        this.draggable = allowDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        // The && short-circuits: while locked the superclass is never called, so it sees no part
        // of the gesture.
        return draggable && super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        return draggable && super.onTouchEvent(parent, child, event);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View directTargetChild,
                                       @NonNull View target, int axes, int type) {
        return draggable && super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }
}
