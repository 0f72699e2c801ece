/*
 * Builds and drives a loading, empty and error overlay inside a LinearLayout supplied by the
 * caller, acting as the LoadingView delegate. showLoading must run first: it builds the view tree
 * (Lottie animation, message and loading texts, action button, no-network text button), reads the
 * bgColor attribute and binds the click handlers, and until then the view fields are null.
 * resolveStatusId then records a status code, reports a statistics event, shows the container
 * through setContentVisible and sets which children are visible. reset fades the container out and
 * ends in showError, which hides it and calls onHide. The shared status and handled fields let the
 * no-network button's click handler tell whether a retry listener already chose a new status.
 */
package com.oblatia.framework.ui.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.framework.statistics.StatisticsAgent;
import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetworkUtil;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

/**
 * 加载动画视图
 */
public class LottieLoadingViewDelegate implements LoadingViewDelegate {
    private static final String TAG = "LoadingViewQuavolixDelegate";

    /**
     * 内容尺寸
     * large size
     */
    public static final int MODE_LARGE = 1;
    /**
     * 内容尺寸
     * small size
     */
    public static final int MODE_SMALL = 2;

    /**
     * 未设置背景色
     */
    private static final int NO_COLOR = -1;

    /**
     * 加载动画控件
     */
    private LottieAnimationView animationView;
    /**
     * Message line under the image, showing the default text for a status or the tips passed to
     * resolveStatusId; setStatus and setEmptyImageRes change its color.
     */
    private TextView messageText;
    /**
     * Visible only in STATUS_LOADING, with the loading string; getTitleView returns it and
     * setTitleTextRes recolors it.
     */
    private TextView loadingText;
    /**
     * 底部按钮
     */
    private Button actionButton;
    /**
     * 底部文字按钮
     */
    private TextView noNetButton;

    /**
     * The caller's layout: showLoading adds the whole view tree to it, and this delegate controls
     * its visibility, alpha and background.
     */
    private LinearLayout container;

    /**
     * 底部重试点击事件
     */
    private LoadingView.ClickListener externalClickListener;
    /**
     * Retry listener from setRetryClickListener; the no-network button runs it before
     * externalClickListener, and each is followed by its own status check.
     */
    private View.OnClickListener onClickListener;

    private Context context;
    /**
     * Kept only so that showLoading can read the LoadingView bgColor attribute later.
     */
    private AttributeSet attrs;
    /**
     * 加载状态
     */
    private int status;

    /**
     * Last value given to setContentGravity, reset to MODE_LARGE by showLoading; any value other
     * than MODE_LARGE or MODE_SMALL is stored but changes no size.
     */
    private int imageMode = MODE_LARGE;
    /**
     * Target pixel size of the animation view; updateImageLayout applies it only when both sizes
     * are above zero, so the initial 0 leaves the layout unchanged.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;

    /**
     * 布局背景色
     */
    private int bgColor = NO_COLOR;

    /**
     * Set true at the start of every resolveStatusId call and cleared just before a retry listener
     * runs, so after the listener returns it shows whether the listener set a status itself.
     */
    private boolean handled;

    /**
     * 重试后是否切换显示状态
     */
    private boolean networkTipEnabled = true;

    /**
     * Receives onShow from setContentVisible and onHide from showError; it may stay null, and both
     * callers check for that.
     */
    private LoadingView.VisibilityListener visibilityListener = null;

    /**
     * Only stores its arguments; showLoading must be called afterwards to create the child views.
     */
    public LottieLoadingViewDelegate(LinearLayout layout, Context context, AttributeSet attrs) {
        this.context = context;
        this.attrs = attrs;
        this.container = layout;
    }

    @Override
    public void setStatusListener(LoadingView.ClickListener listener) {
        this.externalClickListener = listener;
    }

    /**
     * 渐隐后隐藏布局
     */
    @Override
    public void reset() {
        // Fades out over 300 ms, then showError hides the container and notifies onHide. A status
        // set during the fade cancels it in setContentVisible, which sets alpha back to 1.
        container
                .animate()
                .alpha(0.0f)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showError();
                        LogUtils.info("xx", "onAnimationEnd 协议隐藏loadingview");
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).start();
    }

    @Override
    public ImageView getImageView() {
        // The Lottie view is an ImageView subclass, so it is returned as it is; the result is null
        // until showLoading has run.
        return animationView;
    }

    @Override
    public TextView getTitleView() {
        return loadingText;
    }

    @Override
    public void setTitleTextRes(int titleTextRes) {
        if (loadingText != null) {
            // Treats the argument as a color resource id and resolves it through the context's
            // resources.
            loadingText.setTextColor(context.getResources().getColor(titleTextRes));
        }
    }

    @Override
    public TextView getMessageView() {
        return messageText;
    }

    @Override
    public Button getRetryButton() {
        return actionButton;
    }

    @Override
    public TextView getSubtitleView() {
        return noNetButton;
    }

    @Override
    public int getStatusResId(int status) {
        // Applies the status with no tips, so the default string for that status is used; the
        // result is the 1 that resolveStatusId always returns.
        return resolveStatusId(status, null);
    }

    @Override
    public Button getActionButton() {
        // Reapplies the themed red selector background on every call before handing the button
        // out.
        ThemeManager.getInstance().setBackground(actionButton, R.drawable.btn_red_selector);
        return actionButton;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // applyMeasure also re-applies the background color on every measure pass.
        applyMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setSize(int width, int height) {
        LogUtils.debug(TAG, "setImageModeWH w:" + width + " h:" + height);
        imageWidth = width;
        imageHeight = height;
        // Called before showLoading, this has no visible effect: animationView is still null, and
        // showLoading later sets both sizes to 180 dp.
        updateImageLayout();
    }

    @Override
    public void setEmptyImageRes(int resId) {
        if (messageText != null) {
            // Passes the argument straight to setTextColor, so it is used as a color value rather
            // than resolved as a resource.
            messageText.setTextColor(resId);
        }
    }

    @Override
    public void setContentGravity(int gravity) {
        LogUtils.debug(TAG, "setImageMode imageMode:" + gravity);
        // Example: MODE_SMALL gives a 120 dp square and MODE_LARGE a 180 dp square, each converted
        // to pixels and applied at once if the view already exists.
        imageMode = gravity;
        if (imageMode == MODE_LARGE) {//默认显示大图。
            imageWidth = DeviceUtils.dpToPx(context, 180);
            imageHeight = DeviceUtils.dpToPx(context, 180);
            updateImageLayout();
        } else if (imageMode == MODE_SMALL) {//显示小图
            imageWidth = DeviceUtils.dpToPx(context, 120);
            imageHeight = DeviceUtils.dpToPx(context, 120);
            updateImageLayout();
        }
    }

    @Override
    public void setLoadingImageRes(int color) {
        // Stored as the container background color; the next showLoading or applyMeasure call
        // applies it.
        bgColor = color;
    }

    @Override
    public void setRetryClickListener(View.OnClickListener listener) {
        onClickListener = listener;
    }

    @Override
    public void setRetryEnabled(boolean enabled) {
        // When false, the no-network button's click handler no longer switches to NONETWORK or
        // LOADING after the retry listeners run.
        networkTipEnabled = enabled;
    }

    @Override
    public void setStatus(int status) {
        if (messageText != null) {
            // Resolves the argument as a color resource for the message text; the stored status is
            // not changed.
            messageText.setTextColor(context.getResources().getColor(status));
        }
    }

    @Override
    public void setLoadListener(LoadingView.VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    @Override
    public void showLoading() {
        // Each call appends a new view tree to the container and points the fields at the new
        // views, and children from an earlier call stay in place. Exceptions are caught and
        // printed, which can leave later fields null.
        try {
            LogUtils.debug(TAG, "init");
            //控件初始化
            ////0.设置了宽高的容器
            container.setOrientation(LinearLayout.VERTICAL);
            container.setGravity(Gravity.CENTER);
            // The theme color is used while no color is set; readAttributes runs at the end of
            // this method, so a bgColor from XML first reaches the background on the next
            // applyMeasure.
            if (bgColor == NO_COLOR) {
                container.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.loadingview_bg));
            } else {
                container.setBackgroundColor(bgColor);
            }

            ////1.整个布局根
            RelativeLayout relativeLayout = new RatioRelativeLayout(context);
            relativeLayout.setId(R.id.loading_view_relativeLayout);
            container.addView(relativeLayout, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ////中间部分
            LinearLayout mCenterLinearLayout = new LinearLayout(context);
            // The bottom button row is placed below this view by id, so it must have an id before
            // that rule is added.
            mCenterLinearLayout.setId(R.id.loading_view_centerLinearLayout);
            mCenterLinearLayout.setOrientation(LinearLayout.VERTICAL);
            mCenterLinearLayout.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams centerLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            centerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            relativeLayout.addView(mCenterLinearLayout, centerLayoutParams);
            {

                ////1.1 中间一张： loading中间的图标
                animationView = new LottieAnimationView(context);
                animationView.setVisibility(View.GONE);
                // Replaces any size given earlier through setSize or setContentGravity; the view
                // starts as a 180 dp square but stays hidden until a status shows it.
                imageHeight = imageWidth = DeviceUtils.dpToPx(context, 180);
                imageMode = MODE_LARGE;

                LinearLayout.LayoutParams centerImageLayoutParams = new LinearLayout.LayoutParams(
                        imageWidth, imageHeight);
                mCenterLinearLayout.addView(animationView, centerImageLayoutParams);

                ////1.2 中间二张： 提示内容
                messageText = new TextView(context);
                ThemeManager.getInstance().setTextColor(messageText, R.color.black_b);
                messageText.setPadding(10, 10, 10, 10);
                messageText.setTextSize(14);
                messageText.setGravity(Gravity.CENTER);
                messageText.setVisibility(View.GONE);

                LinearLayout.LayoutParams messageTextParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                messageTextParams.topMargin = DeviceUtils.dpToPx(context, 12);
                messageTextParams.gravity = Gravity.CENTER;
                mCenterLinearLayout.addView(messageText, messageTextParams);

                ////1.3 中间三张： 加载中
                loadingText = new TextView(context);
                loadingText.setText(context.getResources().getString(R.string.loading));
                ThemeManager.getInstance().setTextColor(loadingText, R.color.black_d);
                loadingText.setPadding(10, 10, 10, 10);
                loadingText.setTextSize(14);
                loadingText.setGravity(Gravity.CENTER);
                loadingText.setVisibility(View.GONE);

                LinearLayout.LayoutParams loadingViewParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                loadingViewParams.topMargin = DeviceUtils.dpToPx(context, 12);
                mCenterLinearLayout.addView(loadingText, loadingViewParams);
            }

            ////2.按钮部分
            LinearLayout mBottomLinearLayout = new LinearLayout(context);
            mBottomLinearLayout.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, DeviceUtils.dpToPx(context, 70));
            bottomLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bottomLayoutParams.addRule(RelativeLayout.BELOW, mCenterLinearLayout.getId());
            relativeLayout.addView(mBottomLinearLayout, bottomLayoutParams);
            {
                ////2.1 大按钮
                actionButton = new Button(context);
                actionButton.setVisibility(View.GONE);
                // The button starts with this text and no background; the red selector is applied
                // when STATUS_NODATA_WITH_BUTTON shows it or when getActionButton is called.
                actionButton.setText(context.getResources().getString(R.string.favorites_shop_no_data));
                actionButton.setTextSize(15);
                ThemeManager.getInstance().setTextColor(actionButton, R.color.white_a);
                //按钮最小宽度
                int btnMinWidth = DeviceUtils.dpToPx(AppContextHolder.getContext(), 92);
                //按钮高度
                int btnHigth = DeviceUtils.dpToPx(AppContextHolder.getContext(), 32);
                //按钮padding值，距离最近文字边的距离
                int btnPadding = DeviceUtils.dpToPx(context, 16);
                // The minimum width and the height come from dp values converted with the
                // application context from AppContextHolder, not with this view's context.
                actionButton.setMinWidth(btnMinWidth);
                actionButton.setPadding(btnPadding, 0, btnPadding, 0);
                actionButton.setGravity(Gravity.CENTER);
                // Removing the state list animator stops the button from animating its elevation
                // when pressed.
                actionButton.setStateListAnimator(null);

                LinearLayout.LayoutParams giveUpLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, btnHigth);
                giveUpLayoutParams.topMargin = DeviceUtils.dpToPx(context, 20);
                mBottomLinearLayout.addView(actionButton, giveUpLayoutParams);

                ////2.2 无网络按钮
                noNetButton = new TextView(context);
                noNetButton.setVisibility(View.GONE);
                // A color state list lets the text color follow the button's pressed and enabled
                // states.
                noNetButton.setTextColor(context.getResources().getColorStateList(R.color.select_no_net_btn_text_color));
                noNetButton.setTextSize(17);
                noNetButton.setGravity(Gravity.CENTER);
                noNetButton.setText(R.string.loading_view_no_net_btn_text);
                noNetButton.setSingleLine(true);
                LinearLayout.LayoutParams noNetLayoutParams = new LinearLayout.LayoutParams(
                        DeviceUtils.dpToPx(context, 196), DeviceUtils.dpToPx(context, 48));
                noNetLayoutParams.topMargin = DeviceUtils.dpToPx(context, 20);
                mBottomLinearLayout.addView(noNetButton, noNetLayoutParams);

            }

            //======手动读取自定义属性start========
            //背景颜色
            readAttributes(attrs);
            //======手动读取自定义属性end========

            //======添加点击事件start========
            bindClickListeners();
            //======添加点击事件end========
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError() {
        LogUtils.info("xx", "hide隐藏loadingview");
        // animationView is used here without a null check, so showLoading must have run first.
        // Only an AnimationDrawable background is stopped, and Lottie playback is not cancelled
        // here.
        if (animationView.getBackground() instanceof AnimationDrawable) {
            ((AnimationDrawable) animationView.getBackground()).stop();
        }
        // clearAnimation removes only a View Animation; a running animate() fade is not cancelled
        // by it.
        container.clearAnimation();
        container.setVisibility(View.GONE);
        if (visibilityListener != null) {
            visibilityListener.onHide();
        }
    }

    @Override
    public void clearStatus() {
        try {
            if (animationView != null) {
                // clearAnimation does not stop Lottie playback; after it, the static empty-page
                // image is set on the view.
                animationView.clearAnimation();
                LogUtils.debug(TAG, "cancleAnimation1  ");
                animationView.setImageResource(R.drawable.all_empty_page_no_data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getStatus() {
        return status;
    }

    /**
     * 按状态切换显示内容，tips为空时使用默认文案
     */
    @Override
    public int resolveStatusId(int status, String tips) {
        // Always returns 1. Exceptions, such as those from calling this before showLoading while
        // the views are null, are caught and printed.
        try {
            this.status = status;
            // Status and handled are set before anything else, so a code that matches no case is
            // still stored, counted as handled and reported, but changes no view.
            handled = true;
            //事件统计
            reportStatusEvent(status);
            // Each case sets all four children explicitly, so the result does not depend on the
            // previous status. Every case except loading calls resetImageView to drop the 80 dp
            // loading size and stop Lottie before a static themed drawable is set.
            switch (status) {
                case LoadingView.STATUS_LOADING:
                    LogUtils.debug(TAG, "STATUS_LOADING text:" + tips);
                    setContentVisible(true);
                    // Switches the image to the 80 dp looping animation, with the loading text
                    // shown in place of the message.
                    startLoadingAnimation();
                    loadingText.setVisibility(View.VISIBLE);
                    loadingText.setText(context.getResources().getString(R.string.loading));
                    messageText.setVisibility(View.GONE);
                    actionButton.setVisibility(View.GONE);
                    noNetButton.setVisibility(View.GONE);
                    break;

                case LoadingView.STATUS_NONETWORK:
                    LogUtils.debug(TAG, "STATUS_NONETWORK text:" + tips);
                    setContentVisible(true);
                    resetImageView();
                    ThemeManager.getInstance().setImageDrawable(animationView, R.drawable.loading_img_nowifi);
                    loadingText.setVisibility(View.GONE);
                    messageText.setVisibility(View.VISIBLE);
                    // Tips replace the default text only when they are not empty; null or empty
                    // falls back to the no-internet string.
                    if (!StringUtils.isEmpty(tips)) {
                        messageText.setText(tips);
                    } else {
                        messageText.setText(context.getResources().getString(R.string.no_internet_for_loading));
                    }
                    actionButton.setVisibility(View.GONE);
                    noNetButton.setVisibility(View.VISIBLE);
                    noNetButton.setBackgroundResource(R.drawable.selector_no_net_btn_bg_ybb);
                    break;
                case LoadingView.STATUS_NODATA_WITH_BUTTON:
                    LogUtils.debug(TAG, "STATUS_NODATA_WITH_BUTTON text:" + tips);
                    setContentVisible(true);
                    resetImageView();
                    ThemeManager.getInstance().setImageDrawable(animationView, R.drawable.loading_img_nomessage);
                    loadingText.setVisibility(View.GONE);
                    messageText.setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(tips)) {
                        messageText.setText(tips);
                    } else {
                        messageText.setText(context.getResources().getString(R.string.no_record));
                    }
                    // This is the only status that shows actionButton; NONETWORK and RETRY show
                    // noNetButton instead.
                    actionButton.setVisibility(View.VISIBLE);
                    ThemeManager.getInstance().setBackground(actionButton, R.drawable.btn_red_selector);
                    noNetButton.setVisibility(View.GONE);
                    break;
                case LoadingView.STATUS_RETRY:
                    LogUtils.debug(TAG, "STATUS_RETRY text:" + tips);
                    resetImageView();
                    setContentVisible(true);
                    ThemeManager.getInstance().setImageDrawable(animationView, R.drawable.loading_img_nowifi);
                    loadingText.setVisibility(View.GONE);
                    messageText.setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(tips)) {
                        messageText.setText(tips);
                    } else {
                        messageText.setText(context.getResources().getString(R.string.failed_to_retry));
                    }
                    actionButton.setVisibility(View.GONE);
                    noNetButton.setVisibility(View.VISIBLE);
                    noNetButton.setBackgroundResource(R.drawable.selector_no_net_btn_bg_ybb);
                    break;
                // Both codes share this branch and differ only in the status value that is logged.
                case LoadingView.TYPE_BUTTON_HINT:
                case LoadingView.STATUS_TIP:
                    LogUtils.debug(TAG, "TYPE_BUTTON_HINT or STATUS_TIP text:" + tips + " status:" + status);
                    resetImageView();
                    setContentVisible(true);
                    ThemeManager.getInstance().setImageDrawable(animationView, R.drawable.loading_img_nowifi);
                    loadingText.setVisibility(View.GONE);
                    messageText.setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(tips)) {
                        messageText.setText(tips);
                    } else {
                        messageText.setText(context.getResources().getString(R.string.no_record));
                    }
                    actionButton.setVisibility(View.GONE);
                    noNetButton.setVisibility(View.GONE);
                    break;
                case LoadingView.STATUS_NODATA:
                    LogUtils.debug(TAG, "STATUS_NODATA text:" + tips);
                    setContentVisible(true);
                    resetImageView();
                    ThemeManager.getInstance().setImageDrawable(animationView, R.drawable.loading_img_nomessage);
                    loadingText.setVisibility(View.GONE);
                    messageText.setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(tips)) {
                        messageText.setText(tips);
                    } else {
                        messageText.setText(context.getResources().getString(R.string.no_record));
                    }
                    actionButton.setVisibility(View.GONE);
                    noNetButton.setVisibility(View.GONE);
                    break;
                case LoadingView.STATUS_HIDDEN://隐藏loading信息
                    resetImageView();
                    // Hides the container directly, with no fade and no onHide call; messageText
                    // is left visible for the next time the container is shown.
                    setContentVisible(false);
                    loadingText.setVisibility(View.GONE);
                    LogUtils.debug(TAG, "STATUS_HIDDEN text:" + tips);
                    messageText.setVisibility(View.VISIBLE);
                    actionButton.setVisibility(View.GONE);
                    noNetButton.setVisibility(View.GONE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Called once, at the end of showLoading, because it needs noNetButton to exist.
     */
    private void bindClickListeners() {

        //扔空白以拦截点击事件
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //没网点击按钮
        noNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Sequence: clear handled, run the listener, report a click event, then choose
                    // a status. Without network and with networkTipEnabled, NONETWORK is shown
                    // even if the listener set its own status. With network, LOADING is shown only
                    // if the listener did not call resolveStatusId; for example, a listener that
                    // sets STATUS_NODATA leaves handled true, so LOADING is skipped.
                    if (onClickListener != null) {
                        handled = false;
                        onClickListener.onClick(v);
                        // Runs after the listener, so the network label reflects any status the
                        // listener has just set.
                        reportNetworkStatus();
                        if (!NetworkUtil.isNetworkAvailable(context)) {
                            if (networkTipEnabled) {
                                resolveStatusId(LoadingView.STATUS_NONETWORK, null);
                            }
                        } else {
                            if (!handled && networkTipEnabled) {
                                resolveStatusId(LoadingView.STATUS_LOADING, null);
                            }
                        }
                    }
                    // The external listener goes through the same steps on its own, so when both
                    // listeners are set, this second check can replace the status chosen after the
                    // first.
                    if (externalClickListener != null) {
                        handled = false;
                        externalClickListener.onClick(v);
                        reportNetworkStatus();
                        if (!NetworkUtil.isNetworkAvailable(context)) {
                            if (networkTipEnabled) {
                                resolveStatusId(LoadingView.STATUS_NONETWORK, null);
                            }
                        } else {
                            if (!handled && networkTipEnabled) {
                                resolveStatusId(LoadingView.STATUS_LOADING, null);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void readAttributes(AttributeSet attrs) {
        // Reads bgColor as an integer with the current bgColor as the default, so a missing
        // attribute leaves it unchanged; recycling in finally releases the TypedArray even if
        // reading fails.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LoadingView, 0, 0);
        try {
            bgColor = a.getInteger(R.styleable.LoadingView_bgColor, bgColor);
        } finally {
            a.recycle();
        }
    }

    private void showActionButton() {
        actionButton.setVisibility(View.VISIBLE);
        ThemeManager.getInstance().setBackground(actionButton, R.drawable.btn_red_selector);
    }

    /**
     * 播放加载动画
     */
    private void startLoadingAnimation() {
        try {
            ViewGroup.LayoutParams param = animationView.getLayoutParams();
            // Changes the existing layout params object in place to an 80 dp square, overriding
            // setSize and setContentGravity until resetImageView or updateImageLayout changes it
            // again.
            param.height = DeviceUtils.dpToPx(context, 80);
            param.width = DeviceUtils.dpToPx(context, 80);
            animationView.setImageAssetsFolder("loading/images/");
            animationView.setAnimation("loading/data.json");
            // The loop continues until resetImageView cancels it.
            animationView.setRepeatCount(ValueAnimator.INFINITE);
            animationView.playAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复图片自适应大小并停止动画
     */
    private void resetImageView() {
        try {
            if (animationView != null) {
                ViewGroup.LayoutParams param = animationView.getLayoutParams();
                // WRAP_CONTENT lets the static drawable decide the size, which also discards an
                // explicit size from setSize or setContentGravity.
                param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                param.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                animationView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                animationView.cancelAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void applyMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LogUtils.info(TAG, "onMeasure initJingqiApp ");
        // Runs on every measure pass, which is how a bgColor read by readAttributes after
        // showLoading reaches the background.
        if (bgColor == NO_COLOR) {
            container.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.loadingview_bg));
        } else {
            container.setBackgroundColor(bgColor);
        }
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        // AT_MOST on both axes comes from wrap_content inside a bounded parent; switching the
        // params to MATCH_PARENT makes the overlay fill its parent on the next layout pass.
        if (widthMode == View.MeasureSpec.AT_MOST && heightMode == View.MeasureSpec.AT_MOST) {
            //如果loadingview的宽高都是wrap_content，直接铺满父布局
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            container.setLayoutParams(layoutParams);
        }
    }

    private void reportNetworkStatus() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The label comes from the stored status, which the retry listener may have just changed.
        if (status != LoadingView.STATUS_NONETWORK) {
            params.put("标签", "有网络");
        } else {
            params.put("标签", "无网络");
        }
        StatisticsAgent.onEvent(context, "cxcs-dj", params);
    }

    /**
     * 通过LayoutParams实现Image大小
     */
    private void updateImageLayout() {
        try {
            // Returns without change when the view is not built yet or either size is zero or
            // negative, so setSize(0, 200) only stores the values. The cast holds because
            // showLoading adds the view to a LinearLayout.
            if (animationView != null && imageWidth > 0 && imageHeight > 0) {
                LogUtils.debug(TAG, "requestImageViewLayout w:" + imageWidth + " h:" + imageHeight);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) animationView.getLayoutParams();
                params.width = imageWidth;
                params.height = imageHeight;
                animationView.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setContentVisible(boolean visible) {
        if (visible) {//显示loading内容时
            if (animationView != null) {
                animationView.setVisibility(View.VISIBLE);
            }
            // onShow is sent on every call that shows content, even when the container was already
            // visible.
            if (container.getVisibility() == View.VISIBLE) {//已经显示，只通知监听
                // Stop a pending fade from reset() so it cannot hide the container, and undo its
                // alpha.
                container.animate().setListener(null).cancel();
                container.setAlpha(1.0f);
                if (visibilityListener != null) {
                    visibilityListener.onShow();
                }
            } else {
                container.setVisibility(View.VISIBLE);
                // A fade from reset that ran to its end leaves alpha at 0, so alpha is set back to
                // 1 each time the container is shown again.
                container.setAlpha(1.0f);
                if (visibilityListener != null) {
                    visibilityListener.onShow();
                }
            }
        } else {//隐藏loading内容时
            // Hiding here sends no onHide, unlike showError.
            if (container.getVisibility() != View.VISIBLE) {//已经隐藏, 不再更改
                return;
            }
            container.setVisibility(View.GONE);
        }
    }

    private void reportStatusEvent(int status) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // Fires on every resolveStatusId call, unknown codes included; the label reflects
            // whether the status is STATUS_NONETWORK, and the container entry is the simple class
            // name of the context.
            if (status != LoadingView.STATUS_NONETWORK) {
                params.put("标签", "有网络");
                params.put("容器", context.getClass().getSimpleName());
            } else {
                params.put("标签", "无网络");
                params.put("容器", context.getClass().getSimpleName());
            }
            StatisticsAgent.onEvent(context, "cxcs", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
