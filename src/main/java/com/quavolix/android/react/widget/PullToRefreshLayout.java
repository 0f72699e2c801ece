/*
 * Provides a vertical LinearLayout that wraps one content view with a loading header above it, a
 * footer below it, or both. The user drags these into view to trigger a refresh. init builds the
 * loading views for the mode and hides them with negative padding equal to their measured height.
 * onInterceptTouchEvent decides when a drag starting at the content's edge is taken over.
 * onTouchEvent then feeds each move to pullHeader, which scrolls the layout and switches mState
 * between reset and pull-to-refresh. On release, the layout either starts refreshing and calls
 * OnRefreshListener, or scrolls back. finishRefresh and finishRefreshDelayed return to reset
 * through resetState, which animates the scroll with ScrollRunnable.
 */
package com.quavolix.android.react.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.widgets.pulltorefreshview.DefaultLoadingLayout;
import com.oblatia.framework.ui.widgets.pulltorefreshview.EmptyImageLoadingLayout;
import com.oblatia.framework.ui.widgets.pulltorefreshview.LoadingLayout;
import com.oblatia.framework.ui.widgets.pulltorefreshview.ShowImageLoadingLayout;

public class PullToRefreshLayout extends LinearLayout {
    /**
     * Mode values are bit-like: 1 is start only, 2 is end only, and 3 allows both. MODE_DEFAULT is
     * 3.
     */
    protected static final int MODE_BOTH = 3;
    public final static int MODE_PULL_FROM_START = 1;
    public final static int MODE_PULL_FROM_END = 2;
    public final static int MODE_DEFAULT = MODE_BOTH;
    public static final String LOG_TAG = "PullToRefreshBase";
    /**
     * setRefreshing also stores the value 3, which isRefreshing counts as refreshing alongside
     * STATE_REFRESHING.
     */
    protected static final int STATE_RESET = 0;
    protected static final int STATE_PULL_TO_REFRESH = 1;
    protected static final int STATE_REFRESHING = 2;
    /**
     * Vertical travel in pixels that a move must exceed before it can count as a pull.
     */
    private int mTouchSlop;
    private float mInitialMotionX;
    /**
     * Finger travel since the previous move event, not since the drag began, because onTouchEvent
     * rebases mInitialMotionY after every move.
     */
    private float mDeltaY;
    private float mInitialMotionY;
    /**
     * Finger travel is divided by this before it moves the layout. At 2, the content follows at
     * half the finger's speed.
     */
    private float mFriction = 2.0f;
    /**
     * Direction of the current pull. Outside MODE_BOTH it equals mMode. In MODE_BOTH it is chosen
     * by each drag in onInterceptTouchEvent.
     */
    private int mCurrentMode;
    /**
     * Null until getRefreshableView first resolves it.
     */
    View mRefreshableView;
    // ===========================================================
    // Fields
    // ===========================================================
    private boolean mDisableScrollingWhileRefreshing = true;
    private boolean mPullToRefreshEnabled = true;
    /**
     * Measured height of a loading view. It sets the hiding padding and the offset past which a
     * pull turns into pull-to-refresh.
     */
    private int mHeaderHeight;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private OnRefreshListener mOnRefreshListener;
    private Handler mHandler;
    private boolean mTouchEnabled = true;

    /**
     * The scroll animation in progress, if any. It is cancelled before another one starts.
     */
    private ScrollRunnable mCurrentScrollRunnable;

    /**
     * The default of pulling from the start is overridden by the constructor argument or the mode
     * attribute.
     */
    protected int mState = STATE_RESET;
    protected int mMode = MODE_PULL_FROM_START;
    private boolean mIsBeingDragged = false;

    public PullToRefreshLayout(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshLayout(Context context, int mode) {
        super(context);
        this.mMode = mode;
        init(context, null);
    }
    /**
     * Hook for an extra view added in init before the loading views are created. Returning null
     * adds nothing.
     */
    protected View createHeaderView(Context context){
    	return null;
    }

    private void init(final Context context, final AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        // Styled attributes are read from the framework's PullToRefresh styleable, and only when
        // present override the field defaults.
        mTouchSlop = ViewConfiguration.getTouchSlop();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);

        if (a.hasValue(R.styleable.PullToRefresh_mode)) {
            mMode = a.getInteger(R.styleable.PullToRefresh_mode, MODE_PULL_FROM_START);
        }

        // Picks the header style: 0 default, 2 empty image, any other value the image style.
        if (a.hasValue(R.styleable.PullToRefresh_loadingLayout)) {
            mLoadingLayoutType = a.getInteger(R.styleable.PullToRefresh_loadingLayout, 0);
        }

        //add header view
        View headerView = createHeaderView(context);
        // Uses the helper that calls LinearLayout directly, so the view is not redirected by the
        // addView overrides.
        if(headerView != null){
        	addViewSuperWithParams(headerView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
        }

        // Get Text labels
        String pullLabel = context.getString(R.string.pull_to_refresh_pull_label);
        // The same three labels go to both the default header and the footer.
        String refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
        String releaseLabel = context.getString(R.string.pull_to_refresh_release_label);

        //create loading layout
        if (mMode == MODE_PULL_FROM_START || mMode == MODE_DEFAULT) {
            // 0：默认样式，2：空样式，其他：图片样式
            switch (mLoadingLayoutType) {
                case 0:
                    mHeaderLayout = new DefaultLoadingLayout(context, MODE_PULL_FROM_START, releaseLabel, pullLabel, refreshingLabel);
                    break;
                case 2:
                    mHeaderLayout = new EmptyImageLoadingLayout(context);
                    break;
                default:
                    mHeaderLayout = new ShowImageLoadingLayout(context);
                    break;
            }
            // The header is inserted at index 0 and measured right away, so its height is known
            // before the first layout pass.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            params.bottomMargin = 0;
            addViewSuperAtWithParams(mHeaderLayout, 0, params);
            measureView(mHeaderLayout);
            mHeaderHeight = mHeaderLayout.getMeasuredHeight();
        }

        if (mMode == MODE_PULL_FROM_END || mMode == MODE_DEFAULT) {
            // The footer is always the default style and is appended after whatever children exist
            // at this point.
            mFooterLayout = new DefaultLoadingLayout(context, MODE_PULL_FROM_END, releaseLabel, pullLabel, refreshingLabel);
            addViewSuperWithParams(mFooterLayout, new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            measureView(mFooterLayout);
            mHeaderHeight = mFooterLayout.getMeasuredHeight();
        }

        if (a.hasValue(R.styleable.PullToRefresh_headerTextColor)) {
            // Use a Color
            int color = a.getColor(R.styleable.PullToRefresh_headerTextColor,
                    Color.BLACK);
            if (null != mHeaderLayout) {
                mHeaderLayout.setTextColor(color);
            }
            if (null != mFooterLayout) {
                mFooterLayout.setTextColor(color);
            }
        }
        // The typed array is released only after the last attribute is read.
        a.recycle();
        // Our Padding depends on the Mode
        switch (mMode) {
            // Negative padding pushes the loading views outside the visible area. For example,
            // with a 120 px header, top padding -120 places it just above the content.
            case MODE_PULL_FROM_END:
                setPadding(0, 0, 0, -mHeaderHeight);
                break;
            case MODE_BOTH:
                setPadding(0, -mHeaderHeight, 0, -mHeaderHeight);
                break;
            case MODE_PULL_FROM_START:
            default:
                setPadding(0, -mHeaderHeight, 0, 0);
                break;
        }
        // In MODE_BOTH, mCurrentMode keeps its initial 0 until the first drag chooses a direction.
        if (mMode != MODE_BOTH) {
            mCurrentMode = mMode;
        }
    }
    /**
     * These helpers call LinearLayout's addView directly, bypassing the overrides below that
     * redirect the insertion index.
     */
    private void addViewSuper(final View child) {
        super.addView(child);
    }
    private void addViewSuperAt(final View child,final int index) {
        super.addView(child, index);
    }
    private void addViewSuperWithSize(final View child, final int width, final int height) {
        super.addView(child,width, height);
    }
    private void addViewSuperAtWithParams(final View child,final int index,final ViewGroup.LayoutParams params) {
        super.addView(child,index,params);
    }
    private void addViewSuperWithParams(final View child, final ViewGroup.LayoutParams params) {
        super.addView(child,params);
    }
    /**
     * An empty list counts as at the top. Otherwise item 0 must be the first visible item, and its
     * view's top must not be above the content view's top.
     */
    private boolean isAbsListViewAtTop(AbsListView mAbsListView) {
        int count = mAbsListView.getCount();
        if (count == 0) {
            return true;
        }
        if (mAbsListView.getFirstVisiblePosition() == 0) {
            View firstVisibleView = mAbsListView.getChildAt(0);
            if (null != firstVisibleView) {
                return firstVisibleView.getTop() >= mRefreshableView.getTop();
            }
        }
        return false;
    }

    /**
     * All public addView variants ignore the requested index and append, ahead of the footer once
     * it is in place. Callers therefore cannot place children ahead of the loading header or after
     * the footer; internal views go through the addViewSuper helpers instead.
     */
    @Override
    public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {

        super.addView(child,contentIndex(), params);
    }
    @Override
    public void addView(View child, int index) {
        super.addView(child, contentIndex());
    }
    @Override
    public void addView(View child,ViewGroup.LayoutParams params){
        super.addView(child,contentIndex(), params);
    }
    @Override
    public void addView(View child,int width,int height){
        super.addView(child,contentIndex(),new ViewGroup.LayoutParams(width,height));
    }
    @Override
    public void addView(View child){
        super.addView(child,contentIndex());
    }
    /**
     * Returns the footer's index so new children go in front of it, or the end of the list when
     * there is no footer. For example, with header, content and footer, it returns 2.
     */
    private int contentIndex() {
        int footerIndex = indexOfChild(mFooterLayout);
        return footerIndex < 0 ? getChildCount() : footerIndex;
    }
    /**
     * Returns false here, so unless a subclass overrides it, a pull from the end never starts.
     */
    protected boolean isReadyForPullEnd() {
        return false;
    }
    /**
     * Lists use their own top check. Other view groups count as at the top only when their scrollY
     * is 0. Plain views use canScrollVertically upward.
     */
    protected boolean isReadyForPullStart(){
        if (getRefreshableView() instanceof AbsListView) {
            return isAbsListViewAtTop((AbsListView) getRefreshableView());
        }
        boolean result = false;
        if(getRefreshableView() instanceof ViewGroup){
            result = mRefreshableView.getScrollY() == 0;
        }else{
            // Below API 14 the scrollY is checked as well as canScrollVertically.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (getRefreshableView() instanceof AbsListView) {
                    return isAbsListViewAtTop((AbsListView) getRefreshableView());
                }else{
                    result = !(ViewCompat.canScrollVertically(getRefreshableView(), -1) || getRefreshableView().getScrollY() >  0);
                }
            }else{
                result = !ViewCompat.canScrollVertically(getRefreshableView(), -1);
            }
        }
        return result;
    }
    public final int getCurrentMode() {
        return mCurrentMode;
    }
    protected final LoadingLayout getFooterLayout() {
        return mFooterLayout;
    }
    public float getFriction() {
        return mFriction;
    }

    protected final int getHeaderHeight() {
        return mHeaderHeight;
    }
    public final LoadingLayout getHeaderLayout() {
        return mHeaderLayout;
    }
    protected final int getMode() {
        return mMode;
    }
    /**
     * Resolved lazily on first use as the first child after the header (child 0 when there is
     * none). It is given height 0 and weight 1 so it fills whatever height the loading views leave.
     */
    public final View getRefreshableView() {
        if(mRefreshableView == null){
            mRefreshableView = getChildAt(null != mHeaderLayout ? 1 : 0);
            mRefreshableView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 0, 1.0f));
        }
        return mRefreshableView;
    }
    //========================================================
    // Event Processing
    //========================================================
    public final boolean canPullFromStart() {
        // True in MODE_BOTH before any drag has picked a direction, since mCurrentMode is then 0.
        return mCurrentMode != MODE_PULL_FROM_END;
    }
    public boolean isBeingDragged() {
        return mIsBeingDragged;
    }
    public boolean isPullFromEnd() {
        if (getCurrentMode() == MODE_PULL_FROM_END) {
            return true;
        } else {
            return false;
        }
    }
    public final boolean isDisableScrollingWhileRefreshing() {
        return mDisableScrollingWhileRefreshing;
    }
    public final boolean isPullToRefreshEnabled() {
        return mPullToRefreshEnabled;
    }
    /**
     * Steals the gesture once the content is at an edge and the finger moves vertically past the
     * touch slop in an allowed direction. Until then, and while refreshing, events reach the
     * children.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            if (isRefreshing()) {
                return false;
            }
            if (!mPullToRefreshEnabled) {
                return false;
            }
            if (!mTouchEnabled) {
                return false;
            }
            // ACTION_MASK strips the pointer index, so secondary-pointer events compare correctly.
            final int action = ev.getAction() & MotionEvent.ACTION_MASK;
            // With more than one finger, an up or cancel is claimed, returning true before the
            // drag flag is cleared.
            if (ev.getPointerCount() > 1) {
                //有多根手指，有CANCEL 和 UP 的事件直接返回
                if (action == MotionEvent.ACTION_CANCEL
                        || action == MotionEvent.ACTION_UP) {
                    return true;
                }
            }
            // A lifted or cancelled gesture ends any drag and hands events back to the children.
            if (action == MotionEvent.ACTION_CANCEL
                    || action == MotionEvent.ACTION_UP) {
                mIsBeingDragged = false;
                return false;
            }

            // Only a move can start a drag. A down only records the origin, and other actions fall
            // through.
            if (action != MotionEvent.ACTION_DOWN) {
                if (action == MotionEvent.ACTION_MOVE) {
                    if (isReadyForPull()) {
                        float y = ev.getY();
                        float dy = y - mInitialMotionY;
                        float absDiff = Math.abs(dy);
                        float dx = ev.getX() - mInitialMotionX;
                        final float absDiffX = Math.abs(dx);
                        // The move must pass the slop and be more vertical than horizontal. For
                        // example, with slop 8, dy 12 and dx 5 qualify, but dy 12 and dx 15 do
                        // not.
                        if (absDiff > mTouchSlop && absDiff > absDiffX) {
                            // A downward move at the content's top starts a pull from the start.
                            // An upward move at the end starts a pull from the end, if that side's
                            // readiness check allows it.
                            if ((mMode == MODE_PULL_FROM_START || mMode == MODE_BOTH)
                                    && dy >= 0.0001f && isReadyForPullStart()) {
                                // Rebasing here makes onTouchEvent measure the pull from the
                                // moment of capture, so the slop distance does not jump the
                                // header.
                                mInitialMotionY = y;
                                mIsBeingDragged = true;
                                if (mMode == MODE_BOTH) {
                                    mCurrentMode = MODE_PULL_FROM_START;
                                }
                            } else if ((mMode == MODE_PULL_FROM_END || mMode == MODE_BOTH)
                                    && dy <= 0.0001f && isReadyForPullEnd()) {
                                mInitialMotionY = y;
                                mIsBeingDragged = true;
                                if (mMode == MODE_BOTH) {
                                    mCurrentMode = MODE_PULL_FROM_END;
                                }
                            }
                        }
                    }
                }
            } else if (isReadyForPull()) {
                mInitialMotionY = ev.getY();
                mInitialMotionX = ev.getX();
                mIsBeingDragged = false;
                // Lets the header prepare for a new pull before any movement arrives.
                if (null != mHeaderLayout) {
                    mHeaderLayout.onTouchDown();
                }
            }

            // mLastUpdateTime 0 makes the elapsed time in finishRefreshDelayed huge. That skips
            // both delays, so a leftover pull-to-refresh state is reset at once.
            if (!mIsBeingDragged) {
                mLastUpdateTime= 0;
                finishRefreshDelayed();
            }
            return mIsBeingDragged;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        try {
            if (!mTouchEnabled) {
                return false;
            }
            if (!mPullToRefreshEnabled) {
                return false;
            }
            // A down touching a screen edge is ignored.
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    && event.getEdgeFlags() != 0) {
                return false;
            }
            // Masked again so pointer-down and pointer-up cases below match for any pointer index.
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    if (isReadyForPull()) {
                        mInitialMotionY = event.getY();
                        return true;
                    }
                    return false;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Both directions take the same delta; pullHeader applies the sign per mode.
                    if (mIsBeingDragged) {
                        float y = event.getY();
                        switch (mCurrentMode) {
                            case MODE_PULL_FROM_END:
                                mDeltaY = y - mInitialMotionY;
                                break;
                            case MODE_PULL_FROM_START:
                                mDeltaY = y - mInitialMotionY;
                                break;
                        }
                        pullHeader();
                        // The baseline moves after every move, keeping mDeltaY incremental.
                        mInitialMotionY = y;
                        return true;
                    }
                    return false;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    // The drag flag is cleared first, so later events go to the children until a
                    // new drag is detected.
                    if (mIsBeingDragged) {
                        mIsBeingDragged = false;
                        // Refreshes only if the pull passed the threshold and a listener is set.
                        // The layout scrolls back to the loading view's minimum height and stays
                        // there while refreshing.
                        if (mState == STATE_PULL_TO_REFRESH
                                && null != mOnRefreshListener) {
                            // 下拉刷新时，释放屏幕，滑到要停留的举例
                            startRefreshing(true,(null != mHeaderLayout ? mHeaderLayout : mFooterLayout).getScrollMiniHeight());
                            mOnRefreshListener.onRefresh();
                        } else {
                            smoothScrollTo(0);
                        }
                        return true;
                    }
                    return false;
                }
                // A finger joining or leaving rebases the baseline so the next move does not jump.
                case MotionEvent.ACTION_POINTER_DOWN: {
                    mInitialMotionY = event.getY();
                    return false;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    mInitialMotionY = event.getY();
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * 判断是否可以刷新
     *
     * @return
     */
    private boolean isReadyForPull() {
        // MODE_BOTH is ready when either edge is reached. Any unknown mode is never ready.
        switch (mMode) {
            case MODE_BOTH:
                return isReadyForPullEnd()||isReadyForPullStart();
            case MODE_PULL_FROM_START:
                return isReadyForPullStart();
            case MODE_PULL_FROM_END:
                return isReadyForPullEnd();
        }
        return false;
    }
    public final boolean isRefreshing() {
        // Covers both STATE_REFRESHING from startRefreshing and the 3 stored by setRefreshing.
        return mState == STATE_REFRESHING || mState == 3;
    }
    public boolean isOverScrollEnabled() {
        return false;
    }
    /**
     * Measures a view before it is laid out, so its natural height is known in init.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A positive height in the params is taken exactly, e.g. 80 gives exactly 80. WRAP_CONTENT
        // or MATCH_PARENT leave the height unspecified, so the view reports its own.
        if (lpHeight > 0)
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }
    /**
     * Forces the start direction, so the scroll in startRefreshing goes upward into negative
     * offsets.
     */
    public final void refresh() {
        setCurrentMode(MODE_PULL_FROM_START);
        setRefreshing(true);
    }
    /**
     * Needs a header; in an end-only layout mHeaderLayout is null. Re-measures after header
     * content changes and reapplies the padding.
     */
    public void updateHeaderHeight(){
        measureView(mHeaderLayout);
        mHeaderHeight = mHeaderLayout.getMeasuredHeight();
        switch (mMode) {
            case MODE_PULL_FROM_END:
                setPadding(0, 0, 0, -mHeaderHeight);
                break;
            case MODE_BOTH:
                setPadding(0, -mHeaderHeight, 0, -mHeaderHeight);
                break;
            case MODE_PULL_FROM_START:
            default:
                // In start-only mode, 5 extra pixels of the header are hidden beyond its measured
                // height.
                setPadding(0, -mHeaderHeight-5, 0, 0);
                break;
        }
    }

    /**
     * Needs a header, like setHeaderIconVisible below.
     */
    public void resetHeaderLayout() {
        mHeaderLayout.reset();
    }
    //============================
    // Public Setter methods
    //============================
    public void setBeingDragged(boolean isBeingDragged) {
        this.mIsBeingDragged = isBeingDragged;
    }
    public void setCurrentMode(int mode) {
        this.mCurrentMode = mode;
    }
    public final void setDisableScrollingWhileRefreshing(
            boolean disableScrollingWhileRefreshing) {
        this.mDisableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
    }
    public void setFriction(float mFriction) {
        this.mFriction = mFriction;
    }
    public void setHeaderIconVisible(boolean show) {
        mHeaderLayout.setIconVisible(show);
    }
    /**
     * The header, if there is one, is told the offset before the layout scrolls, so its pull
     * visuals match the new position.
     */
    protected final void setHeaderScroll(int y) {
        if (null != mHeaderLayout) {
            mHeaderLayout.onPullScroll(y);
        }
        scrollTo(0, y);
    }

    /**
     * Applies to the content view, resolving it first if needed, and not to this layout.
     */
    @Override
    public void setLongClickable(boolean value) {
        getRefreshableView().setLongClickable(value);
    }
    /**
     * Pull toRefresh 刷新模式
     */
    public void setMode(int mMode) {
        // Only the mode values change. The loading views and padding built in init stay as they
        // were.
        this.mMode = mMode;
        this.mCurrentMode = mMode;
    }
    public final void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.mOnRefreshListener = refreshListener;
    }
    /**
     * 下拉释放文字
     *
     * @param pullLabel
     */
    public void setPullLabel(String pullLabel) {
        if (null != mHeaderLayout) {
            mHeaderLayout.setPullLabel(pullLabel);
        }
        if (null != mFooterLayout) {
            mFooterLayout.setPullLabel(pullLabel);
        }
    }
    public final void setPullToRefreshEnabled(boolean enabled) {
        this.mPullToRefreshEnabled = enabled;
    }
    /**
     * Toggles: if idle, it starts refreshing and stores state 3. If already refreshing, it
     * schedules the finish instead.
     */
    public final void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            startRefreshing(doScroll,(null != mHeaderLayout ? mHeaderLayout : mFooterLayout).getScrollMiniHeight());
            mState = 3;
        }else{
            finishRefreshDelayed();
        }
    }
    /**
     * Marks the state as refreshing and switches both loading views into refreshing.
     */
    public void startRefreshing(boolean doScroll,int position){
        mState = STATE_REFRESHING;
        if(mHeaderLayout != null){
            mHeaderLayout.refreshing();
            mHeaderLayout.syncState();
        }
        if(mFooterLayout != null){
            mFooterLayout.refreshing();
            mFooterLayout.syncState();
        }
        // Start time that finishRefreshDelayed measures against.
        mLastUpdateTime = System.currentTimeMillis();
        if (doScroll) {
            // A pull from the start scrolls to a negative offset. For example, a minimum height of
            // 150 gives scrollY -150. Any other mode uses the positive offset.
            switch (mCurrentMode) {
                case MODE_PULL_FROM_START:
                    smoothScrollTo(-position);
                    break;
                case MODE_PULL_FROM_END:
                default:
                    smoothScrollTo(position);
                    break;
            }
        }
    }
    /**
     * 正在刷新的文字
     *
     * @param refreshingLabel
     */
    public void setRefreshingLabel(String refreshingLabel) {
        if (null != mHeaderLayout) {
            mHeaderLayout.setRefreshingLabel(refreshingLabel);
        }
        if (null != mFooterLayout) {
            mFooterLayout.setRefreshingLabel(refreshingLabel);
        }
    }

    /**
     * 设置刷新时间文字是否可见
     *
     * @param visibility
     */
    public void setRefreshingTimeVisibility(int visibility) {
        if (null != mHeaderLayout) {
            mHeaderLayout.setTimeTextVisibility(visibility);
        }
    }

    /**
     * 上拉松手文字
     *
     * @param releaseLabel
     */
    public void setReleaseLabel(String releaseLabel) {
        if (null != mHeaderLayout) {
            mHeaderLayout.setReleaseLabel(releaseLabel);
        }
        if (null != mFooterLayout) {
            mFooterLayout.setReleaseLabel(releaseLabel);
        }
    }

    /**
     * 设置pullTorefreshView是否能使用触屏，默认为可以使用触屏滑动。
     * @param isTouchEnable
     */
    public void setTouchEnable(boolean isTouchEnable){
        mTouchEnabled = isTouchEnable;
    }
    /**
     * The offset is clamped to [-max, 0] when pulling from the start and [0, max] from the end,
     * where an upward move raises it. With friction 2, a 30 px move changes scrollY by 15, e.g. -40
     * to -55. intValue truncates, so a 1.5 px move (0.75) adds nothing. An end-only layout has no
     * header, so its footer sets the limits.
     */
    protected void pullHeader() {
        // The layout's current scroll is the base, so each move adds to the previous offset.
        int newScrollValue = getScrollY();
        LoadingLayout pullLayout = null != mHeaderLayout ? mHeaderLayout : mFooterLayout;
        switch (mCurrentMode) {
            case MODE_PULL_FROM_END:
                newScrollValue -= Float.valueOf(mDeltaY / mFriction).intValue();
                if (newScrollValue> pullLayout.getScrollMaxHeight()) {
                    newScrollValue = pullLayout.getScrollMaxHeight();
                }else if(newScrollValue < 0){
                    newScrollValue = 0;
                }
                break;
            case MODE_PULL_FROM_START:
                newScrollValue -= Float.valueOf(mDeltaY / mFriction)
                        .intValue();
                // Pulling from the start always clamps against the header, which exists whenever
                // that mode is active.
                if (newScrollValue < -mHeaderLayout.getScrollMaxHeight()) {
                    newScrollValue = -mHeaderLayout.getScrollMaxHeight();
                }else if(newScrollValue >0){
                    newScrollValue = 0;
                }
                break;
        }
        // 设置 下拉头的 滚动
        setHeaderScroll(newScrollValue);
        // At offset 0 the state is left unchanged.
        if (newScrollValue != 0) {
            // Enters pull-to-refresh once the offset passes the header height or the switch
            // height. For example, with a 120 px header, an offset of -130 qualifies. Returning to
            // reset checks only the switch height.
            if (mState == STATE_RESET
                    && ((mHeaderHeight < Math.abs(newScrollValue))  || Math.abs(newScrollValue)>pullLayout.getScrollSwitchHeight())) {
                mState = STATE_PULL_TO_REFRESH;
                // 判断下拉头朝向的是头部还是尾部
                switch (mCurrentMode) {
                    case MODE_PULL_FROM_END:
                        if (null != mFooterLayout) {
                            mFooterLayout.releaseToRefresh();
                        }
                        break;
                    case MODE_PULL_FROM_START:
                        mHeaderLayout.releaseToRefresh();
                        break;
                }
            } else if (mState == STATE_PULL_TO_REFRESH
                    && (pullLayout.getScrollSwitchHeight()>= Math.abs(newScrollValue))) {
                // Dropping back below the switch height puts the loading view back into its pull
                // text, so releasing now scrolls back without refreshing.
                mState = STATE_RESET;
                switch (mCurrentMode) {
                    case MODE_PULL_FROM_END:
                        if (null != mFooterLayout) {
                            mFooterLayout.pullToRefresh();
                        }
                        break;
                    case MODE_PULL_FROM_START:
                        mHeaderLayout.pullToRefresh();
                        break;
                }
            }

        }

    }

    /**
     * Resets the state and drag flag first, so finishRefreshDelayed's rechecks and isRefreshing
     * see the refresh as over.
     */
    protected void resetState(){
        mState = STATE_RESET;
        mIsBeingDragged = false;
        if(null != mHeaderLayout){
            mHeaderLayout.onRefreshComplete();
        }
        if(null != mFooterLayout){
            mFooterLayout.onRefreshComplete();
        }
        // Stops any scroll in flight so it cannot fight the scroll back to 0.
        if(mCurrentScrollRunnable != null){
            mCurrentScrollRunnable.cancel();
        }
        // The scroll back to 0 is posted 100 ms after the loading views are told the refresh
        // completed.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                smoothScrollTo(0);
            }
        }, 100);
    }
    /**
     * Only one scroll animation runs at a time; starting one cancels the previous.
     */
    protected final void smoothScrollTo(int y) {
        if(mCurrentScrollRunnable != null){
            mCurrentScrollRunnable.cancel();
        }
        // When already at the target, no runnable is posted and the previous one stays cancelled.
        if (this.getScrollY() != y) {
            mCurrentScrollRunnable = new ScrollRunnable(mUiHandler,
                    this.getScrollY(), y);
            mUiHandler.post(mCurrentScrollRunnable);
        }
    }
    /**
     * The no-argument Handler binds to the constructing thread's Looper. The field initializer
     * runs before the constructor body, so it is ready before init.
     */
    private final Handler mUiHandler = new Handler();
    /**
     * 下拉头完成下拉刷新的 scroller
     *
     */
    final class ScrollRunnable implements Runnable {
        /**
         * Each scroll lasts 120 ms in frames of about 16 ms, so roughly eight steps.
         */
        static final int ANIMATION_DURATION_MS = 120;
        static final int ANIMATION_FRAME_MS = 16;
        private final int mFromY;
        private final Handler mHandler;
        private final Interpolator mInterpolator;
        private final int mToY;
        private boolean mContinueRunning = true;
        /**
         * -1 marks the first run, which only records the start time.
         */
        private long mStartTime = -1;
        private int mCurrentY = -1;
        public ScrollRunnable(Handler handler, int fromY, int toY) {
            mHandler = handler;
            mFromY = fromY;
            mToY = toY;
            mInterpolator = new AccelerateDecelerateInterpolator();
        }

        public void cancel() {
            mContinueRunning = false;
            mHandler.removeCallbacks(this);
        }
        @Override
        public void run() {
            // The first run moves nothing; movement starts on the next frame.
            if (mStartTime == -1) {
                mStartTime = System.currentTimeMillis();
            } else {
                // Elapsed time is scaled to 0..1000. For example, 60 ms gives 500, a fraction of
                // 0.5, and an interpolated 0.5.
                long timer = (System.currentTimeMillis() - mStartTime) * 1000
                        / ANIMATION_DURATION_MS;
                timer = Math.min(timer, 1000);
                timer = Math.max(timer, 0);
                long normalizedTime = timer;
                float interploationFloat = mInterpolator.getInterpolation(normalizedTime / 1000f);
                // Continuing the example, from -150 to 0: deltaY is round(-150 × 0.5) = -75, so
                // mCurrentY is -75. At fraction 1, it lands exactly on the target.
                int deltaY = Math.round((mFromY - mToY) * interploationFloat);
                mCurrentY = mFromY - deltaY;
                setHeaderScroll(mCurrentY);
            }

            // If we're not at the target Y, keep going...
            if (mContinueRunning && mToY != mCurrentY) {
                // Reposts itself until the target is reached or it is cancelled. After that, the
                // header syncs its state once.
                mHandler.postDelayed(this, ANIMATION_FRAME_MS);
            } else if (null != mHeaderLayout) {
                mHeaderLayout.syncState();
            }
        }
    }


    public static interface OnRefreshListener {

        public void onRefresh();
    }
    public static interface OnPullListener {
        public void onPull();
    }
    /**
     * Keeps the refreshing visuals up for a minimum time before resetState runs. Each delayed run
     * rechecks mState, so a reset that already happened is not repeated.
     */
    public final void finishRefreshDelayed(){
        long duration = System.currentTimeMillis() - mLastUpdateTime;//刷新所用的时间
        // With the default header, the refresh lasts at least one second in total. For example,
        // after 300 ms the reset comes 700 ms later.
        if(mHeaderLayout instanceof DefaultLoadingLayout && duration < 1000){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mState != STATE_RESET)
                        resetState();
                }
            },1000 - duration);
        }else if(duration < 500){
            // Any other header waits a full 500 ms from now when less than 500 ms have passed, not
            // just the remainder.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mState != STATE_RESET)
                        resetState();
                }
            },500);
        }else if(mState != STATE_RESET){
            resetState();
        }
    }
    /**
     * Resets immediately, with no minimum display time.
     */
    public final void finishRefresh(){
        if(mState != STATE_RESET)
            resetState();
    }
    /**
     * Field initializers run before the constructor body calls init, so a value read from the
     * attributes there is kept. 0 selects DefaultLoadingLayout.
     */
    private int mLoadingLayoutType = 0;
    /**
     * Set when a refresh starts. onInterceptTouchEvent zeroes it, so the next finishRefreshDelayed
     * resets without waiting.
     */
    long mLastUpdateTime;

}
