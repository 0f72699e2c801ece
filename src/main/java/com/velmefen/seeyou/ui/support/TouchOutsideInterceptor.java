/*
 * Lets an activity react to touches outside a set of views. attachTo inserts a FrameLayout between
 * the decor view and its first child. That layout's intercept hook asks handleOutsideTouch whether
 * to take the event. A touch outside every listed view calls the listener and is intercepted, so
 * the children never receive it.
 */
package com.velmefen.seeyou.ui.support;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TouchOutsideInterceptor {
    @NonNull
    private final int[] ids;

    @Nullable
    private OutsideTouchListener listener;

    private Activity activity;
    /**
     * Views found by id are cached, and ids not found yet are looked up again on later touches.
     */
    private SparseArray<View> viewCache = new SparseArray<>();
    /**
     * Reused buffer for screen coordinates, so no array is allocated on each touch event.
     */
    private int[] location = new int[2];

    public interface OutsideTouchListener {
        void onOutsideTouch();

        boolean isEnabled();
    }

    public TouchOutsideInterceptor(@NonNull int[] ids, @Nullable OutsideTouchListener listener) {
        // The array is copied, so later changes to the caller's array have no effect.
        this.ids = ids.clone();
        this.listener = listener;
    }

    private boolean containsTouchInViews(MotionEvent ev) {
        for (int id : ids) {
            View view = viewCache.get(id);

            if (view == null) {
                view = activity.findViewById(id);

                if (view != null) {
                    viewCache.put(id, view);
                } else {
                    continue;
                }
            }

            if (isTouchInView(ev, view)) {
                return true;
            }
        }

        return false;
    }

    private boolean isTouchInView(MotionEvent ev, View view) {
        view.getLocationOnScreen(location);
        // Uses raw screen coordinates with inclusive edges, so a touch exactly on the border
        // counts as inside.
        return location[0] <= ev.getRawX()
                && location[0] + view.getWidth() >= ev.getRawX()
                && location[1] <= ev.getRawY()
                && location[1] + view.getHeight() >= ev.getRawY();
    }

    private boolean canIntercept() {
        return listener != null && listener.isEnabled();
    }

    private boolean handleOutsideTouch(MotionEvent ev) {
        // Returns false when there is no listener or it is disabled, so events pass through
        // untouched.
        if (!canIntercept()) {
            return false;
        }

        // 当前触摸点在已知ID的View中，不拦截，正常触发touch事件
        if (containsTouchInViews(ev)) {
            return false;
        }

        if (listener != null){
            listener.onOutsideTouch();
        }
        return true;
    }

    public void attachTo(Activity activity) {
        // Only the first attach takes effect. Later calls return early, so the layout is never
        // wrapped twice.
        if (this.activity != null) {
            return;
        }

        this.activity = activity;

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Must run after the content is set, since the decor view's first child is moved into the
        // wrapper.
        View wrappedChild = decorView.getChildAt(0);
        decorView.removeView(wrappedChild);

        InterceptLayout interceptLayout = new InterceptLayout(this.activity);
        interceptLayout.addView(wrappedChild);

        // Index 0 puts the wrapper where the original child was.
        decorView.addView(interceptLayout, 0);
    }

    private class InterceptLayout extends FrameLayout {

        public InterceptLayout(@NonNull Context context) {
            super(context);
        }

        public InterceptLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public InterceptLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return handleOutsideTouch(ev);
        }
    }
}
