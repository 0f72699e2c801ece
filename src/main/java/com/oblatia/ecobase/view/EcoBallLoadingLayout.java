/*
 * Pull-to-refresh loading layout for the framework's LoadingLayout, using the same ball-and-tip
 * header. The framework callbacks pullToRefresh, releaseToRefresh, refreshing and reset move state
 * among STATE_PULL, STATE_RELEASE and STATE_REFRESHING. releaseToRefresh starts the ball's
 * loading, and reset stops it. The host drives the visuals by calling setHeaderHeight and
 * showProgress with the pull distance. It ends a refresh with stopAndResetBall, or with
 * resetWithTips, which also shows the tip 200 ms later and fades it after tipsDelay. The scroll
 * heights reported to the framework come from this view's measured height and the ball view's
 * height.
 */
package com.oblatia.ecobase.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.utils.ViewUtils;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.ui.common.RefreshState;
import com.oblatia.framework.ui.widgets.pulltorefreshview.LoadingLayout;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.Logger;
import com.oblatia.sdk.core.ScreenUtils;

public class EcoBallLoadingLayout extends LoadingLayout {
    BallLoadingView ballView;
    private TextView tipsView;
    private ObjectAnimator animator;
    private RelativeLayout headerLayout;
    protected static final int STATE_PULL = 0; //下来刷新
    protected static final int STATE_RELEASE = 1; //释放刷新
    protected static final int STATE_REFRESHING = 2; //刷新ing
    /**
     * Records the height passed to setBallProgress whenever state is not STATE_PULL.
     */
    private float progressHeight;
    private int refreshingHeight;
    private float scaleFactor;
    private String TAG = getClass().getSimpleName();


    /**
     * isRefreshing treats STATE_RELEASE and STATE_REFRESHING alike, since it only tests for
     * STATE_PULL.
     */
    int state = STATE_PULL;

    public EcoBallLoadingLayout(Context context) {
        this(context, null);
    }

    /**
     * Milliseconds the tip stays fully shown before fadeOutTips starts.
     */
    private long tipsDelay = 800;
    private int refreshTriggerOffset;
    private int circleStartRotateHeight;

    public EcoBallLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = ViewInflaterProvider.from(context).getLayoutInflater();
        View v = mInflater.inflate(R.layout.layout_ball_loadinglayout, this);
        ballView = (BallLoadingView) v.findViewById(R.id.process_view);
        tipsView = (TextView) v.findViewById(R.id.tv_complete_tips);
        headerLayout = (RelativeLayout) v.findViewById(R.id.rl_header);
        refreshingHeight = (int) getResources().getDimension(R.dimen.dp_value_24);
        //整个屏幕拉动刷新块的比例
        float factor = 0.3f;
        scaleFactor = ScreenUtils.getScreenHeight(AppContextHolder.getContext()) * factor;
    }


    @Override
    public void onScroll(int scrollDistance) {
        Logger.i(TAG, " onScroll-->" + scrollDistance);
    }

    private void fadeOutTips() {
        animator = ObjectAnimator.ofFloat(tipsView, "alpha", 1.0F, 0.0F);
        animator.setDuration(200);
        animator.start();
    }

    private void showTips(String tips) {
        ViewUtils.setVisible(tipsView, true);
        ViewUtils.setVisible(ballView, false);
        tipsView.setText(tips);
        animator = ObjectAnimator.ofFloat(tipsView, "alpha", 0, 1);
        animator.setDuration(200);
        animator.start();
        tipsView.postDelayed(() -> fadeOutTips(), tipsDelay);
    }

    @Override
    public void pullToRefresh() {
        Logger.i(TAG, " pullToRefresh-->" + headerLayout.getHeight());
        state = STATE_PULL;
    }

    @Override
    public void refreshing() {
        Logger.i(TAG, " refreshing");
        state = STATE_REFRESHING;
    }


    @Override
    public void releaseToRefresh() {
        Logger.i(TAG, " releaseToRefresh");
        state = STATE_RELEASE;
        // Loading starts here in the release state, not in refreshing().
        ballView.startLoading(1000, 10, null);
    }

    @Override
    public void reset() {
        Logger.i(TAG, "HeartView reset");
        state = STATE_PULL;
        // Stops the loading and cancels the current tip animation but leaves the ball's status as
        // is; stopAndResetBall also resets the status.
        stopAnimations();
    }

    @Override
    public int getScrollMaxHeight() {
        // The maximum scroll is 8 px more than this layout's measured height.
        return getMeasuredHeight() + 8;
    }

    @Override
    public int getScrollMiniHeight() {
        return ballView.getHeight();
    }

    @Override
    public int getScrollSwitchHeight() {
        // The switch point is 1.5 times the ball's height, truncated: a 41 px ball gives 61.5,
        // reported as 61.
        return Float.valueOf((float) ballView.getHeight() * 3 / 2).intValue();
    }

    @Override
    public void startRefreshAnim() {
    }

    public int getState() {
        return state;
    }

    @Override
    public void stableRefreshing() {
        super.stableRefreshing();
        Logger.i(TAG, " stableRefreshing" + headerLayout.getHeight());
        // Alpha is restored only in the refreshing state; in other states the ball keeps its
        // current alpha.
        if (state == STATE_REFRESHING) {
            ballView.setAlpha(1.0f);
        }
    }

    public void onVisibilityChanged(boolean visible) {
    }

    /**
     * 重置到初始态
     */
    public void stopAndResetBall(RefreshState refreshState) {
        stopAnimations();
        if (ballView != null) {
            // Status LEAVE_TRANSLATE with progress 0 is the value setBallProgress uses for the
            // lowest band.
            ballView.setStatus(BallLoadingView.Status.LEAVE_TRANSLATE, 0);
        }

    }

    /**
     * 重置到初始态
     */
    public void resetWithTips(RefreshState refreshState, String tips) {
        stopAndResetBall(refreshState);
        // StringUtils.isNotEmpty skips null or empty text, so only the ball reset takes place.
        if (StringUtils.isNotEmpty(tips)) {
            postDelayed(() -> showTips(tips), 200);
        }
    }


    public void setHeaderHeight(float hostHeight) {
        ViewGroup.LayoutParams params = headerLayout.getLayoutParams();
        Logger.i(TAG, " handRefreshViewHeight-->" + hostHeight + "==mRefreshingHeight->" + refreshingHeight);
        // The header never gets shorter than the trigger offset, or than refreshingHeight while
        // the offset is 0.
        params.height = (int) Math.max(hostHeight, refreshTriggerOffset == 0 ? refreshingHeight : refreshTriggerOffset);
        headerLayout.requestLayout();
    }

    /**
     * 动画效果
     */
    public void showProgress(float headerHeight) {
        // Stops any loading, swaps the tip for the ball and restores tip alpha, which fadeOutTips
        // leaves at 0.
        ballView.stopLoading();
        ViewUtils.setVisible(tipsView, false);
        ViewUtils.setVisible(ballView, true);
        tipsView.setAlpha(1.0f);
        setBallProgress(headerHeight);
    }

    private void setBallProgress(float headerHeight) {
        // Only heights seen outside STATE_PULL are kept.
        if (state != STATE_PULL) {
            progressHeight = headerHeight;
        }
        // Same three bands as the header view. Example: with circleStartRotateHeight 200 and
        // scaleFactor 600, a height of 380 gives a rotate progress of 180/600/360 ≈ 0.00083.
        if (headerHeight <= (refreshTriggerOffset == 0 ? refreshingHeight : refreshTriggerOffset)) {
            ballView.setStatus(BallLoadingView.Status.LEAVE_TRANSLATE, 0);
        } else if (headerHeight <= circleStartRotateHeight) {
            float progress = (headerHeight - refreshingHeight) / (circleStartRotateHeight - refreshingHeight);
            ballView.setStatus(BallLoadingView.Status.LEAVE_TRANSLATE, progress);
        } else {
            float progress = (headerHeight - circleStartRotateHeight) / scaleFactor / 360.0f;
            Log.i(getClass().getSimpleName(), "setBallProgress: height = " + headerHeight + " , progress = " + progress);
            ballView.setStatus(BallLoadingView.Status.ROTATE, progress);
        }
    }

    public boolean isRefreshing() {
        return getState() != STATE_PULL;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (ballView != null) {
            ballView.stopLoading();
        }
    }

    public void setRefreshTriggerOffset(int refreshTriggerOffset) {
        this.refreshTriggerOffset = refreshTriggerOffset;
        // Resizes the header at once to the new minimum height.
        setHeaderHeight(refreshTriggerOffset);
    }

    public void setmCircleStartRotateHeight(int circleStartRotateHeight) {
        this.circleStartRotateHeight = circleStartRotateHeight;
    }

    public void stopAnimations() {
        if (ballView != null) {
            ballView.stopLoading();
        }
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }
}
