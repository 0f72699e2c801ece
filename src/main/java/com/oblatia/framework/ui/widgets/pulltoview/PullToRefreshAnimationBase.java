/*
 * Pull-to-refresh container that stacks an optional subclass header view, the refreshable view, a
 * BallLoadingLayout header inserted on top and a footer at the bottom, then hides the header and
 * footer with negative padding. onInterceptTouchEvent decides when a vertical drag belongs to the
 * container. onTouchEvent feeds each move into updateHeaderScroll, which scrolls the layout,
 * resizes and fades the header through setHeaderScroll and moves state between STATE_RESET and
 * STATE_PULL_TO_REFRESH. On release, startRefresh scrolls to the refreshing position and notifies
 * the listener; onRefreshComplete (reached through resetWithAnimation and resetAfterDelay) scrolls
 * back to 0. All animated scrolling goes through SmoothScrollRunnable on the shared handler.
 */
package com.oblatia.framework.ui.widgets.pulltoview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.MainThread;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.gray.DensityUtil;
import com.oblatia.framework.ui.widgets.pulltorefreshview.LoadingLayout;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.sdk.core.LogUtils;

public abstract class PullToRefreshAnimationBase<T extends View> extends LinearLayout {

    /**
     * Modes are bit flags: MODE_BOTH (0x3) is MODE_PULL_DOWN | MODE_PULL_UP, and
     * MODE_BOTH_FALLBACK has the same value.
     */
    public static final int MODE_PULL_DOWN = 0x1;
    public static final int MODE_PULL_UP = 0x2;
    public static final int MODE_BOTH = 0x3;
    protected static final int MODE_BOTH_FALLBACK = 3;
    public static final String LOG_TAG = "PullToRefreshAnimationBase";

    /**
     * State 3, not declared here, marks a refresh started by setRefreshing or
     * setRefreshingInternal; isRefreshing treats it like STATE_RELEASE_TO_REFRESH.
     */
    protected static final int STATE_RESET = 0;
    protected static final int STATE_PULL_TO_REFRESH = 1;
    protected static final int STATE_RELEASE_TO_REFRESH = 2;
    private int touchSlop;
    /**
     * Height the header or footer must be hidden by; after init in MODE_BOTH it holds the footer's
     * measured height.
     */
    private int headerHeight;
    private float initialX;
    private float initialY;

    /**
     * Vertical movement since the previous move event only, because onTouchEvent rebases initialY
     * after every move.
     */
    private float dragDelta;

    /**
     * Drag distance is divided by this, so at 2.0 the content moves half as far as the finger.
     */
    private float friction = 2.0f;
    private boolean isBeingDragged = false;
    private boolean touchEnabled = true;
    /**
     * Direction of the drag in progress; in MODE_BOTH it stays 0 until onInterceptTouchEvent picks
     * a direction, or until setCurrentMode or setMode sets it.
     */
    private int currentMode;
    protected int state = STATE_RESET;

    protected int mode = MODE_PULL_DOWN;

    private boolean disableScrollingWhileRefreshing = true;
    private boolean pullToRefreshEnabled = true;
    public T refreshableView;
    private BallLoadingLayout headerLayout;
    private LoadingLayout footerLayout;

    private PullToRefreshBase.OnRefreshListener onRefreshListener;
    private SmoothScrollRunnable smoothScrollRunnable;
    // 刷新时间
    long lastPullTime;
    /**
     * Created on the constructing thread and shared by every SmoothScrollRunnable, so stop() can
     * remove a pending frame.
     */
    private final Handler handler = new Handler();

    private OnRefreshStateListener refreshStateListener;

    // 为true时刷新结束后立即收起，不等待完成提示
    private boolean ignoreComplete = false;

    public PullToRefreshAnimationBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshAnimationBase(Context context, int mode) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    public PullToRefreshAnimationBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * The header from createHeaderView goes in first and the refreshable view after it. The
     * BallLoadingLayout header is then inserted at index 0, above both, while the footer is
     * appended last. The header and footer are each measured once here so the padding can hide
     * exactly their height.
     */
    private void init(Context context, AttributeSet attrs) {
        this.setOrientation(LinearLayout.VERTICAL);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);

        if (a.hasValue(R.styleable.PullToRefresh_mode)) {
            mode = a.getInteger(R.styleable.PullToRefresh_mode, MODE_PULL_DOWN);
        }

        View hv = createHeaderView(context);
        if (null != hv) {
            addView(hv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.0f));
        }

        refreshableView = createRefreshableView(context, attrs);
        addRefreshableView(context, refreshableView);

        String pullLabel = context.getString(R.string.pull_to_refresh_anim_pull_label);

        String refreshingLabel = context.getString(R.string.pull_to_refresh_anim_refreshing_label);
        String releaseLabel = context.getString(R.string.pull_to_refresh_anim_release_label);

        // A pull-up-only layout never creates headerLayout, so header calls elsewhere either check
        // for null or are only reached in pull-down mode.
        if (mode == MODE_PULL_DOWN || mode == MODE_BOTH) {

            headerLayout = new BallLoadingLayout(context, releaseLabel, pullLabel, refreshingLabel);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = 0;
            addView(headerLayout, 0, lp);

            // Measured before any layout pass so headerHeight is known when the padding below is
            // set.
            measureView(headerLayout);
            headerHeight = headerLayout.getMeasuredHeight();

            // 完成动画结束后恢复可下拉刷新
            headerLayout.setFinishListener(new BallLoadingLayout.OnFinishListener() {
                @Override
                public void onFinish() {
                    setPullToRefreshEnabled(true);
                }
            });
        }

        if (mode == MODE_PULL_UP || mode == MODE_BOTH) {

            footerLayout = new BallLoadingLayout(context, releaseLabel, pullLabel, refreshingLabel);

            addView(footerLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            measureView(footerLayout);
            // Overwrites the header's height, so in MODE_BOTH both paddings and every threshold
            // use the footer's height.
            headerHeight = footerLayout.getMeasuredHeight();

        }

        if (a.hasValue(R.styleable.PullToRefresh_headerTextColor)) {
            int textColor = a
                    .getColor(R.styleable.PullToRefresh_headerTextColor, Color.BLACK);
            if (null != headerLayout) {
                headerLayout.setTextColor(textColor);
            }
            if (null != footerLayout) {
                footerLayout.setTextColor(textColor);
            }
        }


        a.recycle();

        // 初始时隐藏头部/底部布局
        switch (mode) {
            // Negative padding pulls the hidden view outside the bounds; for example, a 120 px
            // header gives a top padding of -120 and stays out of sight until scrollY reaches
            // -120.
            case MODE_PULL_UP:
                setPadding(0, 0, 0, -headerHeight);
                break;
            case MODE_BOTH:
                setPadding(0, -headerHeight, 0, -headerHeight);
                break;
            case MODE_PULL_DOWN:
            default:
                setPadding(0, -headerHeight, 0, 0);
                break;
        }
        // MODE_BOTH leaves currentMode for the first drag to decide.
        if (mode != MODE_BOTH) {
            currentMode = mode;
        }

    }

    /**
     * Asks the subclass whether its content sits at the edge a pull can start from. In MODE_BOTH
     * either edge counts; when neither does, the case falls through to the default false.
     */
    private boolean isReadyForPull() {

        switch (mode) {

            case MODE_PULL_DOWN:
                return isReadyForPullStart();

            case MODE_PULL_UP:
                return isReadyForPullEnd();

            case MODE_BOTH:
                if (isReadyForPullEnd() || isReadyForPullStart()) {
                    return true;
                }

            default:
                return false;
        }
    }

    /**
     * Measures a view outside a layout pass to learn its natural height. The width comes from an
     * unspecified parent spec of size 0. A positive layout height is used exactly, and any other
     * height is left unspecified so the view picks its own.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * The immediate path only completes a refresh that is actually under way. Otherwise the time
     * since lastPullTime decides. With a BallLoadingLayout header and under 1000 ms, it completes
     * at once without checking state. Under 500 ms, it waits 500 ms and then checks. Any longer
     * gap completes only if state is not STATE_RESET.
     */
    private final void resetAfterDelay(final boolean immediate) {
        if (immediate) {
            if (state != STATE_RESET) {
                onRefreshComplete();
            }
        } else {
            final long now = System.currentTimeMillis();
            if (headerLayout instanceof BallLoadingLayout && (now - lastPullTime) < 1000) {
                onRefreshComplete();
            } else if ((now - lastPullTime) < 500) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (state != STATE_RESET) {
                            onRefreshComplete();
                        }
                    }
                }, 500);
            } else {
                if (state != STATE_RESET) {
                    onRefreshComplete();
                }
            }
        }
    }

    /**
     * Cancels any running scroll first so two runnables never fight over scrollY. When the layout
     * already sits at y, nothing is posted and the end-of-scroll refreshState call is skipped.
     */
    protected final void smoothScrollTo(int y) {
        if (null != smoothScrollRunnable) {
            smoothScrollRunnable.stop();
        }

        if (this.getScrollY() != y) {
            smoothScrollRunnable = new SmoothScrollRunnable(handler, getScrollY(), y);
            handler.post(smoothScrollRunnable);
        }
    }

    /**
     * Adds the refreshable view below the header, filling the remaining space.
     */
    protected void addRefreshableView(Context context, T refreshableView) {
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    public boolean isBeingDragged() {
        return isBeingDragged;
    }

    public final int getCurrentMode() {
        return currentMode;
    }

    protected final LoadingLayout getFooterLayout() {
        return footerLayout;
    }

    public float getFriction() {
        return friction;
    }

    protected final int getHeaderHeight() {
        return headerHeight;
    }

    public final LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    protected final int getMode() {
        return mode;
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public boolean isPullUpState() {
        return getCurrentMode() == MODE_PULL_UP;
    }

    public final boolean isDisableScrollingWhileRefreshing() {
        return disableScrollingWhileRefreshing;
    }

    public boolean isIgnoreComplete() {
        return ignoreComplete;
    }

    public final boolean isPullToRefreshEnabled() {
        return pullToRefreshEnabled;
    }

    // 3: 手动触发的刷新
    public final boolean isRefreshing() {
        // True for STATE_RELEASE_TO_REFRESH, set by startRefresh, and for 3, set by the manual
        // paths.
        return state == STATE_RELEASE_TO_REFRESH || state == 3;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            if (!pullToRefreshEnabled) {
                return false;
            }

            // 触摸开启时才允许控件点击
            if (!touchEnabled) {
                return false;
            }

            final int action = event.getAction() & MotionEvent.ACTION_MASK;

            // With a second pointer, an up or cancel is intercepted so the child does not get it.
            if (event.getPointerCount() > 1) {
                if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                    return true;
                }
            }

            // A lifted finger ends any drag and lets the event reach the child.
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                isBeingDragged = false;
                return false;
            }

            switch (action) {
                case MotionEvent.ACTION_MOVE: {
                    if (isReadyForPull()) {
                        final float y = event.getY();
                        final float dy = y - initialY;
                        final float yDiff = Math.abs(dy);
                        final float xDiff = Math.abs(event.getX() - initialX);
                        // The move must exceed the touch slop and be more vertical than
                        // horizontal. Past the slop, dy is far from zero, so its sign alone picks
                        // between the header branch and the footer branch.
                        if (yDiff > touchSlop && yDiff > xDiff) {
                            // 刷新顶部下拉
                            if ((mode == MODE_PULL_DOWN || mode == MODE_BOTH) && dy >= 0.0001f && isReadyForPullStart()) {

                                // Rebasing initialY here means the pull starts from this point,
                                // not from the original touch, so the header does not jump by the
                                // slop distance.
                                initialY = y;
                                isBeingDragged = true;
                                if (null != refreshStateListener) {
                                    refreshStateListener.onDragStarted();
                                }
                                if (mode == MODE_BOTH) {
                                    currentMode = MODE_PULL_DOWN;
                                }

                            } else if ((mode == MODE_PULL_UP || mode == MODE_BOTH) && dy <= 0.0001f && isReadyForPullEnd()) {
                                // 刷新底部上拉
                                initialY = y;
                                isBeingDragged = true;
                                if (mode == MODE_BOTH) {
                                    currentMode = MODE_PULL_UP;
                                }
                            }
                        }
                    }
                    break;
                }

                case MotionEvent.ACTION_DOWN: {
                    if (isReadyForPull()) {
                        initialY = event.getY();
                        initialX = event.getX();
                        isBeingDragged = false;
                        // Called without a null check, so in pull-up-only mode the exception is
                        // caught below and the method returns false.
                        headerLayout.onIdle();
                    }
                    break;
                }
            }

            // Any event that leaves no drag running zeroes lastPullTime, so resetAfterDelay(false)
            // takes its last branch and completes whatever non-reset state is left.
            if (!isBeingDragged) {
                lastPullTime = 0l;
                resetAfterDelay(false);
            }

            return isBeingDragged;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        try {
            // 触摸事件在不开启时失效
            if (!touchEnabled) {
                return false;
            }
            if (!pullToRefreshEnabled) {
                return false;
            }

            // A down on a screen edge is not handled here.
            if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
                return false;
            }


            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_MOVE: {
                    if (isBeingDragged) {
                        final float y = event.getY();
                        switch (currentMode) {
                            // 刷新顶部下拉
                            case MODE_PULL_DOWN:
                                // Pulling down gives a positive delta; for example, y moving from
                                // 300 to 330 gives 30.
                                dragDelta = (y - initialY);
                                break;
                            // 刷新底部上拉
                            case MODE_PULL_UP:
                                // An upward move is positive here, so it scrolls the footer in.
                                dragDelta = (initialY - y);
                                break;
                            default:
                                break;
                        }
                        // initialY is updated only after the scroll, so each move contributes only
                        // its own increment.
                        updateHeaderScroll();
                        initialY = y;

                        return true;
                    }
                    break;
                }

                case MotionEvent.ACTION_DOWN: {
                    if (isReadyForPull()) {
                        initialY = event.getY();
                        return true;
                    }
                    break;
                }

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    if (isBeingDragged) {
                        isBeingDragged = false;
                        if (null != refreshStateListener) {
                            refreshStateListener.onReleased();
                        }
                        // STATE_PULL_TO_REFRESH means the pull passed the release distance.
                        // Releasing then scrolls to the refreshing position and notifies the
                        // listener, and any other release springs back to 0.
                        if (state == STATE_PULL_TO_REFRESH && onRefreshListener != null) {

                            startRefresh(true, headerHeight);
                            onRefreshListener.onRefresh();

                        } else {
                            smoothScrollTo(0);
                        }

                        return true;
                    }
                    break;
                }

                case MotionEvent.ACTION_POINTER_DOWN: {
                    // Resets the reference to the event's primary Y, so the next move measures
                    // from here instead of jumping.
                    initialY = event.getY();
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP: {
                    initialY = event.getY();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public final void reset() {
        resetWithAnimation(false);
    }

    /**
     * Runs the header's pull progress from 1 to 0 over 150 ms, then hands over to resetAfterDelay
     * with the same flag; reset() uses the non-immediate path.
     */
    public final void resetWithAnimation(final boolean immediate) {
        ValueAnimator resetAnimator = new ValueAnimator();
        resetAnimator.setDuration(150);
        resetAnimator.setFloatValues(1f, 0f);
        resetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float progress = (float) valueAnimator.getAnimatedValue();
                if (null != headerLayout) {
                    headerLayout.setPullProgress(progress, true);
                }
            }
        });
        resetAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                resetAfterDelay(immediate);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        resetAnimator.start();
    }

    public void setBeingDragged(boolean isBeingDragged) {
        this.isBeingDragged = isBeingDragged;
    }

    public void setCompleteText(String str) {

        if (null != headerLayout) {
            headerLayout.setCompleteText(str);
        }
    }

    public void setCurrentMode(int currentMode) {
        this.currentMode = currentMode;
    }

    public final void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
        this.disableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
    }

    public void setFriction(float friction) {
        this.friction = friction;
    }

    public void setIgnoreComplete(boolean ignoreComplete) {
        this.ignoreComplete = ignoreComplete;
    }

    @Override
    public void setLongClickable(boolean longClickable) {
        // Applies to the refreshable view and not to this container.
        getRefreshableView().setLongClickable(longClickable);
    }

    public void setMode(int mode) {

        // Only the two fields change. The header and footer views and the padding set up in init
        // stay as they were.
        this.mode = mode;
        currentMode = mode;

    }

    public final void setOnRefreshListener(PullToRefreshBase.OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public final void setOnRefreshStateListener(OnRefreshStateListener listener) {
        this.refreshStateListener = listener;
    }

    @Deprecated
    public void setPullLabel(String pullLabel) {
        if (null != headerLayout) {
            headerLayout.setPullLabel(pullLabel);
        }
        if (null != footerLayout) {
            footerLayout.setPullLabel(pullLabel);
        }
    }

    /**
     * Enables or disables pull-to-refresh touch handling.
     *
     * @param enable - Whether PTR should be enabled
     */
    public final void setPullToRefreshEnabled(boolean enable) {
        pullToRefreshEnabled = enable;
    }

    /**
     * 设置刷线中状态, 以便于动画使用
     *
     * @param refreshing
     */
    public final void setRefreshing(boolean refreshing) {

        // Skipped while a refresh is under way. The refreshing flag is passed on as the doScroll
        // flag, and the state is then raised from 2 to 3 to mark a manual refresh.
        if (!isRefreshing()) {
            startRefresh(refreshing, headerHeight);
            state = 3;
        }
    }

    @Deprecated
    public void setRefreshingLabel(String refreshingLabel) {
        if (null != headerLayout) {
            headerLayout.setRefreshingLabel(refreshingLabel);
        }
        if (null != footerLayout) {
            footerLayout.setRefreshingLabel(refreshingLabel);
        }
    }

    @Deprecated
    public void setReleaseLabel(String releaseLabel) {

        if (null != headerLayout) {
            headerLayout.setReleaseLabel(releaseLabel);
        }
        if (null != footerLayout) {
            footerLayout.setReleaseLabel(releaseLabel);
        }
    }

    public void setTouchEnable(boolean enable) {
        touchEnabled = enable;
    }

    protected void updateHeaderScroll() {
        // Turns the latest drag increment into a new scrollY, then updates the header and state.
        final int y = getScrollY();
        int newScrollValue = y;
        switch (currentMode) {
            // 刷新顶部下拉
            case MODE_PULL_DOWN:
                // Pulling down makes scrollY more negative; for example, scrollY -100, dragDelta
                // 30 and friction 2 give -100 - 15 = -115. A positive result that also passes the
                // -getScrollMaxHeight() check is reset to 0, so an upward drag stops at rest. No
                // lower bound is applied here.
                newScrollValue = y - Float.valueOf((dragDelta / friction)).intValue();
                if (newScrollValue >= (-headerLayout.getScrollMaxHeight())
                        && newScrollValue > 0) {
                    newScrollValue = 0;
                }
                break;
            // 刷新底部上拉
            case MODE_PULL_UP:
                // Pulling up makes scrollY positive and is clamped between 0 and the footer's
                // maximum scroll height.
                newScrollValue = y
                        + Float.valueOf((dragDelta / friction)).intValue();
                // Pull-up scroll is kept within 0 to the footer's maximum scroll height.
                if (newScrollValue > footerLayout.getScrollMaxHeight()) {
                    newScrollValue = footerLayout.getScrollMaxHeight();
                } else if (newScrollValue < 0) {
                    newScrollValue = 0;
                }
                break;
        }


        setHeaderScroll(newScrollValue, newScrollValue - y);
        if (currentMode == MODE_PULL_UP) {
            if (newScrollValue != 0) {
                // Crossing the footer threshold switches to STATE_PULL_TO_REFRESH and shows the
                // pull text, and dropping back to the switch height or below resets it. A scrollY
                // of exactly 0 changes no state.
                if (state == STATE_RESET
                        && (headerHeight < Math.abs(newScrollValue) || Math.abs(newScrollValue) > footerLayout
                        .getScrollSwitchHeight())) {
                    state = STATE_PULL_TO_REFRESH;
                    if (null != footerLayout) {
                        footerLayout.showPullText();
                    }
                } else if (state == STATE_PULL_TO_REFRESH
                        && footerLayout.getScrollSwitchHeight() >= Math.abs(newScrollValue)) {
                    state = STATE_RESET;
                    if (null != footerLayout) {
                        footerLayout.resetText();
                    }
                }
            }

        } else {
            // Same rule for the header, using getReleaseDistance. For example, with a release
            // distance of 150, scrollY -160 arms the refresh and -140 disarms it.
            if (newScrollValue != 0) {
                if (state == STATE_RESET
                        && Math.abs(newScrollValue) > headerLayout.getReleaseDistance()) {
                    state = STATE_PULL_TO_REFRESH;
                    headerLayout.showPullText();
                } else if (state == STATE_PULL_TO_REFRESH
                        && headerLayout.getReleaseDistance() >= Math.abs(newScrollValue)) {
                    state = STATE_RESET;
                    headerLayout.resetText();
                }
            }
        }
    }

    public void refreshHeaderPadding() {

        // Remeasures the header after its content changes and hides it again. The pull-down case
        // hides 5 px more than the measured height.
        measureView(headerLayout);

        headerHeight = headerLayout.getMeasuredHeight();

        switch (mode) {
            case MODE_PULL_UP:
                setPadding(0, 0, 0, -headerHeight);
                break;
            case MODE_BOTH:
                setPadding(0, -headerHeight, 0, -headerHeight);
                break;
            case MODE_PULL_DOWN:
            default:
                setPadding(0, (-headerHeight) - 5, 0, 0);
                break;
        }

    }

    protected void onRefreshComplete() {

        // Stops the drag before the header animation plays, so a late move event cannot re-arm the
        // refresh.
        state = STATE_RESET;
        isBeingDragged = false;


        // With ignoreComplete the header's loading animation is cancelled; otherwise it plays.
        if (null != headerLayout) {
            // 忽略完成提示时取消加载动画
            if (isIgnoreComplete()) {
                if (headerLayout instanceof BallLoadingLayout) {
                    headerLayout.cancelLoading();
                } else {
                    headerLayout.playLoadingAnimation();
                }
            } else {
                headerLayout.playLoadingAnimation();
            }

        }
        if (null != footerLayout) {
            footerLayout.playLoadingAnimation();
        }

        // Stops any scroll still running before the layout is scrolled back to 0.
        if (null != smoothScrollRunnable) {
            smoothScrollRunnable.stop();
        }

        // 忽略完成提示时立即收起
        if (isIgnoreComplete()) {
            smoothScrollTo(0);
        } else {
            // 否则等待完成提示显示后再收起
            Handler dHandler = new Handler();
            // Waits for the header's completion text time plus its dismiss delay before scrolling
            // back, or 500 ms when there is no header.
            dHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(0);
                }
            }, headerLayout != null ? headerLayout.getShowCompleteTextDuration() + headerLayout.getLoadingTextDissmissDelay() : 500);
        }


    }

    /**
     * @param y     滚动位置
     * @param delta 本次滚动的变化量
     */
    protected final void setHeaderScroll(int y, int delta) {

        try {
            // A pull-up-only layout has no header; only the scroll applies.
            if (null == headerLayout) {
                // Without a header, only the layout is scrolled.
                scrollTo(0, y);
                return;
            }
            headerLayout.onHeaderScroll(y);
            // While less than the header's height is revealed, the header shrinks to the revealed
            // height. For example, with headerHeight 120 and y -30 the height is 30, the top
            // margin 90 and the top padding -45. Fully revealed or at rest, it returns to
            // WRAP_CONTENT with no margin.
            if (Math.abs(y) < headerHeight && y != 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
                params.height = Math.abs(y);
                params.topMargin = headerHeight - Math.abs(y);
                headerLayout.setPadding(0, -(params.topMargin) / 2, 0, 0);
                headerLayout.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                params.topMargin = 0;
                headerLayout.setPadding(0, 0, 0, 0);
                headerLayout.setLayoutParams(params);
            }
            scrollTo(0, y);
            float pullProgress = 1.0f;

            int interval = Math.abs(y);
            // The header fades in across its own height; at |y| 60 of 120 the alpha is 0.5.
            float alpha = interval <= headerHeight ? (interval / (1.0f * headerHeight)) : 1.0f;
            headerLayout.setAlpha(alpha);
            if (interval > headerHeight) {
                int dragThreshold = headerHeight;
                // Past the header's height, the progress rises from 0 to 1 over the next third of
                // headerHeight. With headerHeight 120 and |y| 140 it is (140 - 120) / 40 = 0.5,
                // and from |y| 160 on it stays at 1.
                if (interval <= dragThreshold * 4 / 3.0f) {
                    pullProgress = (interval - dragThreshold) / (1.0f * dragThreshold / 3.0f);
                } else {
                    pullProgress = 1.0f;
                }

                headerLayout.setPullProgress(pullProgress, true);
                // Moves the header up by half the overshoot, in integer pixels; an overshoot of 20
                // gives -10.
                headerLayout.setTranslationY(-(interval - headerHeight) / 2);

                if (pullProgress >= 1.0f) {
                    // Beyond full progress the rotation start grows by 1 for every 80 dp of extra
                    // pull.
                    headerLayout.setRotationStart((interval - dragThreshold * 4 / 3.0f) / DensityUtil.dp2px(80f));
                }
            } else {
                headerLayout.setPullProgress(0.0f, true);
                headerLayout.setTranslationY(0);
            }
            LogUtils.i(LOG_TAG, "setHeaderScroll y:" + y + "==>height:" + headerHeight + "==>delta:" + delta);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void manualRefresh() {

        // 在刷新之前确保是顶部刷新状态
        setCurrentMode(MODE_PULL_DOWN);
        // Setting the mode to pull-down first makes startRefresh scroll to -headerHeight so the
        // header shows, even after a pull-up.
        setRefreshing(true);

    }

    public final void setRefreshingInternal(boolean doScroll, int headerHeight) {
        if (!isRefreshing()) {
            startRefresh(doScroll, headerHeight);
            state = 3;
        }
    }

    public void startRefresh(boolean doScroll, int headerHeight) {
        // Disabling pulls here means only the header's finish listener turns them back on; without
        // a header, pulls stay enabled.
        state = STATE_RELEASE_TO_REFRESH;
        if (null != headerLayout) {
            setPullToRefreshEnabled(false);
            headerLayout.onRefreshStart();
            headerLayout.refreshState();
        }

        if (null != footerLayout) {
            footerLayout.onRefreshStart();
            footerLayout.refreshState();
        }
        // 设置刷新触发时间,用以在没有刷新回调的情况下延迟退出刷新
        lastPullTime = System.currentTimeMillis();

        // The headerHeight parameter shadows the field. Pull-down scrolls to its negative so the
        // header shows, and pull-up scrolls to its positive so the footer shows.
        if (doScroll) {

            smoothScrollTo(currentMode == MODE_PULL_DOWN ? headerHeight * (-1) : headerHeight);
        }
    }

    protected abstract View createHeaderView(Context context);

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Subclasses report whether their content is at the top, so a pull-down may begin.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * Subclasses report whether their content is at the bottom, so a pull-up may begin.
     */
    protected abstract boolean isReadyForPullEnd();

    @MainThread
    public interface OnRefreshStateListener {

        /**
         * Called only when a pull-down drag is recognised.
         */
        void onDragStarted();

        void onPullProgress(int scrollY, float progress);

        /**
         * Called when a recognised drag ends by up or cancel, before any refresh starts.
         */
        void onReleased();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Animates scrollY from startY to targetY over DURATION ms, reposting itself every FRAME_DELAY
     * ms on the shared handler and applying each frame through setHeaderScroll.
     */
    final class SmoothScrollRunnable implements Runnable {

        static final int DURATION = 200;
        static final int FRAME_DELAY = 16;
        private final Handler handler;
        private final Interpolator interpolator;
        private final int targetY;
        private final int startY;
        private boolean continueRunning = true;
        /**
         * -1 means the first frame has not run; that frame only records the time and moves
         * nothing.
         */
        private long startTime = -1;
        private int currentY = -1;

        public SmoothScrollRunnable(Handler handler, int fromY, int toY) {
            this.handler = handler;
            this.startY = fromY;
            this.targetY = toY;
            interpolator = new AccelerateDecelerateInterpolator();
        }

        public void stop() {
            this.continueRunning = false;
            this.handler.removeCallbacks(this);
        }

        @Override
        public void run() {

            /**
             * Only set startTime if this is the first time we're starting,
             * else actually calculate the Y delta
             */
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            } else {

                /**
                 * We do do all calculations in long to reduce software float
                 * calculations. We use 1000 as it gives us good accuracy and
                 * small rounding errors
                 */
                long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / DURATION;
                // Elapsed time is scaled to 0..1000 of the duration and clamped, so late frames
                // land exactly on the target.
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

                // For example, from -120 to 0 at 100 ms: normalizedTime is 500,
                // AccelerateDecelerate gives 0.5, deltaY is -60 and currentY is -60.
                int deltaY = Math.round((startY - targetY)
                        * interpolator.getInterpolation(normalizedTime / 1000f));
                currentY = startY - deltaY;// 根据滑动过程动态设置最新的滑动距离
                setHeaderScroll(currentY, deltaY); // 内部调用scrollTo()
                LogUtils.i(LOG_TAG, "SmoothScrollRunnable currentY：" + currentY + "==》deltaY:" + deltaY);
            }

            // If we're not at the target Y, keep going...
            if (continueRunning && targetY != currentY) {

                // Repeats until currentY equals targetY or stop() clears continueRunning.
                handler.postDelayed(this, FRAME_DELAY);
            } else {
                // Once the scroll ends, the header refreshes its display state.
                if (null != headerLayout) {
                    headerLayout.refreshState();
                }
            }
        }
    }

    public interface ScrollCallback {


        void onScrollFinished();
    }
}
