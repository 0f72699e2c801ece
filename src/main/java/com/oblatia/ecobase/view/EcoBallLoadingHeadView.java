/*
 * Pull-to-refresh header whose ball follows the pull distance and which shows a fading tip after a
 * refresh completes. onSwipe resizes the header. While the finger is down and no refresh has
 * completed, it also passes the distance to setBallProgress, which picks a translate or rotate
 * status from the offsets set through setRefreshTriggerOffset and setmCircleStartRotateHeight.
 * onRelease and onRefresh start the ball's loading. onComplete calls finishRefresh 150 ms later,
 * which stops the loading and resets the ball; if tip text is set, it is shown 200 ms after that
 * and faded after tipsDelay. onPrepare clears the tip text, so tips must be set after each prepare
 * to be shown.
 */
package com.oblatia.ecobase.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.utils.ViewUtils;
import com.oblatia.ecobase.widget.swipetoloadlayout.RefreshHeaderView;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeStatusListener;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.Logger;
import com.oblatia.sdk.core.ScreenUtils;

/**
 * 小球刷新
 */
public class EcoBallLoadingHeadView extends LinearLayout implements RefreshHeaderView, SwipeStatusListener {
    BallLoadingView ballView;
    private TextView tipsView;
    private ObjectAnimator animator;
    private RelativeLayout headerLayout;

    private String refreshTips;
    /**
     * 正在刷新时的下拉距离，单位是px
     */
    private final int refreshingHeight;
    /**
     * Zero means unset; refreshingHeight is then used as the header's minimum height and as the
     * first band limit in setBallProgress.
     */
    private int refreshTriggerOffset;
    private int circleStartRotateHeight;
    /**
     * Milliseconds the tip stays fully shown before fadeOutTips starts.
     */
    private final long tipsDelay = 800;
    /**
     * Pull distance past circleStartRotateHeight is divided by this value and by 360 to get the
     * rotate progress.
     */
    private float scaleFactor;
    private String TAG = getClass().getSimpleName();
    /**
     * Set by the first swipe that reports a completed refresh; cleared by any swipe with the
     * finger down before completion.
     */
    private boolean refreshing;

    public EcoBallLoadingHeadView(Context context) {
        this(context, null);
    }

    public EcoBallLoadingHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = ViewInflaterProvider.from(context).getLayoutInflater();
        View root = mInflater.inflate(R.layout.layout_ball_loadinglayout, this);
        ballView = root.findViewById(R.id.process_view);
        tipsView = root.findViewById(R.id.tv_complete_tips);
        headerLayout = root.findViewById(R.id.rl_header);
        refreshingHeight = (int) getResources().getDimension(R.dimen.dp_value_24);
        //整个屏幕拉动刷新块的比例
        float factor = 0.3f;
        // Example: a 2000 px screen gives a scaleFactor of 600.
        scaleFactor = ScreenUtils.getScreenHeight(AppContextHolder.getContext()) * factor;
    }

    private void fadeOutTips() {
        // Reuses the animator field, so stopAnimations cancels whichever tip animation is current.
        animator = ObjectAnimator.ofFloat(tipsView, "alpha", 1.0F, 0.0F);
        animator.setDuration(200);
        animator.start();
    }

    private void showTips() {
        // The tip takes the ball's place and fades in over 200 ms; the fade-out is scheduled
        // tipsDelay later.
        ViewUtils.setVisible(tipsView, true);
        ViewUtils.setVisible(ballView, false);
        tipsView.setText(refreshTips);
        animator = ObjectAnimator.ofFloat(tipsView, "alpha", 0, 1);
        animator.setDuration(200);
        animator.start();
        tipsView.postDelayed(() -> fadeOutTips(), tipsDelay);
    }

    private void setBallProgress(float headerHeight) {
        // Three bands. With the trigger offset at 0, refreshingHeight 24 and
        // circleStartRotateHeight 124, a height of 74 gives a translate progress of (74-24)/100 =
        // 0.5, and a height of 424 with scaleFactor 600 gives a rotate progress of 300/600/360 ≈
        // 0.0014.
        if (headerHeight <= (refreshTriggerOffset == 0 ? refreshingHeight : refreshTriggerOffset)) {
            ballView.setStatus(BallLoadingView.Status.LEAVE_TRANSLATE, 0);
        } else if (headerHeight <= circleStartRotateHeight) {
            float progress = (headerHeight - refreshingHeight) / (circleStartRotateHeight - refreshingHeight);
            ballView.setStatus(BallLoadingView.Status.LEAVE_TRANSLATE, progress);
        } else {
            float progress = (headerHeight - circleStartRotateHeight) / scaleFactor / 360.0f;
            ballView.setStatus(BallLoadingView.Status.ROTATE, progress);
        }
    }

    public void finishRefresh() {
        stopAnimations();
        if (ballView != null) {
            ballView.setStatus(BallLoadingView.Status.LEAVE_TRANSLATE, 0);
        }
        // A null or empty tip skips the tip, and the ball stays in its reset state.
        if (StringUtils.isNotEmpty(refreshTips)) {
            postDelayed(() -> showTips(), 200);
        }
    }

    @Override
    public void onRelease() {
        Logger.i(TAG, "onRelease");
        ballView.startLoading(1000, 10, null);
    }

    @Override
    public void onSwipe(int yScrolled, boolean fingerUp, boolean refreshComplete) {
        setHeaderHeight(yScrolled);
        // The first completed swipe only sets the flag. A finger-down swipe before completion
        // clears it and redraws the ball. A finger-up swipe before completion only resizes the
        // header.
        if (refreshComplete && !refreshing) {
            refreshing = refreshComplete;
        } else if (!fingerUp && !refreshComplete) {
            refreshing = false;
            updateProgress(yScrolled);
        }
    }

    @Override
    public void onReset() {
        Logger.i(TAG, "onReset()");
        stopAnimations();
    }


    public void setHeaderHeight(float hostHeight) {
        ViewGroup.LayoutParams params = headerLayout.getLayoutParams();
        // The header never gets shorter than the trigger offset, or than refreshingHeight while
        // the offset is 0.
        params.height = (int) Math.max(hostHeight, refreshTriggerOffset == 0 ? refreshingHeight : refreshTriggerOffset);
        headerLayout.requestLayout();
    }

    public void updateProgress(float headerHeight) {
        // Stops any loading and brings the ball back. Alpha is restored because fadeOutTips leaves
        // the tip at 0.
        ballView.stopLoading();
        ViewUtils.setVisible(tipsView, false);
        ViewUtils.setVisible(ballView, true);
        tipsView.setAlpha(1.0f);
        setBallProgress(headerHeight);
    }

    public void stopAnimations() {
        if (ballView != null) {
            ballView.stopLoading();
        }
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    public void onComplete() {
        Logger.i(TAG, "onComplete()" + "tips-->" + refreshTips);
        // finishRefresh runs 150 ms after completion is reported.
        postDelayed(() -> finishRefresh(), 150);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.i(TAG, "onDetachedFromWindow()");

        if (ballView != null) {
            ballView.stopLoading();
        }
    }

    @Override
    public void onPrepare() {
        Logger.i(TAG, "onPrepare()");
        // Clears the previous refresh's text so it is not shown again unless it is set anew.
        refreshTips = "";
    }

    @Override
    public void onRefresh() {
        Logger.i(TAG, "onRefresh()");
        ballView.startLoading(1000, 10, null);
    }

    public void setRefreshTips(String oneRoundServiceRefreshTips) {
        this.refreshTips = oneRoundServiceRefreshTips;
    }

    public void setRefreshTriggerOffset(int refreshTriggerOffset) {
        this.refreshTriggerOffset = refreshTriggerOffset;
        // Resizes the header at once to the new minimum height.
        setHeaderHeight(refreshTriggerOffset);
    }

    public void setmCircleStartRotateHeight(int circleStartRotateHeight) {
        this.circleStartRotateHeight = circleStartRotateHeight;
    }
}
