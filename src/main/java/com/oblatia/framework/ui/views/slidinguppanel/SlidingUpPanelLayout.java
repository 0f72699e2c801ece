/*
 * Places the first child at the top and the second child, the panel, at its collapsed or expanded
 * top. A ViewDragHelper drags the panel vertically between those two tops. Each move turns the
 * panel's top into a slide offset for the listeners. Drag-helper states map to DRAGGING, or to
 * EXPANDED or COLLAPSED when idle, and a state is reported only when it changes. On release the
 * panel settles at one end, and computeScroll drives the settling frame by frame.
 */
package com.oblatia.framework.ui.views.slidinguppanel;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout with a main view (first child) and a panel (second child) that the user drags up over
 * it from the bottom, where its top part waits. Listeners hear the slide offset (0 collapsed .. 1 expanded) and state
 * changes; a tap on the main view while the panel is open goes to the fade click listener.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        EXPANDED, COLLAPSED, DRAGGING
    }

    /** Slide progress and state changes of the panel. */
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    private static final int COLLAPSED_HEIGHT_DP = 68;

    private final List<PanelSlideListener> listeners = new ArrayList<>();
    private final ViewDragHelper dragHelper;
    private OnClickListener fadeOnClickListener;
    private PanelState state = PanelState.COLLAPSED;
    private float slideOffset;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the second child can be captured; the main view never moves.
                return child == panel();
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Keeps the top between the expanded top (the smaller value) and the collapsed top
                // (the larger value).
                return Math.max(expandedTop(), Math.min(top, collapsedTop()));
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return collapsedTop() - expandedTop();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                onPanelMoved(top);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // An upward fling (negative y velocity) opens the panel and a downward one closes
                // it. With no velocity, the panel opens only if it is past half way.
                boolean open = yvel < 0 || (yvel == 0 && slideOffset > 0.5f);
                dragHelper.settleCapturedViewAt(releasedChild.getLeft(), open ? expandedTop() : collapsedTop());
                invalidate();
            }

            @Override
            public void onViewDragStateChanged(int dragState) {
                if (dragState == ViewDragHelper.STATE_IDLE) {
                    // Only a panel settled exactly at the expanded top (offset 1) counts as
                    // expanded; any other idle position counts as collapsed.
                    setState(slideOffset >= 1f ? PanelState.EXPANDED : PanelState.COLLAPSED);
                } else if (dragState == ViewDragHelper.STATE_DRAGGING) {
                    setState(PanelState.DRAGGING);
                }
            }
        });
    }

    private View panel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int expandedTop() {
        View panel = panel();
        // Expanded, the panel's bottom meets the layout's bottom; a panel taller than the layout
        // is held at top 0.
        return panel == null ? 0 : Math.max(0, getHeight() - panel.getMeasuredHeight());
    }

    /** Collapsed, the top 68dp of the panel stay in sight for the user to grab. */
    private int collapsedTop() {
        // At density 3, 68dp is 204px, so in a 2000px-high layout the collapsed top is 1796.
        return getHeight() - (int) (COLLAPSED_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    private void onPanelMoved(int top) {
        int range = collapsedTop() - expandedTop();
        // Gives 0 at the collapsed top and 1 at the expanded top. For example, with collapsed 1796
        // and expanded 800, top 1298 gives 498/996 = 0.5. A range of zero or less reports 0.
        slideOffset = range <= 0 ? 0 : (collapsedTop() - top) / (float) range;
        for (PanelSlideListener listener : listeners) {
            listener.onPanelSlide(panel(), slideOffset);
        }
    }

    private void setState(PanelState newState) {
        // A repeated state is dropped, so listeners hear each change once.
        if (newState == state) {
            return;
        }
        PanelState previous = state;
        state = newState;
        for (PanelSlideListener listener : listeners) {
            listener.onPanelStateChanged(panel(), previous, newState);
        }
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    public void setFadeOnClickListener(OnClickListener listener) {
        this.fadeOnClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A fixed height is given exactly, MATCH_PARENT gets the full height exactly, and any
            // other value gets at most the full height. Every child is given exactly the layout's
            // width.
            int childHeight = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(height, lp.height == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            View main = getChildAt(0);
            main.layout(0, 0, main.getMeasuredWidth(), main.getMeasuredHeight());
        }
        View panel = panel();
        if (panel != null) {
            // While dragging, the panel keeps its current top, so a layout pass during a drag does
            // not snap it to an end.
            int top = state == PanelState.EXPANDED ? expandedTop() : collapsedTop();
            if (state == PanelState.DRAGGING) {
                top = panel.getTop();
            }
            panel.layout(0, top, panel.getMeasuredWidth(), top + panel.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View panel = panel();
        // A finger lifted above the open panel's top, over the main view, goes to the fade
        // listener and not to the drag helper.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && state == PanelState.EXPANDED && fadeOnClickListener != null
                && panel != null && ev.getY() < panel.getTop()) {
            fadeOnClickListener.onClick(this);
            return true;
        }
        dragHelper.processTouchEvent(ev);
        // Always consumes the event, so the drag helper receives the rest of the gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        // Keeps posting frames until the settling started in onViewReleased finishes.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }
}
