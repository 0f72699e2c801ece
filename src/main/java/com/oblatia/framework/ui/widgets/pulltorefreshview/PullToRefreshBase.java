/*
 * Places a header above subclass-supplied content in a vertical LinearLayout and hides it with
 * negative top padding. The header is revealed by scrolling the whole view to a negative Y.
 * onInterceptTouchEvent claims a downward drag once the content reports that it is at its top.
 * onTouchEvent then maps finger travel to scroll and drives a small state machine (reset, pull,
 * release, refreshing), passing each change to the header. On release the view either animates to
 * the header's rest height and calls the listener, or animates back to zero; onRefreshComplete
 * also ends by animating back to zero.
 */
package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A view that refreshes its content when pulled down from the top. The header sits above the
 * content and is pulled into sight at half the finger's speed; released past the header's switch
 * height it stays at its rest height and the listener refreshes, until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Told when the user asked for a refresh. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Finger travel is halved, so a 300 px drag pulls the header 150 px.
     */
    private static final float FRICTION = 2.0f;
    /**
     * Dragging moves the state from RESET to PULL or RELEASE. A release past the switch height
     * moves it to REFRESHING. A shorter release, or onRefreshComplete, moves it back to RESET.
     */
    private static final int STATE_RESET = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final int touchSlop;
    private OnRefreshListener onRefreshListener;
    private boolean pullToRefreshEnabled = true;
    private boolean beingDragged;
    /**
     * The point the pull is measured from; it is moved to where the drag is claimed, so the header
     * does not jump by the slop distance.
     */
    private float initialY;
    private float lastX;
    /**
     * Set only on ACTION_DOWN, so the slop test measures total travel since the finger went down.
     */
    private float lastY;
    private int state = STATE_RESET;
    private ValueAnimator scrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Minimum travel before a move counts as a drag, taken from the platform's scaled touch
        // slop.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = createHeaderLayout(context);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Runs inside this constructor, before any subclass field initializers, so
        // createRefreshableView must not rely on subclass fields.
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Subclasses may override this to use another header; it is called from the constructor,
     * before the content exists.
     */
    protected LoadingLayout createHeaderLayout(Context context) {
        return new DefaultLoadingLayout(context, DefaultLoadingLayout.MODE_PULL_FROM_START, null, null, null);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the content is scrolled to its top, so a pull down moves the header. */
    protected abstract boolean isReadyForPull();

    /** Whether a pull may start; subclasses may allow pulls that do not refresh. */
    protected boolean isPullAllowed() {
        return pullToRefreshEnabled;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The header stays above the visible area until pulled.
        int headerHeight = headerLayout.getMeasuredHeight();
        // The padding is reset only when it differs. For example, a 120 px header gives a top
        // padding of -120, which puts the header just above the top edge and the content at 0.
        if (getPaddingTop() != -headerHeight) {
            setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), getPaddingBottom());
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The content fills the view; the header's height comes on top of it.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // After the normal pass, the content is remeasured to exactly the view's own height, so
        // the header's height is added to the content rather than taken from it. This is skipped
        // for an UNSPECIFIED height, which has no size to match.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && refreshableView.getMeasuredHeight() != height) {
            refreshableView.measure(MeasureSpec.makeMeasureSpec(refreshableView.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // No pull may begin while a refresh runs or when the subclass forbids it; returning false
        // leaves every event to the content.
        if (!isPullAllowed() || state == STATE_REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                lastX = event.getX();
                beingDragged = false;
                headerLayout.onTouchDown();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                float dx = Math.abs(event.getX() - lastX);
                // A drag is claimed only when the finger has moved down more than the slop and
                // more down than sideways, with the content at its top. Upward or sideways moves
                // stay with the content.
                if (dy > touchSlop && dy > dx && isReadyForPull()) {
                    beingDragged = true;
                    initialY = event.getY();
                }
                break;
            default:
                break;
        }
        // Returning true makes the framework send this event and later ones to onTouchEvent
        // instead of to the content.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a claimed drag, the view handles touches as a plain LinearLayout.
        if (!beingDragged) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Upward travel is clamped to zero, so the scroll never goes positive; for
                // example, 300 px down gives -150.
                int scroll = (int) -Math.max(0, (event.getY() - initialY) / FRICTION);
                // Caps the pull at the header's max height, which is 3 times its measured height
                // by default, so a 60 px header stops at -180.
                scroll = Math.max(scroll, -headerLayout.getScrollMaxHeight());
                setHeaderScroll(scroll);
                int pulled = -scroll;
                // State callbacks fire only on a change, not on every move. With a 60 px header, a
                // 61 px pull gives release and 60 px or less gives pull. The first move always
                // leaves RESET for one of the two.
                if (pulled > headerLayout.getScrollSwitchHeight()) {
                    if (state != STATE_RELEASE_TO_REFRESH) {
                        state = STATE_RELEASE_TO_REFRESH;
                        headerLayout.releaseToRefresh();
                    }
                } else if (state != STATE_PULL_TO_REFRESH) {
                    state = STATE_PULL_TO_REFRESH;
                    headerLayout.pullToRefresh();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                // A cancel is treated like a release. A pull that was allowed only by
                // isPullAllowed while refreshing is disabled springs back instead of refreshing.
                if (state == STATE_RELEASE_TO_REFRESH && pullToRefreshEnabled) {
                    startRefreshing();
                } else {
                    state = STATE_RESET;
                    smoothScrollTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefreshing() {
        state = STATE_REFRESHING;
        headerLayout.refreshing();
        // The header switches to refreshing before the scroll heads to -mini height, which is the
        // header's full height by default, so the header stays in sight. The listener is called
        // last, so it may call onRefreshComplete straight away.
        smoothScrollTo(-headerLayout.getScrollMiniHeight());
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    private void setHeaderScroll(int scrollY) {
        // The header receives every offset, from drags and from animation frames alike, so it can
        // follow the pull.
        headerLayout.onPullScroll(scrollY);
        scrollTo(0, scrollY);
    }

    private void smoothScrollTo(int scrollY) {
        // Any running animation is cancelled so that two animators never write the scroll at once.
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), scrollY);
        scrollAnimator.setDuration(200);
        // Each frame goes through setHeaderScroll rather than plain scrollTo, so the header's
        // onPullScroll also sees the spring-back.
        scrollAnimator.addUpdateListener(animation -> setHeaderScroll((Integer) animation.getAnimatedValue()));
        scrollAnimator.start();
    }

    /** Ends a refresh: the header goes back out of sight. */
    public void onRefreshComplete() {
        // The header hears of completion only if a refresh was running, but the spring-back to
        // zero happens in any state.
        if (state == STATE_REFRESHING) {
            headerLayout.onRefreshComplete();
        }
        state = STATE_RESET;
        smoothScrollTo(0);
    }

    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        pullToRefreshEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setPullLabel(String pullLabel) {
        headerLayout.setPullLabel(pullLabel);
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final LoadingLayout getHeaderLayout() {
        return headerLayout;
    }
}
