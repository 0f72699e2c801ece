/*
 * Builds and drives a loading, empty and error overlay inside a caller-supplied LinearLayout on
 * behalf of a LoadingView. showLoading must run first: it creates the image, animation, hint,
 * title and two button views, reads the XML attributes and wires the clicks. Most other methods
 * read the view fields it sets. resolveStatusId is the central state switch: it records the
 * status, reports a statistics event, and chooses which child views show and with what image and
 * text. A tap on the no-network button runs the registered callbacks and, unless one of them set a
 * new status, falls back to the loading state. reset fades the overlay out and then hides it
 * through showError.
 */
package com.oblatia.framework.ui.views;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.framework.statistics.StatisticsAgent;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.pagview.QuavolixPagView;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

public class QuavolixLoadingViewDelegate implements LoadingViewDelegate {
    private static final String TAG = "LoadingViewQuavolixDelegate";
    //---数据加载出错的提示 UI----
    // 加载页 UI
    //容器
    private LinearLayout container;
    private Context context;
    /**
     * Set by setRetryClickListener; on a no-network tap it runs first, before retryCallback.
     */
    private View.OnClickListener clickListener;
    /**
     * Set by setStatusListener; it runs after clickListener on the same tap, with its own
     * statistics report and its own loading fallback.
     */
    private LoadingView.ClickListener retryCallback;

    /**
     * All six views stay null until showLoading creates them, and the state switch expects them to
     * be present.
     */
    private ImageView loadingImage;
    private QuavolixPagView pagView;
    private TextView hintView;
    private TextView titleView;
    private Button retryButton;
    /**
     * A TextView used as the retry control for the no-network and failure states. It is the child
     * that bindClickListeners wires to the callbacks, and it is also what getSubtitleView returns.
     */
    private TextView noNetButton;
    /**
     * 大图的标准值
     */
    public static final int IMAGE_MODE_LARGE = 1;
    /**
     * 小图的标准值
     */
    public static final int IMAGE_MODE_SMALL = 2;

    /**
     * Sides of the square image frame, in dp, converted to pixels when a mode is applied;
     * showLoading always starts with the large size.
     */
    private static final int LARGE_IMAGE_SIZE_DP = 160;
    private static final int SMALL_IMAGE_SIZE_DP = 120;


    /**
     * As an ARGB int, -1 equals opaque white (0xFFFFFFFF), so that exact color is treated as unset
     * and the themed white_an color is painted instead.
     */
    private static final int NO_BG_COLOR = -1;

    /**
     * The last status passed to resolveStatusId; getStatus returns it, and reportNetworkStatus
     * reads it on clicks.
     */
    private int status;
    /**
     * Every resolveStatusId call sets this to true, and it is cleared just before each click
     * callback. After the callback it therefore shows whether the callback chose a status itself.
     */
    private boolean statusChanged;
    /**
     * 图片的布局状态
     */
    private int imageMode = IMAGE_MODE_LARGE;
    /**
     * Image frame size in pixels, 0 until showLoading runs; updateImageLayout ignores the size
     * unless both sides are positive.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;
    private int bgColor = NO_BG_COLOR;
    /**
     * Held from construction until showLoading, the only place the attributes are read.
     */
    private AttributeSet attributeSet;

    /**
     * Comes from the ignoreMeasure XML attribute; when true, applyMeasureLayout only repaints the
     * background.
     */
    private boolean ignoreMeasure = false;
    /**
     * Changed by setRetryEnabled. When false, a no-network tap whose callbacks set no status
     * leaves the current view as it is.
     */
    private boolean autoLoadOnClick = true;
    /**
     * Receives onShow each time setContentVisible(true) runs, and onHide only from showError.
     */
    private LoadingView.VisibilityListener visibilityListener = null;


    /**
     * Only stores references; no child views exist until showLoading runs.
     */
    public QuavolixLoadingViewDelegate(LinearLayout viewGroup, Context context, AttributeSet attrs) {
        this.context = context;
        attributeSet = attrs;
        container = viewGroup;

    }

    /**
     * Halts both image animations and hides the PAG view, but leaves loadingImage's visibility as
     * it is; static states rely on setContentVisible to show it. Any exception is printed and
     * swallowed, so a call before showLoading does nothing beyond the log.
     */
    private void stopAnimations() {
        try {

            if (loadingImage != null) {
                loadingImage.clearAnimation();
                LogUtils.debug(TAG, "cancleAnimation1  ");
            }
            pagView.stop();
            pagView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads bgColor, with the current value as the default, and ignoreMeasure from the LoadingView
     * styleable. The TypedArray is recycled in finally even if a read throws. This runs at the end
     * of showLoading, after the background was already painted, so an XML bgColor first shows on
     * the next onMeasure.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LoadingView, 0, 0);
        try {
            bgColor = a.getInteger(R.styleable.LoadingView_bgColor, bgColor);
            ignoreMeasure = a.getBoolean(R.styleable.LoadingView_ignoreMeasure, false);
        } finally {
            a.recycle();
        }
    }

    /**
     * Repaints the background on every measure pass, so theme changes and values from
     * setLoadingImageRes take effect. Then, unless ignoreMeasure is set, it widens a wrap-style
     * measure. For example, if both width and height specs arrive as AT_MOST, the container's own
     * layout params become MATCH_PARENT on both axes and setLayoutParams requests a new layout. An
     * EXACTLY or UNSPECIFIED spec on either axis leaves them alone.
     */
    private void applyMeasureLayout(int widthMeasureSpec, int heightMeasureSpec) {
        LogUtils.info(TAG, "onMeasure initJingqiApp ");
        if (bgColor == NO_BG_COLOR) {
            container.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.white_an));
        } else {
            container.setBackgroundColor(bgColor);
        }
        if (!ignoreMeasure) {
            int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
            if (widthMode == View.MeasureSpec.AT_MOST && heightMode == View.MeasureSpec.AT_MOST) {
                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                container.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Logs the click event "cxcs-dj" with a tag saying whether the current status is the
     * no-network one; every other status counts as having a network.
     */
    private void reportNetworkStatus() {
        HashMap<String, String> data = new HashMap<>();
        if (status != LoadingView.STATUS_NONETWORK) {
            data.put("标签", "有网络");
        } else {
            data.put("标签", "无网络");
        }
        StatisticsAgent.onEvent(context, "cxcs-dj", data);
    }

    /**
     * 给图片设置宽高
     */
    private void updateImageLayout() {
        // Edits the existing layout params in place, then calls requestLayout so the new size is
        // used. Only loadingImage and pagView are resized, not the wrapper frame that holds them.
        // Exceptions are printed and swallowed.
        try {

            if (loadingImage != null && imageWidth > 0 && imageHeight > 0) {
                LogUtils.debug(TAG, "requestImageViewLayout w:" + imageWidth + " h:" + imageHeight);

                ViewGroup.LayoutParams layoutParams = loadingImage.getLayoutParams();
                layoutParams.width = imageWidth;
                layoutParams.height = imageHeight;
                loadingImage.requestLayout();
            }
            if (pagView != null && imageWidth > 0 && imageHeight > 0) {
                LogUtils.debug(TAG, "requestImageViewLayout w:" + imageWidth + " h:" + imageHeight);

                ViewGroup.LayoutParams layoutParams = pagView.getLayoutParams();
                layoutParams.width = imageWidth;
                layoutParams.height = imageHeight;
                pagView.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs noNetButton, so it can only run after showLoading has built the views.
     */
    private void bindClickListeners() {
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 消费点击，不向下层传递
            }
        });
        // Only noNetButton gets a handler here; retryButton is handed out by getRetryButton and
        // getActionButton for callers to wire.
        noNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (clickListener != null) {
                        // Cleared before the callback so the check below can tell whether the
                        // callback called resolveStatusId.
                        statusChanged = false;
                        clickListener.onClick(v);
                        reportNetworkStatus();
                        // Worked case: a callback that starts a request and calls
                        // resolveStatusId(STATUS_LOADING) sets statusChanged, so no second switch
                        // happens. A callback that does nothing leaves the flag false, and with
                        // autoLoadOnClick on, the overlay switches to the loading animation.
                        if (!statusChanged && autoLoadOnClick) {
                            getStatusResId(LoadingView.STATUS_LOADING);
                        }
                    }
                    // When both listeners are registered, both run on the same tap in this order,
                    // each sending its own report.
                    if (retryCallback != null) {
                        statusChanged = false;
                        retryCallback.onClick(v);
                        reportNetworkStatus();
                        if (!statusChanged && autoLoadOnClick) {
                            getStatusResId(LoadingView.STATUS_LOADING);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Showing gives the overlay full alpha, makes the static image visible, and calls onShow on
     * every call, even when the overlay was already visible. Hiding returns early when the overlay
     * is not visible and never calls onHide.
     */
    private void setContentVisible(boolean visible) {
        if (visible) {
            if (loadingImage != null) {
                loadingImage.setVisibility(View.VISIBLE);
            }
            if (container.getVisibility() == View.VISIBLE) {
                // Stop a pending fade from reset() so it cannot hide the overlay, and undo its
                // alpha.
                container.animate().setListener(null).cancel();
                container.setAlpha(1f);
                if (visibilityListener != null) {
                    visibilityListener.onShow();
                }
            } else {
                // Alpha is reset here too, because a completed fade from reset leaves it at 0
                // after showError hides the view.
                container.setVisibility(View.VISIBLE);
                container.setAlpha(1f);
                if (visibilityListener != null) {
                    visibilityListener.onShow();
                }
            }

        } else {
            if (container.getVisibility() != View.VISIBLE) {
                return;
            }
            container.setVisibility(View.GONE);
        }
    }

    private void showRetryButton() {
        retryButton.setVisibility(View.VISIBLE);
        ThemeManager.getInstance().setBackground(retryButton, R.drawable.btn_red_selector);
    }

    /**
     * Replaces the static image with the PAG animation from the loading.pag asset, in the same
     * frame; exceptions are printed and swallowed.
     */
    private void startPagAnimation() {
        try {
            if (loadingImage != null) {
                loadingImage.setVisibility(View.GONE);
            }

            pagView.setPath("assets://loading.pag");
            pagView.setVisibility(View.VISIBLE);
            pagView.setRepeatCount(0);
            pagView.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the event "cxcs" on every status change, tagged with network presence and the simple
     * class name of the Context; both branches add the same class name.
     */
    private void reportStatus(int status) {
        try {
            HashMap<String, String> data = new HashMap<>();
            if (status != LoadingView.STATUS_NONETWORK) {
                data.put("标签", "有网络");
                data.put("容器", context.getClass().getSimpleName());
            } else {
                data.put("标签", "无网络");
                data.put("容器", context.getClass().getSimpleName());
            }
            StatisticsAgent.onEvent(context, "cxcs", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setStatusListener(LoadingView.ClickListener retryCallback) {
        this.retryCallback = retryCallback;
    }

    @Override
    public void reset() {
        // Fades the container to alpha 0 over 300 ms and hides it through showError when the fade
        // ends. The listener stays attached to the view's property animator until
        // setContentVisible clears it.
        container.animate().alpha(0.f).setDuration(300).setListener(new Animator.AnimatorListener() {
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

            @Override
            public void onAnimationStart(Animator animation) {

            }
        }).start();
    }

    @Override
    public int getStatusResId(int status) {
        return resolveStatusId(status, null);

    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }

    @Override
    public void setTitleTextRes(int titleTextRes) {
        // Takes a color resource id and resolves it; does nothing before showLoading.
        if (titleView != null) {
            titleView.setTextColor(context.getResources().getColor(titleTextRes));
        }
    }

    @Override
    public Button getRetryButton() {
        return retryButton;
    }

    @Override
    public int resolveStatusId(int status, String prompt) {
        int result = 1;
        try {

            LogUtils.debug(TAG, "height:" + container.getHeight());
            this.status = status;
            statusChanged = true;
            reportStatus(status);
            switch (status) {
                // Stops animations and hides the container; the child visibilities set after that
                // only matter the next time it is shown.
                case LoadingView.STATUS_HIDDEN:
                    stopAnimations();
                    setContentVisible(false);
                    titleView.setVisibility(View.GONE);
                    LogUtils.debug(TAG, "STATUS_HIDDEN text:" + prompt);
                    hintView.setVisibility(View.VISIBLE);
                    retryButton.setVisibility(View.GONE);
                    noNetButton.setVisibility(View.GONE);
                    break;
                // Both values share the no-record look: the empty-record image and the hint only,
                // showing the prompt or the no_record string.
                case LoadingView.TYPE_BUTTON_HINT:
                case LoadingView.STATUS_TIP:
                    LogUtils.debug(TAG, "TYPE_BUTTON_HINT or STATUS_TIP text:" + prompt+" status:"+status);
                    stopAnimations();
                    setContentVisible(true);
                    ThemeManager.getInstance().setImageDrawable(loadingImage, R.drawable.all_empty_page_no_record);
                    titleView.setVisibility(View.GONE);
                    hintView.setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(prompt)) {
                        hintView.setText(prompt);
                    } else {
                        hintView.setText(context.getResources().getString(R.string.no_record));
                    }
                    retryButton.setVisibility(View.GONE);
                    noNetButton.setVisibility(View.GONE);
                    break;
                // This case does not call stopAnimations. setContentVisible makes loadingImage
                // visible and startPagAnimation then hides it, so in this order only the animation
                // and the loading title remain.
                case LoadingView.STATUS_LOADING:
                    LogUtils.debug(TAG, "STATUS_LOADING text:" + prompt);
                    setContentVisible(true);
                    startPagAnimation();
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(context.getResources().getString(R.string.loading));
                    hintView.setVisibility(View.GONE);
                    retryButton.setVisibility(View.GONE);
                    noNetButton.setVisibility(View.GONE);
                    break;
                // Same layout as the tip case, but with the no-data image.
                case LoadingView.STATUS_NODATA:
                    LogUtils.debug(TAG, "STATUS_NODATA text:" + prompt);
                    setContentVisible(true);
                    stopAnimations();
                    ThemeManager.getInstance().setImageDrawable(loadingImage, R.drawable.all_empty_page_no_data);
                    titleView.setVisibility(View.GONE);
                    hintView.setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(prompt)) {
                        hintView.setText(prompt);
                    } else {
                        hintView.setText(context.getResources().getString(R.string.no_record));
                    }
                    retryButton.setVisibility(View.GONE);
                    noNetButton.setVisibility(View.GONE);
                    break;
                // Adds the retry button, with the themed red background, to the no-data layout.
                case LoadingView.STATUS_NODATA_WITH_BUTTON:
                    LogUtils.debug(TAG, "STATUS_NODATA_WITH_BUTTON text:" + prompt);
                    setContentVisible(true);
                    stopAnimations();
                    ThemeManager.getInstance().setImageDrawable(loadingImage, R.drawable.all_empty_page_no_data);
                    titleView.setVisibility(View.GONE);
                    hintView.setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(prompt)) {
                        hintView.setText(prompt);
                    } else {
                        hintView.setText(context.getResources().getString(R.string.no_record));
                    }
                    retryButton.setVisibility(View.VISIBLE);
                    ThemeManager.getInstance().setBackground(retryButton, R.drawable.btn_red_selector);
                    noNetButton.setVisibility(View.GONE);
                    break;
                // The no-network and retry states share the unusual-page image and show
                // noNetButton, whose tap runs the callbacks. Only their default hint strings
                // differ.
                case LoadingView.STATUS_NONETWORK:
                    LogUtils.debug(TAG, "STATUS_NONETWORK text:" + prompt);
                    setContentVisible(true);
                    stopAnimations();
                    ThemeManager.getInstance().setImageDrawable(loadingImage, R.drawable.all_empty_page_unusual);
                    titleView.setVisibility(View.GONE);
                    hintView.setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(prompt)) {
                        hintView.setText(prompt);
                    } else {
                        hintView.setText(context.getResources().getString(R.string.no_internet_for_loading));
                    }
                    retryButton.setVisibility(View.GONE);
                    noNetButton.setVisibility(View.VISIBLE);
                    noNetButton.setBackgroundResource(R.drawable.selector_no_net_btn_bg);
                    break;
                case LoadingView.STATUS_RETRY:
                    LogUtils.debug(TAG, "STATUS_RETRY text:" + prompt);
                    stopAnimations();
                    setContentVisible(true);
                    ThemeManager.getInstance().setImageDrawable(loadingImage, R.drawable.all_empty_page_unusual);
                    titleView.setVisibility(View.GONE);
                    hintView.setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(prompt)) {
                        hintView.setText(prompt);
                    } else {
                        hintView.setText(context.getResources().getString(R.string.failed_to_retry));
                    }
                    retryButton.setVisibility(View.GONE);
                    noNetButton.setVisibility(View.VISIBLE);
                    noNetButton.setBackgroundResource(R.drawable.selector_no_net_btn_bg);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    public void clearStatus() {
        try {

            stopAnimations();
            if (loadingImage != null) {
                LogUtils.debug(TAG, "cancleAnimation1  ");
                loadingImage.setImageResource(R.drawable.all_empty_page_no_data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public TextView getSubtitleView() {
        return noNetButton;
    }

    @Override
    public void setEmptyImageRes(int emptyImageRes) {
        if (hintView != null) {
            hintView.setTextColor(emptyImageRes);
        }
    }

    @Override
    public void setLoadingImageRes(int resID) {
        bgColor = resID;
    }

    @Override
    public void setLoadListener(LoadingView.VisibilityListener loadListener) {
        visibilityListener = loadListener;
    }

    @Override
    public void showLoading() {
        try {
            LogUtils.debug(TAG, "init");

            container.setOrientation(LinearLayout.VERTICAL);
            container.setGravity(Gravity.CENTER_HORIZONTAL);
            if (bgColor == NO_BG_COLOR) {
                container.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.white_an));
            } else {
                container.setBackgroundColor(bgColor);
            }
            LinearLayout.LayoutParams layoutParams;


            // The two empty image views, with weights 0.3 and 0.7, split the container's leftover
            // height. For example, 1000 px of leftover gives 300 px above the content and 700 px
            // below, placing it about a third of the way down.
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.3f);
            ImageView topImageView = new ImageView(context);
            container.addView(topImageView, layoutParams);


            // Holds the centered column and, below it, the column with the two buttons.
            RelativeLayout relativeLayout = new RelativeLayout(context);
            relativeLayout.setId(R.id.loading_view_relativeLayout);
            container.addView(relativeLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.7f);
            ImageView bottomImageView = new ImageView(context);
            container.addView(bottomImageView, layoutParams);

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setId(R.id.loading_view_centerLinearLayout);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            relativeLayout.addView(linearLayout, relativeParams);

            // Resets to the large square on every build, replacing any size set earlier through
            // setSize or setContentGravity.
            imageHeight = imageWidth = DeviceUtils2.dpToPx(context, LARGE_IMAGE_SIZE_DP);
            imageMode = IMAGE_MODE_LARGE;


            /**
             * 加入ImageView
             */
            RelativeLayout imageLayout = new RelativeLayout(context);

            // loadingImage and pagView sit in one frame, both centered and both GONE until a
            // status chooses which one shows.
            loadingImage = new LoaderImageView(context);
            loadingImage.setVisibility(View.GONE);
            RelativeLayout.LayoutParams relativeLayoutP = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
            relativeLayoutP.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
            imageLayout.addView(loadingImage, relativeLayoutP);

            pagView = new QuavolixPagView(context);
            pagView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
            layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, 1);

            imageLayout.addView(pagView, layoutParams2);

            // The frame keeps this size; setSize and setContentGravity later resize only its two
            // children.
            linearLayout.addView(imageLayout, new LinearLayout.LayoutParams(imageWidth, imageHeight));
            /**
             * 加入hintView
             */
            hintView = new TextView(context);
            // The 17 sp hint carries the status text for the non-loading states; the 15 sp title
            // below it carries the loading text.
            ThemeManager.getInstance().setTextColor(hintView, R.color.black_b);
            hintView.setPadding(10, 0, 10, 4);
            hintView.setTextSize(17);
            hintView.setGravity(Gravity.CENTER);
            hintView.setVisibility(View.GONE);
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            linearLayout.addView(hintView, layoutParams);

            //加入titleView
            titleView = new TextView(context);
            titleView.setText(context.getResources().getString(R.string.loading));
            ThemeManager.getInstance().setTextColor(titleView, R.color.black_b);
            titleView.setPadding(10, 0, 10, 10);
            titleView.setTextSize(15);
            titleView.setGravity(Gravity.CENTER);
            titleView.setVisibility(View.GONE);
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout.addView(titleView, layoutParams);

            /**
             * 加入重試 Button
             */
            LinearLayout linearLayout2 = new LinearLayout(context);
            linearLayout2.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams linearLayout2P = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout2P.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Positioned below the centered column by its id, so that id must stay unique within
            // relativeLayout.
            linearLayout2P.addRule(RelativeLayout.BELOW, R.id.loading_view_centerLinearLayout);
            relativeLayout.addView(linearLayout2, linearLayout2P);

            retryButton = new Button(context);
            retryButton.setVisibility(View.GONE);
            retryButton.setText(context.getResources().getString(R.string.favorites_shop_no_data));
            retryButton.setTextSize(15);
            ThemeManager.getInstance().setTextColor(retryButton, R.color.white_a);


            int minWidth = DeviceUtils2.dpToPx(AppContextHolder.getContext(), 92);
            int height = DeviceUtils2.dpToPx(AppContextHolder.getContext(), 32);
            int padding = DeviceUtils2.dpToPx(context, 16);
            retryButton.setMinWidth(minWidth);
            retryButton.setPadding(padding, 0, padding, 0);
            retryButton.setGravity(Gravity.CENTER);
            // Removing the state list animator drops the platform button's default press elevation
            // animation.
            retryButton.setStateListAnimator(null);
            LinearLayout.LayoutParams linearLayoutP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            linearLayoutP.topMargin = DeviceUtils2.dpToPx(context, 20);
            linearLayout2.addView(retryButton, linearLayoutP);

            /**
             * 加入重試 noNetButton
             */
            noNetButton = new TextView(context);
            noNetButton.setVisibility(View.GONE);
            // The text color comes from a color state list, so it follows the button's pressed
            // state.
            noNetButton.setTextColor(context.getResources().getColorStateList(R.color.select_no_net_btn_text_color));
            noNetButton.setTextSize(14);
            noNetButton.setGravity(Gravity.CENTER);
            noNetButton.setText(R.string.loading_view_no_net_btn_text);
            noNetButton.setSingleLine(true);
            noNetButton.setPadding(DeviceUtils2.dpToPx(context, 10), 0, DeviceUtils2.dpToPx(context, 10), 0);
            LinearLayout.LayoutParams linearLayoutP2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DeviceUtils2.dpToPx(context, 30));
            linearLayoutP2.topMargin = DeviceUtils2.dpToPx(context, 20);
            linearLayout2.addView(noNetButton, linearLayoutP2);

            readAttributes(attributeSet);

            // Runs last because it needs noNetButton to exist.
            bindClickListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reapplies the themed red background on each call, so a theme change since showLoading is
     * picked up.
     */
    @Override
    public Button getActionButton() {
        //重试按钮样式刷新
        ThemeManager.getInstance().setBackground(retryButton, R.drawable.btn_red_selector);
        return retryButton;
    }

    @Override
    public void setRetryClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;

    }

    @Override
    public ImageView getImageView() {
        return loadingImage;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        applyMeasureLayout(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Sizes are in pixels, not dp. A zero or negative side is stored but leaves the views
     * unchanged.
     */
    @Override
    public void setSize(int w, int h) {
        LogUtils.debug(TAG, "setImageModeWH w:" + w + " h:" + h);

        imageWidth = w;
        imageHeight = h;
        updateImageLayout();
    }

    /**
     * Treats the argument as an image mode: 1 selects the 160 dp square and 2 the 120 dp one. Any
     * other value is stored in imageMode but changes no size.
     */
    @Override
    public void setContentGravity(int gravity) {
        LogUtils.debug(TAG, "setImageMode imageMode:" + gravity);

        imageMode = gravity;
        if (gravity == IMAGE_MODE_LARGE) {
            imageWidth = DeviceUtils2.dpToPx(context, LARGE_IMAGE_SIZE_DP);
            imageHeight = DeviceUtils2.dpToPx(context, LARGE_IMAGE_SIZE_DP);
            updateImageLayout();
        } else if (gravity == IMAGE_MODE_SMALL) {
            imageWidth = DeviceUtils2.dpToPx(context, SMALL_IMAGE_SIZE_DP);
            imageHeight = DeviceUtils2.dpToPx(context, SMALL_IMAGE_SIZE_DP);
            updateImageLayout();
        }
    }

    @Override
    public void setRetryEnabled(boolean enable) {
        autoLoadOnClick = enable;
    }

    /**
     * Takes a color resource id and sets the hint's text color; the status itself is not changed.
     */
    @Override
    public void setStatus(int hintTextRes) {
        if (hintView != null) {
            hintView.setTextColor(context.getResources().getColor(hintTextRes));
        }
    }

    /**
     * Hides the overlay at once: it stops the animations, clears any view Animation and then calls
     * onHide. reset calls this when its fade ends.
     */
    @Override
    public void showError() {
        LogUtils.info("xx", "hide隐藏loadingview");
        stopAnimations();
        container.clearAnimation();
        container.setVisibility(View.GONE);
        if (visibilityListener != null) {
            visibilityListener.onHide();
        }
    }

    @Override
    public TextView getMessageView() {
        return hintView;
    }
}
