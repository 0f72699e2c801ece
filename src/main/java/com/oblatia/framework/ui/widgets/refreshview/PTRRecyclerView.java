/*
 * RecyclerView variant of the same pull gesture, where the RefreshHeader reports its height
 * through HeightCallback and the list translates itself down by that height. Touch Y is taken as
 * event Y plus the translation, which keeps the anchor fixed while the view moves. The top for
 * pulling can be an item other than the first via setRefreshTopPosition, and
 * dispatchNestedPreScroll clamps upward scrolling at that item. A vertical LinearLayoutManager is
 * used unless setManager supplies another; isAtTop and the visible-position helpers handle only
 * linear and staggered-grid managers.
 */
package com.oblatia.framework.ui.widgets.refreshview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class PTRRecyclerView extends RecyclerView implements RefreshHeader.HeightCallback {
    private RefreshHeader mRefreshView;
    private boolean mPulling;
    private int mTouchSlop;

    private float mInitialY = -1;
    private float mLastY = -1;

    private boolean mPullEnabled = true;

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener mRefreshListener;
    /**
     * Last header height applied as the translation.
     */
    private int mHeaderOffset;
    private LayoutManager mLayoutManager;
    /**
     * Adapter position treated as the top of the list for pulling; 0 unless set.
     */
    private int mRefreshTopPosition;


    public PTRRecyclerView(Context context) throws Throwable {
        super(context);
        init(context);
    }

    public PTRRecyclerView(Context context, AttributeSet attrs) throws Throwable {
        super(context, attrs);
        init(context);
    }

    public PTRRecyclerView(Context context, AttributeSet attrs, int defStyle) throws Throwable {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The offset is applied as a translation, not as padding, so touch handling adds it back to
     * event Y.
     */
    private void setHeaderOffset(int offset) {
        mHeaderOffset = offset;
        setTranslationY(offset);
    }

    private void init(Context context) {
        //关闭越界回弹效果，采用自定义下拉刷新view
        setOverScrollMode(OVER_SCROLL_NEVER);
        // we set touchslop to 25% of default touchslop
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() / 4;
        // The manager is kept in mLayoutManager for isAtTop; replacing it through setLayoutManager
        // alone would leave this field stale, so setManager updates both.
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        setLayoutManager(mLayoutManager);
    }

    private boolean isAtTop() {
        // Tops are compared with the top padding, since content starts below it.
        if ((mLayoutManager instanceof LinearLayoutManager)) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mLayoutManager;
            int firstVisiblePosition = linearLayoutManager.y2();
            // An earlier first visible position means items before the refresh top are showing,
            // which also counts as at top; for example refresh top 2 with first visible 1.
            if (firstVisiblePosition < mRefreshTopPosition) {
                return true;
            }
            if (firstVisiblePosition == mRefreshTopPosition && this.getChildCount() > 0) {
                final View firstVisibleView = linearLayoutManager.S(firstVisiblePosition);
                if (firstVisibleView != null && firstVisibleView.getTop() >= getPaddingTop()) {
                    return true;
                }
            }
        } else if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            final StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) mLayoutManager;
            // One slot per span, each receiving that span's position.
            int[] firstPositions = new int[staggeredGridLayoutManager.W2()];
            staggeredGridLayoutManager.G2(firstPositions);
            // The smallest across spans: {4, 2, 7} gives 2.
            int firstVisiblePosition = findMinPosition(firstPositions);
            if (firstVisiblePosition < mRefreshTopPosition) {
                return true;
            }
            if (firstVisiblePosition == mRefreshTopPosition && this.getChildCount() > 0) {
                final View firstVisibleView = staggeredGridLayoutManager.S(firstVisiblePosition);
                if (firstVisibleView != null && firstVisibleView.getTop() >= getPaddingTop()) {
                    return true;
                }
            }
        }
        // Any other manager, or a manager with no children on screen at the refresh top, is never
        // at top, so pulling stays off.
        return false;
    }

    /**
     * Returns the largest entry, or -1 for null or an empty array: {4, 2, 7} gives 7.
     */
    private int findMaxPosition(int[] positions) {
        if (positions == null) {
            return -1;
        }
        int size = positions.length;
        int maxPosition = -1;
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                maxPosition = positions[i];
            } else if (maxPosition < positions[i]) {
                maxPosition = positions[i];
            }
        }
        return maxPosition;
    }

    /**
     * Returns the smallest entry, or -1 for null or an empty array.
     */
    private int findMinPosition(int[] positions) {
        if (positions == null) {
            return -1;
        }
        int size = positions.length;
        int minPosition = -1;
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                minPosition = positions[i];
            } else if (minPosition > positions[i]) {
                minPosition = positions[i];
            }
        }
        return minPosition;
    }

    public void setManager(LayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
        setLayoutManager(layoutManager);
    }

    /**
     * Returns whether the refresh view is in the process of refreshing.
     */
    public boolean isRefreshing() {
        // Null-safe, so touches before setRefreshView are treated as not refreshing.
        return mRefreshView != null && mRefreshView.isRefreshing();
    }

    /**
     * 展示刷新完成文案
     */
    public void showCompleteText(String message, RefreshHeader.RefreshCallback callback) {
        if (mRefreshView != null) {
            mRefreshView.showCompleteText(message, callback);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mRefreshView != null) {
            mRefreshView.onDetach();
        }
    }

    @Override
    public void onHeightChanged(int height) {
        // Skips the translation when the height is unchanged.
        if (height != mHeaderOffset) {
            setHeaderOffset(height);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Each time we have to check if pull enabled ,
        // with this way we can enable/disable pull in each moment.
        if (!mPullEnabled) {
            return super.onTouchEvent(ev);
        }
        // use the translated Y so that moving the view does not shift the anchor
        final float TY = getTranslationY();
        final float rawY = ev.getY() + TY;
        boolean top = isAtTop();
        if (!top || isRefreshing()) {
            mPulling = false;
            // Keeps re-anchoring in the translated frame until a pull can start.
            mInitialY = mLastY = rawY;
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // reset Y-anchoring
                mPulling = false;
                mLastY = rawY;
                mInitialY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                final float currentY = rawY;
                if (mInitialY == -1) {
                    mInitialY = currentY;
                }
                if (mLastY == -1) {
                    mLastY = currentY;
                }
                final float absDiff = Math.abs(currentY - mInitialY);
                final boolean movedEnough = absDiff > mTouchSlop;
                final boolean movedDownRightAway = currentY - mLastY > 0.0f;
                // Unlike the list version, the header receives absolute current and anchor Y and
                // works out the distance itself.
                if (movedEnough && movedDownRightAway) {
                    mPulling = true;
                    mRefreshView.onPullMove(currentY, mInitialY);
                } else if (mRefreshView != null && mRefreshView.isPulling()) {
                    mPulling = true;
                    mRefreshView.onPullMove(currentY, mInitialY);
                }

                mLastY = currentY;
                if (mPulling) {
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    return super.onTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Cleared so the next move re-anchors if no down arrives first.
                mInitialY = mLastY = -1;
                if (mPulling) {
                    // Enough pull starts the refresh before the listener runs; otherwise the
                    // header snaps back.
                    if (mRefreshView.canRefresh()) {
                        mRefreshView.startRefresh();
                        if (mRefreshListener != null) {
                            mRefreshListener.onRefresh();
                        }
                    } else {//恢复默认位置
                        mRefreshView.reset();
                    }
                    // Converted to a cancel so the superclass ends its own gesture.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    return super.onTouchEvent(ev);
                } else {
                    mPulling = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mInitialY = mLastY = -1;
                if (mPulling) {
                    mPulling = false;
                    // A cancelled pull resets the header instead of refreshing.
                    mRefreshView.reset();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setOnRefreshListener(final OnRefreshListener refreshListener) {
        mRefreshListener = refreshListener;
    }

    /**
     * Sets pull to refresh enable/disable while calling this method each time.
     */
    public void setPullToRefreshEnable(final boolean enable) {
        mPullEnabled = enable;
    }

    /**
     * Finishes refreshing with the given text.
     */
    public void setRefreshComplete(String completeText) {
        if (mRefreshView != null) {
            mRefreshView.setRefreshComplete(completeText);
        }
    }

    public void setRefreshView(@NonNull RefreshHeader refreshView) {
        mRefreshView = refreshView;
        mRefreshView.setHeightCallback(this);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        // Applies only to upward scrolling when the refresh top is not the first item.
        if (mRefreshTopPosition > 0 && dy < 0) {//刷新在非首个item上
            final View child = mLayoutManager.S(mRefreshTopPosition);
            if (child != null) {
                // The part of dy that would carry the refresh item past the top padding: top -50,
                // padding 0 and dy -80 give -30, leaving -50, which lands the item's top exactly
                // on the padding.
                int delay = dy - child.getTop() + getPaddingTop();//还未滑到顶部追加偏移量
                // When dy is small enough that the item stays below the top (dy -20 with top -50
                // gives 30), the normal path runs.
                if (delay < 0) {
                    // The clamped amount is reported as consumed, and true tells the caller some
                    // scrolling was taken.
                    consumed[1] = delay;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            J1();
                        }
                    });
                    return true;
                }
            }
        }
        return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every down passes through here even when a child handles it, so the anchor is reset in
        // the same translated frame used by onTouchEvent.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mPulling = false;
            // reset Y-anchoring
            mLastY = ev.getY() + getTranslationY();
            mInitialY = mLastY;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * For staggered grids, the smallest first position across spans; 0 for other managers.
     */
    public int getFirstVisiblePosition() {
        if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mLayoutManager;
            int[] positions = new int[layoutManager.W2()];
            layoutManager.G2(positions);
            return findMinPosition(positions);
        } else if (mLayoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mLayoutManager;
            return layoutManager.y2();
        } else {
            return 0;
        }
    }

    /**
     * For staggered grids, the largest last position across spans; 0 for other managers.
     */
    public int getLastVisiblePosition() {
        if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mLayoutManager;
            int[] positions = new int[layoutManager.W2()];
            layoutManager.J2(positions);
            return findMaxPosition(positions);
        } else if (mLayoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mLayoutManager;
            return layoutManager.C2();
        } else {
            return 0;
        }
    }

    public int getRefreshTopPosition() {
        return mRefreshTopPosition;
    }

    public void setRefreshTopPosition(int refreshTopPosition) {
        this.mRefreshTopPosition = refreshTopPosition;
    }

    public RefreshHeader getRefreshView() {
        return mRefreshView;
    }

    @Override
    public void scrollToTop() {
        // Scrolling to the top is delegated to RecyclerScrollHelper.
        RecyclerScrollHelper.scrollToTop(this);
    }
}
