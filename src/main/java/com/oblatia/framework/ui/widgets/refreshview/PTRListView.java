/*
 * List view that turns a downward drag begun at the top of the list into a pull for a separate
 * RefreshHeader, which must be set through setRefreshView before touches arrive or refresh state
 * is queried. onTouchEvent anchors each gesture at an initial Y, forwards the signed pull distance
 * to the header and an optional PullCallback while pulling, and on release either starts a refresh
 * and notifies the OnRefreshListener or resets the header. While pulling, events reach the
 * superclass as cancels instead of moves. Callers end a refresh with setRefreshComplete.
 */
package com.oblatia.framework.ui.widgets.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.WidgetListView;

import com.oblatia.sdk.core.StringUtils;

public class PTRListView extends WidgetListView {
    /**
     * Header that owns refresh state; queried on every touch once pulling is enabled.
     */
    private RefreshHeader mRefreshView;
    /**
     * True once the current gesture has become a pull; cleared on down, on cancel, and whenever
     * the list is not at the top.
     */
    private boolean mPulling;
    private int mTouchSlop;

    /**
     * -1 means no anchor yet, so the next move anchors at its own Y.
     */
    private float mInitialY = -1;
    private float mLastY = -1;

    private boolean mPullEnabled = true;

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener mRefreshListener;

    private PullCallback mPullCallback;


    public PTRListView(Context context) {
        super(context);
        init();
    }

    public PTRListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PTRListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOverScrollMode(OVER_SCROLL_NEVER);
        // we set touchslop to 25% of default touchslop
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() / 4;
    }

    /**
     * At top means row 0 is the first visible child and its top edge is not above the list's top;
     * an empty list is never at top, so it cannot be pulled.
     */
    private boolean isAtTop() {
        final int firstVisiblePosition = this.getFirstVisiblePosition();
        if (firstVisiblePosition == 0 && this.getChildCount() > 0) {
            final View firstVisibleView = this.getChildAt(0);
            if (firstVisibleView != null && firstVisibleView.getTop() >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns whether pull to refresh is enabled
     */
    public boolean isPullEnabled() {
        return mPullEnabled;
    }

    /**
     * Returns whether the refresh view is in the process of refreshing.
     */
    public boolean isRefreshing() {
        return mRefreshView.isRefreshing();
    }

    /**
     * Resets the refresh view to its original position.
     */
    public void resetHeader() {
        mRefreshView.reset();
    }

    /**
     * Puts the refresh view into refreshing state.
     */
    public void startRefreshing() {
        mRefreshView.startRefresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mRefreshView != null) {
            mRefreshView.onDetach();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Each time we have to check if pull enabled ,
        // with this way we can enable/disable pull in each moment.
        if (!mPullEnabled) {
            return super.onTouchEvent(ev);
        }
        boolean top = isAtTop();
        // Re-anchoring on every event here makes a pull that begins later measure from the moment
        // the list reached the top, not from the original touch-down.
        if (!top || isRefreshing()) {
            mPulling = false;
            mInitialY = mLastY = ev.getY();
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPulling = false;
                mLastY = ev.getY();
                mInitialY = mLastY;
                break;
            case MotionEvent.ACTION_MOVE:
                final float currentY = ev.getY();
                // Anchors are -1 when no down was seen in this state, for example after an earlier
                // up or cancel reset them.
                if (mInitialY == -1) {
                    mInitialY = currentY;
                }
                if (mLastY == -1) {
                    mLastY = currentY;
                }
                final float absDiff = Math.abs(currentY - mInitialY);
                final boolean movedEnough = absDiff > mTouchSlop;
                // Direction is checked against the previous event, while the slop is checked
                // against the anchor.
                final boolean movedDownRightAway = currentY - mLastY > 0.0f;
                // Once the header reports pulling, every move keeps pulling, even upward or within
                // the slop, so the user can drag the header back up.
                if ((movedEnough && movedDownRightAway) || mRefreshView.isPulling()) {
                    mPulling = true;
                    // Signed distance from the anchor: anchor 100 and current 160 give 60, and
                    // moving back to 80 gives -20.
                    float startY = currentY - mInitialY;
                    if (mPullCallback != null) {
                        mPullCallback.onPull(startY);
                    }
                    mRefreshView.onPull(startY);
                }
                mLastY = currentY;
                if (mPulling) {
                    // The superclass receives a cancel instead of the move, so its own handling of
                    // the drag stops.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    return super.onTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Cleared so the next gesture anchors fresh.
                mInitialY = mLastY = -1;
                if (mPulling) {
                    // The header decides whether the pull went far enough; if not, it snaps back
                    // without a refresh.
                    if (mRefreshView.canRefresh()) {
                        startRefreshing();
                        if (mRefreshListener != null) {
                            mRefreshListener.onRefresh();
                        }
                    } else {
                        mRefreshView.reset();
                    }
                    if (mPullCallback != null) {
                        mPullCallback.onRelease();
                    }
                    // The up is also converted to a cancel so the superclass does not treat it as
                    // the end of its own gesture.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    return super.onTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mInitialY = mLastY = -1;
                // A cancelled pull never refreshes; the header is reset and the callback still
                // hears the release.
                if (mPulling) {
                    mPulling = false;
                    mRefreshView.reset();
                    if (mPullCallback != null) {
                        mPullCallback.onRelease();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setOnRefreshListener(final OnRefreshListener refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setPullCallback(PullCallback callback) {
        mPullCallback = callback;
    }

    /**
     * Sets pull to refresh enable/disable while calling this method each time.
     */
    public void setPullToRefreshEnable(final boolean enable) {
        mPullEnabled = enable;
    }

    /**
     * Finishes refreshing, showing the given text when it is not empty.
     */
    public void setRefreshComplete(String completeText) {
        // Ignored when no refresh is running.
        if (!isRefreshing()) {
            return;
        }
        // Empty text uses the header's plain completion; other text is handed to the header to
        // show.
        if (StringUtils.isEmpty(completeText)) {
            mRefreshView.refreshComplete();
        } else {
            mRefreshView.setRefreshComplete(completeText);
        }
    }

    public void setRefreshView(RefreshHeader refreshView) {
        mRefreshView = refreshView;
    }
}
