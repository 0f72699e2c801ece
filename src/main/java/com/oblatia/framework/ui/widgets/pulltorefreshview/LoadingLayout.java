package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The header (or footer) of a pull-to-refresh view. The pulling view tells it each step of a pull;
 * subclasses show these steps, and say how far the header may be pulled (max), where it rests while
 * refreshing (mini) and from where a release refreshes (switch).
 */
public abstract class LoadingLayout extends FrameLayout {

    protected String pullLabel;
    protected String refreshingLabel;
    protected String releaseLabel;

    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getScrollMaxHeight() {
        return getMeasuredHeight() * 3;
    }

    public int getScrollMiniHeight() {
        return getMeasuredHeight();
    }

    public int getScrollSwitchHeight() {
        return getScrollMiniHeight();
    }

    /** The pulling view's scroll offset (negative when pulled from the start). */
    public void onPullScroll(int scrollY) {
        onScroll(Math.abs(scrollY));
    }

    public void onHeaderScroll(int scrollY) {
        onPullScroll(scrollY);
    }

    /** How far the header is pulled out, in px. */
    public void onScroll(int scrollDistance) {
    }

    public void onTouchDown() {
    }

    /** Pulled, but a release now would not refresh. */
    public void pullToRefresh() {
        showPullText();
    }

    /** Pulled far enough: a release now refreshes. */
    public void releaseToRefresh() {
    }

    public void refreshing() {
        onRefreshStart();
    }

    public void onRefreshStart() {
    }

    public void onRefreshComplete() {
        reset();
    }

    public void reset() {
        onIdle();
        resetText();
    }

    public void onIdle() {
    }

    public void resetText() {
    }

    public void showPullText() {
    }

    public void playLoadingAnimation() {
    }

    public void startRefreshAnim() {
    }

    public void stableRefreshing() {
    }

    /** Brings the shown state in line after a refresh was started from code. */
    public void syncState() {
    }

    public void refreshState() {
    }

    public void updateAnimation() {
    }

    public void setIconVisible(boolean visible) {
    }

    public void setTimeTextVisibility(int visibility) {
    }

    public void setTextColor(int color) {
    }

    public void setPullLabel(String pullLabel) {
        this.pullLabel = pullLabel;
    }

    public void setRefreshingLabel(String refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    public void setReleaseLabel(String releaseLabel) {
        this.releaseLabel = releaseLabel;
    }
}
