/*
 * Builds a pull-to-refresh header that PtrFrameLayout drives through RefreshUiHandler callbacks:
 * reset stops the animation, refresh begin sets the tip text and starts the animation, and prepare
 * and complete only reapply the text. The look is fixed at construction from
 * AppCommon.isFanhuanStyle(): either a looping frame animation or a word image over a rotating
 * CircleProgress. loadRefreshTip fetches a tip in the background, stores its image URL in
 * preferences and passes it to loadRefreshImage. That method sizes the image to the screen and
 * restores the default icon if loading fails.
 */
package com.oblatia.ecobase.widget.swipetoloadlayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.pullrefresh.lib.PtrFrameLayout;
import com.quavolix.pullrefresh.lib.RefreshUiHandler;
import com.quavolix.pullrefresh.lib.indicator.PtrIndicator;
import com.oblatia.framework.ui.photo.ImageUtils;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.http.TaeTipsApi;
import com.oblatia.ecobase.manager.RefreshIconManager;
import com.oblatia.ecobase.model.TaeTipsModel;
import com.oblatia.ecobase.utils.ViewUtils;
import com.oblatia.ecobase.view.CircleProgress;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.common.AppCommon;
import com.oblatia.framework.preferences.PreferenceUtils;
import com.oblatia.framework.ui.photo.PhotoUrlUtils;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.taskold.TaskManager;
import com.oblatia.sdk.core.Logger;
import com.oblatia.sdk.core.ScreenUtils;

/**
 * Pull-to-refresh header. It has two looks, picked once at construction from
 * AppCommon.isFanhuanStyle(): a frame-animated icon, or a word image above a spinning
 * CircleProgress.
 */
public class RefreshHeader extends RelativeLayout implements RefreshUiHandler
{
    /**
     * Preference key shared by saveRefreshImageUrl and getRefreshImage, so both read and write the
     * same stored URL.
     */
    public static final String REFRESH_TIP_IMAGE_URL_KEY = "refresh_tip_image_url";
    private RelativeLayout rootLayout;
    private RelativeLayout rlRefreshContainer;
    private LoaderImageView refreshIcon;
    private TextView refreshText;
    private TextView topTextView;
    /**
     * Kept so the prepare, begin and complete callbacks can reapply the last text given to
     * setRefreshText; it stays null until that setter runs.
     */
    private String refreshTipText;

    private Animation rotateAnimation;
    boolean useFanhuanStyle;

    private AnimationDrawable animationDrawable;
    private CircleProgress circleProgress;

    public RefreshHeader(Context context)
    {
        this(context, null);
    }

    public RefreshHeader(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initView(context);
    }

    private void initView(final Context context)
    {
        // With a root and attachToRoot true, inflate returns this header itself, so the later
        // addView puts the alternate layout directly into this RelativeLayout.
        View view = ViewUtils.getLayoutInflater(context).inflate(R.layout.header_refresh, this, true);
        rootLayout = view.findViewById(R.id.rl_refresh_header_root);
        rlRefreshContainer = view.findViewById(R.id.rl_refresh_container);
        refreshIcon = view.findViewById(R.id.refresh_icon);
        refreshText = view.findViewById(R.id.refresh_text);
        refreshIcon.setImageResource(getRefreshIconList());

        topTextView = view.findViewById(R.id.tv_refresh_top_text);

        // The cast requires the icon resource to be an animation list; any other drawable type
        // throws ClassCastException here.
        animationDrawable = (AnimationDrawable) refreshIcon.getDrawable();
        // Makes the frames loop for as long as a refresh runs instead of stopping on the last
        // frame.
        animationDrawable.setOneShot(false);
        useFanhuanStyle = AppCommon.isFanhuanStyle();
        if (useFanhuanStyle) {
            // The default container is hidden but its views stay inflated, so refreshText and
            // animationDrawable still point at them in this mode.
            rlRefreshContainer.setVisibility(View.GONE);
            View fanhuanStyleView = ViewUtils.getLayoutInflater(context).inflate(R.layout.refresh_header_fanhuan, null, false);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            ((ViewGroup) view).addView(fanhuanStyleView, params);
            // refreshIcon is reassigned to the word image, so loadRefreshImage and
            // updateRefreshIcon act on this view from now on.
            refreshIcon = fanhuanStyleView.findViewById(R.id.iv_refresh_tips);
            refreshIcon.setImageResource(R.drawable.refresh_word);
            circleProgress = fanhuanStyleView.findViewById(R.id.circle_progress);
            circleProgress.clearAnimation();
            rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.refreshing_progress_bar_rotate);
            LinearInterpolator linearInterpolator = new LinearInterpolator();
            // A linear interpolator keeps the spin at a constant speed with no easing at the start
            // or end of each cycle.
            rotateAnimation.setInterpolator(linearInterpolator);
        }
    }

    /**
     * Fallback used when a tip image fails to load. setImageResource creates a new drawable, so
     * animationDrawable is fetched again and play and stop control the drawable actually shown.
     */
    private void updateRefreshIcon() {
        if (AppCommon.isFanhuanStyle()) {
            refreshIcon.setImageResource(R.drawable.refresh_word);
        } else {
            refreshIcon.setImageResource(getRefreshIconList());
            animationDrawable = (AnimationDrawable) refreshIcon.getDrawable();
            animationDrawable.setOneShot(false);
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame)
    {
        stopRefreshAnimation();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame)
    {
        refreshText.setText(refreshTipText);
        playRefreshAnimation();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame)
    {
        refreshText.setText(refreshTipText);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame)
    {
        refreshText.setText(refreshTipText);
    }

    /**
     * Left empty, so nothing in the header reacts to the drag distance or touch state.
     */
    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator)
    {

    }

    public void playRefreshAnimation() {
        if (useFanhuanStyle) {
            if (circleProgress != null && rotateAnimation != null) {
                circleProgress.startAnimation(rotateAnimation);
            }
        } else {
            // AnimationDrawable.start does nothing while already running, so stopping and
            // selecting frame 0 first makes every refresh replay from the first frame.
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
            animationDrawable.start();
        }
    }

    public void stopRefreshAnimation() {
        if (useFanhuanStyle) {
            if (circleProgress != null) {
                circleProgress.clearAnimation();
            }
        } else {
            animationDrawable.stop();
            // Rewinding to frame 0 leaves the resting header on the first frame for the next pull.
            animationDrawable.selectDrawable(0);
        }
    }

    public int getRefreshIconList() {
       return RefreshIconManager.getInstance().getRefreshIconRes();
    }

    public String getRefreshImage() {
        return PreferenceUtils.getString(REFRESH_TIP_IMAGE_URL_KEY, getContext());
    }

    public void saveRefreshImageUrl(String url)
    {
        PreferenceUtils.putString(REFRESH_TIP_IMAGE_URL_KEY, url, getContext());
    }

    /**
     * 加载小球中间的图片
     */
    public void loadRefreshImage(String url)
    {
        // Empty URLs are ignored, so the current icon stays in place.
        if (TextUtils.isEmpty(url) || refreshIcon == null) {
            return;
        }
        ImageLoadOptions options = new ImageLoadOptions();
        if (AppCommon.isFanhuanStyle()) {
            options.placeholderResId = R.drawable.refresh_word;
            options.errorResId = R.drawable.refresh_word;
        } else {
            options.placeholderResId = getRefreshIconList();
            options.errorResId = getRefreshIconList();
        }
        options.placeholderBgColor = R.color.bg_transparent;
        options.errorBgColor = R.color.bg_transparent;
        options.circleCrop = false;
        options.scaleType = ImageView.ScaleType.FIT_CENTER;

        // Sizing example with screen height 2000, so maxHeight is 1600. For an image of 400x200,
        // height = 200*1600/400 = 800 and width = 400*800/200 = 1600. For 100x200, height would be
        // 3200, which is at least 1600, so on a 1080-wide screen it becomes 270 and width =
        // 100*270/200 = 135. All division is integer and truncates.
        int[] size = ImageUtils.getImageSize(url);
        int maxHeight = ScreenUtils.getScreenHeight(getContext()) * 4 / 5;
        if (size != null && size.length == 2) {
            int height = size[1] * maxHeight / size[0];
            options.height = height;
            if (height >= maxHeight) {
                options.height = ScreenUtils.getScreenWidth(getContext()) / 4;
            }
            options.width = size[0] * options.height / size[1];
        } else {
            // When no size is known, the height is a fixed 30dp dimension and the width is
            // maxHeight.
            options.height = getResources().getDimensionPixelSize(R.dimen.dp_value_30);
            options.width = maxHeight;
        }
        if (PhotoUrlUtils.isGif(url)) {
            options.setLoopEnabled(true);
        }
        ImageLoader.getInstance().loadBitmap(getContext(), url, options, new com.oblatia.sdk.common.image.loader.listener.ImageLoadListener() {

            @Override
            public void onFail(String url, Object... args)
            {
                updateRefreshIcon();
            }

            @Override
            public void onSuccess(ImageView v, Bitmap resource, String url, Object... args)
            {
                if (null != resource) {
                    // The bitmap replaces the icon's drawable. In the non-fanhuan look,
                    // animationDrawable still references the previous drawable, so play and stop
                    // no longer change what is shown until updateRefreshIcon runs.
                    refreshIcon.setImageBitmap(resource);
                }
            }

            @Override
            public void onExtend(Object... args)
            {
            }

            @Override
            public void onProgress(int current, int total)
            {
            }

        });
    }

    /**
     * 设置底部刷新文字
     */
    public void setRefreshText(String text)
    {
        // Stored as well as shown, so later refresh callbacks reapply this text.
        refreshTipText = text;
        refreshText.setText(text);
    }

    public void setRefreshTextSize(float textSize)
    {
        if (refreshText != null)
        {
            refreshText.setTextSize(textSize);
        }
    }

    public void setRootViewBackground(int resId)
    {
        if (rootLayout != null)
        {
            ViewUtils.setSkinBackground(rootLayout, resId);
        }
    }

    /**
     * 设置不随皮肤变化的背景色
     */
    public void setRootViewBackgroundNoSkin(int resId)
    {
        if (rootLayout != null)
        {
            // resId must name a color resource, because it is resolved with getColor rather than
            // through the skin helper used above.
            rootLayout.setBackgroundColor(getResources().getColor(resId));
        }
    }

    /**
     * 下拉时向上的的高度
     */
    public void setRootViewHeight(int heightDp)
    {
        if(rootLayout!=null)
        {
            try
            {
                ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
                // heightDp is converted to pixels for the current density. If the view has no
                // layout params yet, the exception is logged instead of thrown.
                params.height = ScreenUtils.dp2px(getContext(), heightDp);
                rootLayout.setLayoutParams(params);
                // Bottom gravity keeps the content against the lower edge, which shows first as
                // the header is pulled down.
                rootLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            }catch(Exception e)
            {
                Logger.error("Exception",e);
            }
        }
    }

    /**
     * 小球上面的文案
     */
    public void setTopTipsText(String text)
    {
        // Empty text is ignored, so the previous top tip stays visible.
        if (TextUtils.isEmpty(text))
        {
            return;
        }
        topTextView.setText(text);
    }

    public TextView getRefreshText()
    {
        return refreshText;
    }

    public void loadRefreshTip()
    {
        // Uses the application context rather than the view's context for the background request.
        final Context context = AppContextHolder.getContext();
        TaskManager.addTask(context, true, "", new TaskManager.Callback()
        {
            @Override
            public Object onExcute()
            {
                // Runs off the UI thread through TaskManager; the result arrives in onFinish.
                return TaeTipsApi.fetchTaeTips(context);
            }

            @Override
            public void onFinish(Object result)
            {
                if (result != null && result instanceof TaeTipsModel)
                {
                    TaeTipsModel tipModel = (TaeTipsModel) result;
                    String imageTip = tipModel.getImageTip();
                    // The URL is saved even when empty, so an empty tip overwrites any earlier
                    // stored URL.
                    saveRefreshImageUrl(imageTip);
                    if (TextUtils.isEmpty(imageTip))
                    {
                        return;
                    }
                    loadRefreshImage(imageTip);
                }
            }
        });
    }
}
