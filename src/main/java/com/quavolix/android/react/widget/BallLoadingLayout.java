/*
 * Implements a pull-to-refresh header that runs a BallView animation while the user pulls and
 * while the refresh runs. When the refresh ends, it shows a completion banner whose image
 * stretches across the width, then restores the header. The LoadingLayout callbacks switch the
 * label text and start or stop the ball. onRefreshComplete hides the text and ball, runs the
 * stretch animation, and after a delay calls finishLoading, which restores them and notifies the
 * AnimationFinishListener. The completion text and the two timing values are shared by the
 * animation and by the getters that report its durations.
 */
package com.quavolix.android.react.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.android.react.R;
import com.oblatia.common.apm.g.NetworkUtil;
import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.ui.widgets.pulltorefreshview.LoadingLayout;
import com.oblatia.framework.ui.widgets.pulltoview.BallView;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

public class BallLoadingLayout extends LoadingLayout {

    private BallView ballView;
    private TextView pullTextView;
    private TextView completeTextView;
    private ImageView loadingImage;
    private RelativeLayout loadingLayout;
    /**
     * Shown in the banner text view. When it is empty, both duration getters report 0.
     */
    private String completeText = "刷新完成";
    private String pullLabel;
    private String refreshingLabel;
    private String releaseLabel;
    /**
     * Milliseconds the banner stays up after the stretch ends. finishLoading is posted 100 ms past
     * this, so 1100 ms with the defaults.
     */
    private int dismissDelay = 1000;
    /**
     * Length of the stretch animation in milliseconds.
     */
    private int completeDuration = 500;
    /**
     * Pixel widths the animation runs between: 20 dp and the full display width, both set in the
     * constructor.
     */
    private int startWidth = 0;
    private int endWidth = 0;
    private AnimationFinishListener finishListener;

    @SuppressLint("ResourceAsColor")
    public BallLoadingLayout(Context context, String pullLabel, String refreshingLabel, String releaseLabel) {
        super(context);
        // Inflates straight into this layout, so every view found below is a child of this header.
        ViewGroup view = (ViewGroup) ViewInflaterProvider.getInstance(context).getLayoutInflater().inflate(R.layout.react_item_pulltorefresh_animation, this);
        ballView = (BallView) view.findViewById(R.id.ballView);
        pullTextView = (TextView) view.findViewById(R.id.tvContent);
        pullTextView.setText(pullLabel);
        completeTextView = (TextView) view.findViewById(R.id.tvLoading);
        completeTextView.setText(completeText);
        loadingImage = (ImageView) view.findViewById(R.id.ivLoading);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.rlLoading);
        // The banner stays hidden until a refresh completes.
        loadingLayout.setVisibility(View.INVISIBLE);
        this.pullLabel = pullLabel;
        this.refreshingLabel = refreshingLabel;
        this.releaseLabel = releaseLabel;
        startWidth = DeviceUtils2.dpToPx(context, 20.0F);
        endWidth = DeviceUtils2.getDisplayWidth(context);
    }

    @Override
    public void releaseToRefresh() {
        pullTextView.setText(pullLabel);
    }

    @Override
    public void onTouchDown() {

    }

    @Override
    public void pullToRefresh() {
        pullTextView.setText(refreshingLabel);
    }

    @Override
    public void refreshing() {
        // The ball keeps animating until onRefreshComplete stops it.
        ballView.startLoading();
        pullTextView.setText(releaseLabel);
    }

    @Override
    public void onRefreshComplete() {
        // Any exception from stopping the ball or starting the banner is printed and not rethrown.
        // This lets PullToRefreshLayout.resetState go on to scroll back.
        try {
            ballView.stopLoading();
            playCompleteAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playCompleteAnimation() {
        try {
            // The text and ball are hidden through alpha, not visibility. finishLoading checks the
            // text's alpha to know both need restoring.
            pullTextView.setAlpha(0);
            ballView.setAlpha(0);
            // With no completion text, or no network, the banner is skipped and the header is
            // restored at once.
            if (StringUtils.isNull(completeText) || !NetworkUtil.isNetworkAvailable(getContext())) {
                finishLoading();
                loadingLayout.setVisibility(View.INVISIBLE);
                return;
            }
            loadingLayout.setVisibility(View.VISIBLE);
            loadingImage.setVisibility(View.VISIBLE);
            // Animates an integer width from startWidth to endWidth over completeDuration ms.
            final ValueAnimator valueAnimator = ValueAnimator.ofInt(startWidth, endWidth);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int v = (Integer) animation.getAnimatedValue();
                    LogUtils.i("test", "v:" + v);
                    // 按当前宽度占屏宽的比例横向拉伸完成提示图
                    float pianyi = (float) v / endWidth;
                    // Example: with endWidth 1080, a value of 540 gives scaleX 0.5. A 60 px start
                    // (20 dp at triple density) begins at about 0.056.
                    loadingImage.setScaleX(pianyi);
                    // The final frame delivers exactly endWidth. The listener then removes itself,
                    // so the delayed finishLoading is posted only once.
                    if (v == endWidth) {
                        valueAnimator.removeUpdateListener(this);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finishLoading();
                            }
                        }, (dismissDelay + 100));
                    }
                }
            });
            valueAnimator.setDuration(completeDuration);
            valueAnimator.start();
        } catch (Exception e) {
            // On any failure the header is restored immediately, so the ball and text do not stay
            // invisible.
            e.printStackTrace();
            finishLoading();
        }
    }

    private void finishLoading() {
        loadingLayout.setVisibility(View.INVISIBLE);
        pullTextView.setText(refreshingLabel);
        // Alpha is only zero after playCompleteAnimation ran, so a direct finish leaves the alpha
        // values untouched.
        if (pullTextView.getAlpha() == 0) {
            pullTextView.setAlpha(1);
            ballView.setAlpha(1);
        }
        // The listener is optional; without one, finishing only restores the views.
        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    @Override
    public int getScrollMaxHeight() {
        // Lets the pull stretch up to four times this header's height, e.g. 240 px of offset for a
        // 60 px header.
        return getHeight() * 4;
    }

    @Override
    public int getScrollMiniHeight() {
        // PullToRefreshLayout scrolls back to this offset while a refresh is running.
        return getHeight();
    }

    public boolean isBallAnimating() {
        return ballView.isLoading();
    }

    public void setRotationStart(float rotationStart) {
        ballView.setRotationStart(rotationStart);
    }

    public void setShowCompleteTextDuration(int completeDuration) {
        this.completeDuration = completeDuration;
    }

    public int getShowCompleteTextDuration() {
        // Reports 0 when the completion text is empty.
        if (StringUtils.isEmpty(completeText)) return 0;
        return completeDuration;
    }

    public void setCompleteText(String completeText) {
        this.completeText = completeText;
        if (completeTextView != null) completeTextView.setText(completeText);
    }

    public String getLoadingText() {
        return completeText;
    }

    protected void setLoadingTextDissmissDelay(int dissmissDelay) {
        this.dismissDelay = dissmissDelay;
    }

    public int getLoadingTextDissmissDelay() {
        // Same rule as the complete-text duration: 0 when the completion text is empty.
        if (StringUtils.isEmpty(completeText)) return 0;
        return dismissDelay;
    }

    public void setFinishListener(AnimationFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void setBallProgress(float ratio, boolean isNeedFmod) {
        ballView.setProgress(ratio, isNeedFmod);
    }

    // The names the animated pull-to-refresh layout calls these by.
    public void setAnimationFinishListener(AnimationFinishListener finishListener) {
        setFinishListener(finishListener);
    }

    public void prepareForPull() {
        onTouchDown();
    }

    public void setPullProgress(float ratio, boolean isNeedFmod) {
        setBallProgress(ratio, isNeedFmod);
    }

    public interface AnimationFinishListener {
        void onFinish();
    }

}
