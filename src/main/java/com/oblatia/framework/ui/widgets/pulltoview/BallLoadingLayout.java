/*
 * Header for a pull-to-refresh list that shows a ball animation with a status line during the
 * pull, then, when loading ends, widens a loading image from a narrow start width to the display
 * width before restoring the header and notifying an optional finish listener. showPullText sets
 * the pull text, onRefreshStart starts the ball and shows the release text, and
 * playLoadingAnimation stops the ball and runs the width animation, which ends in
 * onLoadingFinished after a delay. cancelLoading skips the animation and goes straight to
 * onLoadingFinished. In the new style the text views are hidden and the width animation is
 * skipped.
 */
package com.oblatia.framework.ui.widgets.pulltoview;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.widgets.pulltorefreshview.LoadingLayout;
import com.oblatia.sdk.core.DeviceUtils2;

public class BallLoadingLayout extends LoadingLayout {

    private String mPullText;
    private String mReleaseText;
    private String mDoneText;

    private TextView mLoadingText;

    /**
     * Pixel bounds of the loading image's width animation, both set in the constructor; the end is
     * the display width, so the image grows to span the screen.
     */
    private int mStartWidth = 0;
    private int mEndWidth = 0;
    /**
     * Shown in mLoadingText from construction until setCompleteText replaces it.
     */
    private String mCompleteText = "刷新完成";
    /**
     * Milliseconds to wait once the width reaches mEndWidth; the posted delay adds 200, so the
     * default wait is 1200 ms.
     */
    private int mDismissDelay = 1000;

    private BallView mBallView;
    private ImageView mLoadingImage;
    private RelativeLayout mLoadingLayout;
    private TextView mContentText;
    /**
     * Duration in milliseconds of the width animation.
     */
    private int mCompleteTextDuration = 320;
    /**
     * When true, the text views are hidden and finishing skips the width animation.
     */
    private boolean mNewStyle = false;
    private OnFinishListener mFinishListener;

    @SuppressLint("ResourceAsColor")
    public BallLoadingLayout(Context context, String pullText, String doneText, String releaseText) {
        super(context);
        // Inflating with this as the root attaches the layout's views to this header, so the
        // lookups below search that tree.
        ViewGroup root = (ViewGroup) ViewInflaterProvider.getInstance(context).getLayoutInflater()
                .inflate(R.layout.item_pulltorefresh_animation, this);
        this.mBallView = (BallView) root.findViewById(R.id.ballView);
        this.mContentText = (TextView) root.findViewById(R.id.tvContent);
        this.mContentText.setText(pullText);
        this.mLoadingText = (TextView) root.findViewById(R.id.tvLoading);
        // The loading overlay text starts as the complete text, not the done text.
        this.mLoadingText.setText(this.mCompleteText);
        this.mLoadingImage = (ImageView) root.findViewById(R.id.ivLoading);
        this.mLoadingLayout = (RelativeLayout) root.findViewById(R.id.rlLoading);
        // The overlay stays hidden until animateLoadingWidth shows it, and onLoadingFinished hides
        // it again.
        this.mLoadingLayout.setVisibility(View.GONE);
        this.mPullText = pullText;
        this.mDoneText = doneText;
        this.mReleaseText = releaseText;
        // Start width is the pixel value DeviceUtils2 returns for 20 dp; it is recomputed only
        // here.
        this.mStartWidth = DeviceUtils2.dpToPx(context, 20.0f);
        this.mEndWidth = DeviceUtils2.getDisplayWidth(context);
    }

    /**
     * 刷新过程 背景放大动画
     */
    private void animateLoadingWidth() {
        try {
            // Both are zeroed first; onLoadingFinished restores them only when the content text
            // alpha is still zero.
            this.mContentText.setAlpha(0.0f);
            this.mBallView.setAlpha(0.0f);
            // New style ends loading right away, with no overlay and no delay.
            if (this.mNewStyle) {
                this.mBallView.stopAnimation();
                onLoadingFinished();
                return;
            }
            this.mLoadingLayout.setVisibility(View.VISIBLE);
            // Resetting to the start width keeps a second run from starting at full width.
            final ViewGroup.LayoutParams layoutParams = this.mLoadingImage.getLayoutParams();
            layoutParams.width = this.mStartWidth;
            this.mLoadingImage.setLayoutParams(layoutParams);
            final ValueAnimator widthAnimator = ValueAnimator.ofInt(this.mStartWidth, this.mEndWidth);
            widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // The overlay fades in as it widens: alpha follows the animated fraction, from
                    // 0 at the start to 1 at the end.
                    mLoadingLayout.setAlpha(widthAnimator.getAnimatedFraction());
                    int width = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                    android.view.ViewGroup.LayoutParams layoutParams = mLoadingImage.getLayoutParams();
                    layoutParams.width = width;
                    mLoadingImage.setLayoutParams(layoutParams);
                    // The final frame of a normal run reports mEndWidth; removing the listener
                    // here keeps any later frame from posting onLoadingFinished a second time.
                    if (width == mEndWidth) {
                        widthAnimator.removeUpdateListener(this);
                        // A Handler built without a looper uses the current thread's; with the
                        // default delay this runs 1000 + 200 = 1200 ms later.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                onLoadingFinished();
                            }
                        }, mDismissDelay + 200);
                    }
                }
            });
            widthAnimator.setDuration(this.mCompleteTextDuration);
            widthAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
            onLoadingFinished();
        }
    }

    /**
     * Shared end of the new-style path, the animated path, the failure path and cancelLoading:
     * hides the overlay, shows the done text, restores visibility, then calls the listener.
     */
    private void onLoadingFinished() {
        this.mLoadingLayout.setVisibility(View.GONE);
        this.mContentText.setText(this.mDoneText);
        // Alpha is zero only after animateLoadingWidth ran, so a direct cancel leaves alphas
        // untouched.
        if (this.mContentText.getAlpha() == 0.0f) {
            this.mContentText.setAlpha(1.0f);
            this.mBallView.setAlpha(1.0f);
        }
        if (this.mFinishListener != null) {
            this.mFinishListener.onFinish();
        }
    }

    @Override
    public void resetText() {
        this.mContentText.setText(this.mDoneText);
    }

    @Override
    public void onRefreshStart() {
        this.mBallView.startAnimation();
        this.mContentText.setText(this.mReleaseText);
    }

    @Override
    public void showPullText() {
        this.mContentText.setText(this.mPullText);
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void playLoadingAnimation() {
        try {
            // The ball stops before the overlay appears; any exception is only logged, leaving the
            // header as it was.
            this.mBallView.stopAnimation();
            animateLoadingWidth();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected int getLoadingTextDissmissDelay() {
        return this.mDismissDelay;
    }

    /**
     * Twice the minimum height, so 60 dp at the 30 dp minimum.
     */
    public float getReleaseDistance() {
        return super.getScrollMiniHeight() * 2.0f;
    }

    @Override
    public int getScrollMaxHeight() {
        // Four times the minimum, so 120 dp.
        return getScrollMiniHeight() * 4;
    }

    @Override
    public int getScrollMiniHeight() {
        return DeviceUtils2.dpToPx(getContext(), 30.0f);
    }

    public int getShowCompleteTextDuration() {
        return this.mCompleteTextDuration;
    }

    public boolean isBallRunning() {
        return this.mBallView.isAnimating();
    }

    public void setFinishListener(OnFinishListener onFinishListener) {
        this.mFinishListener = onFinishListener;
    }

    /**
     * Ends loading at once, without the width animation or its delay, but still notifies the
     * finish listener.
     */
    public void cancelLoading() {
        try {
            this.mBallView.stopAnimation();
            onLoadingFinished();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCompleteText(String completeText) {
        this.mCompleteText = completeText;
        // Updates the view only when it exists; the stored text is kept either way.
        if (this.mLoadingText != null) {
            this.mLoadingText.setText(completeText);
        }
    }

    protected void setLoadingTextDissmissDelay(int dismissDelay) {
        this.mDismissDelay = dismissDelay;
    }

    public void setNewStyle(boolean newStyle) {
        this.mNewStyle = newStyle;
        // Only hides the texts; the animation change takes effect at the next
        // playLoadingAnimation.
        this.mContentText.setVisibility(newStyle ? View.GONE : View.VISIBLE);
        this.mLoadingText.setVisibility(newStyle ? View.GONE : View.VISIBLE);
    }

    public void setRotationStart(float rotationStart) {
        this.mBallView.setRotationStart(rotationStart);
    }

    public void setShowCompleteTextDuration(int duration) {
        this.mCompleteTextDuration = duration;
    }

    public void setPullProgress(float progress, boolean animate) {
        this.mBallView.setPullProgress(progress, animate);
    }

    /**
     * Called once per onLoadingFinished, after the header is restored.
     */
    public interface OnFinishListener {
        public void onFinish();
    }
}
