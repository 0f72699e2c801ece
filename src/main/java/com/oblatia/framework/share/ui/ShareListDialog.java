/*
 * Builds and shows a full-width share sheet anchored to the bottom of the screen, with a row of
 * platform buttons filtered from a default list. Every constructor, the Builder path included,
 * stores the activity, share info and delegate and then calls init. init picks the share types in
 * prepareShareTypes and then inflates and wires the views in setupViews, so the views exist as
 * soon as construction returns. Each button's click goes to ShareItemClickListener, which reads
 * shareInfo, shareDelegate, shareController and shareCallback straight from this object and writes
 * the started task back into shareTask. An optional preview image is sized once its scroll area
 * has been laid out, and dismiss is delayed slightly when that image exists.
 */
package com.oblatia.framework.share.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblatia.app.common.share.ShareUiConfig;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.common.AppCommon;
import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.share.R;
import com.oblatia.framework.share.ShareDelegate;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.controller.ShareController;
import com.oblatia.framework.share.controller.ShareController2;
import com.oblatia.framework.share.controller.ShareListener;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.framework.share.sdk.ShareSdkManager;
import com.oblatia.framework.statistics.StatisticsAgent;
import com.oblatia.framework.ui.config.ConfigCenter;
import com.oblatia.framework.ui.fontsize.FontSizeResolver;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loader.callback.ImageLoadCallback;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.brivirix.roundcorners.RoundImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareListDialog extends Dialog {
    private static final String TAG = "ShareListDialog";
    /**
     * 是否已有保存图片按钮：true:有 false :无,默认无
     */
    protected boolean hasSaveButton = false;
    /**
     * Looked up by id in setupViews and then hidden, together with the bottom row, by
     * hideScrollViews.
     */
    protected View divider;
    /**
     * 第一行列数
     */
    int columnCount = 4;
    /**
     * 是否大字体
     */
    protected boolean isLargeFont = false;
    protected Activity activity;
    protected ViewInflaterProvider imageManager;
    protected ShareDelegate shareDelegate;
    /**
     * Content to share; ShareItemClickListener may replace it with the delegate's result on each
     * click, so a later click sees the updated value.
     */
    protected BaseShareInfo shareInfo;
    //展示什么类型的分享列表
    protected ShareType[] shareTypes;
    /**
     * prepareShareTypes always resets this to ShareController2.getInstance(), so a controller
     * passed in through the Builder is replaced during init.
     */
    protected ShareController2 shareController;
    protected ShareListener shareCallback;
    // 监听取消事件
    private OnCancelListener cancelListener;
    protected LinearLayout topShareContainer;
    protected LinearLayout bottomShareContainer;
    protected HorizontalScrollView topScrollView;
    protected HorizontalScrollView bottomScrollView;
    public boolean autoDismiss = true;
    protected Object extraData;
    /**
     * ShareItemClickListener sets this to the task the controller returns when a share starts; it
     * stays null until then and is exposed through getShareTask.
     */
    ShareController shareTask = null;
    private LinearLayout rootLayout;
    /**
     * Assigned only after loadShareImage passes its config and shareInfo checks; dismiss chooses
     * its delayed path when this is non-null.
     */
    private RoundImageView shareImage;

    /**
     * 加载分享图片，
     */
    private void loadShareImage() {
        // Each missing view or disabled condition returns early, and any exception is printed, so
        // setupViews carries on without a preview.
        try {
            // When the ConfigCenter flag read here is true, no preview is shown at all.
            if (ConfigCenter.getInstance().getBoolean(AppContextHolder.getContext(), "apptech", "SharePopImage", "diableOpt")) {
                return;
            }
            if (this.shareInfo == null || !this.shareInfo.isShowImage()) {
                return;
            }
            shareImage = findViewById(R.id.iv_share);
            if (shareImage == null) {
                return;
            }

            ScrollView scrollView = findViewById(R.id.fl_scroll);
            if (scrollView == null) {
                return;
            }
            // The scroll area and the image container are made visible before layout so that the
            // scroll view gets real dimensions for the listener below.
            scrollView.setVisibility(View.VISIBLE);
            ViewGroup flContainer = findViewById(R.id.fl_image);
            if (flContainer == null) {
                return;
            }
            flContainer.setVisibility(View.VISIBLE);

            // Sizing needs the scroll view's laid-out width and height, which are only known after
            // a layout pass, so the work waits for a global layout callback.
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // Passes that report a zero size are skipped, and the listener stays
                        // registered until a pass reports both dimensions.
                        if (scrollView.getWidth() <= 0 || scrollView.getHeight() <= 0) {
                            return;
                        }
                        //避免该回调执行多次
                        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        final int viewWidth = scrollView.getWidth();
                        final int viewHeight = scrollView.getHeight();
                        LogUtils.debug(TAG, "ScrollView 宽：" + viewWidth + " 高：" + viewHeight);
                        shareImage.setRadius(12.0f);
                        shareImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ImageLoadOptions imageLoadOptions = new ImageLoadOptions();
                        // The bitmap arrives asynchronously and only onSuccess acts on it, so a
                        // failed load leaves the container visible with no image in it.
                        ImageLoader.getInstance().loadBitmap(getContext(), shareInfo.getImageUrl(), imageLoadOptions, new ImageLoadCallback() {
                            @Override
                            public void onProgress(int progress, int total) {

                            }

                            @Override
                            public void onSuccess(ImageView iv, Bitmap bitmap, String url, Object... extra) {
                                if (bitmap != null) {
                                    try {
                                        shareImage.setImageBitmap(bitmap);
                                        // The target width is a fixed 320 dp and the height keeps
                                        // the bitmap's aspect ratio. For example, at density 3
                                        // tempWidth is 960 px, and a 1080x1920 bitmap gives
                                        // 960*1920/1080 = 1706 px.
                                        int tempWidth = DeviceUtils2.dipToPx(AppContextHolder.getContext(), 320);
                                        int width = bitmap.getWidth(); //目标长宽
                                        int height = bitmap.getHeight();
                                        int tempHeight = tempWidth * height / width;//临时高度;
                                        // visibleWidth holds twice the screen height and caps
                                        // tempHeight. With a 2400 px screen any height above 4800
                                        // px becomes 4800, and CENTER_CROP then crops the bitmap
                                        // to fit.
                                        int visibleWidth = DeviceUtils2.getScreenHeight(AppContextHolder.getContext()) * 2;//屏幕可见高度最多为当前屏幕的 2 倍
                                        //高度不超过最大可见高度
                                        if (tempHeight > visibleWidth) tempHeight = visibleWidth;

                                        //如果 RoundImageView 的高度大于等于 ScrollView 的高度，则不做偏移操作，使用ScrollView 的滚动效果
                                        if (tempHeight >= viewHeight) {
                                            // The image is at least as tall as the scroll area.
                                            // Taking the 1706 px example with a 1200 px scroll
                                            // view, the image gets its full size and is centered
                                            // horizontally, and the user scrolls to see the rest.
                                            ViewGroup.LayoutParams shareImageParams = shareImage.getLayoutParams();
                                            shareImageParams.height = tempHeight;//这里要让 imageView 高等比
                                            shareImageParams.width = tempWidth;
                                            //把按加载获取到的长宽比显示出来
                                            if (shareImageParams instanceof RelativeLayout.LayoutParams) {
                                                ((RelativeLayout.LayoutParams) shareImageParams).addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
                                            }
                                            shareImage.setLayoutParams(shareImageParams);
                                            LogUtils.debug(TAG, "bitmap 宽：" + width + " 高：" + height + " 控件宽：" + tempWidth + " 控件高：" + tempHeight);
                                            LogUtils.debug(TAG, "说明超过对话框了，那啥都不用干");
                                        } else {//否则调整 flContainer 和 RoundImageView 两者的高度属性，让 RoundImageView 展示为居中效果
                                            // A shorter image, such as a 1080x720 bitmap giving
                                            // 640 px, is sized and centered in its parent. The
                                            // container is then stretched to the scroll view's
                                            // size so that the centering is vertical as well.
                                            LogUtils.debug(TAG, "说明还没超过对话框,手动设置fl_image宽高，让图片居中");
                                            //1 先把 RoundImageView 的量和原图等比展示出来
                                            ViewGroup.LayoutParams shareImageParams = shareImage.getLayoutParams();
                                            shareImageParams.height = tempHeight;//这里要让 imageView 高等比
                                            shareImageParams.width = tempWidth;
                                            if (shareImageParams instanceof RelativeLayout.LayoutParams) {
                                                ((RelativeLayout.LayoutParams) shareImageParams).addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                                            }
                                            shareImage.setLayoutParams(shareImageParams);
                                            LogUtils.debug(TAG, "bitmap 宽：" + width + " 高：" + height + " 控件宽：" + tempWidth + " 控件高：" + tempHeight);

                                            //  2 然后设置 flContainer 的大小和 ScrollView 的大小相同，然后把 RoundImageView 居中
                                            ViewGroup.LayoutParams flContainerParams = flContainer.getLayoutParams();
                                            // Uses the sizes captured when the layout callback
                                            // fired; nothing is measured again here.
                                            flContainerParams.height = viewHeight;
                                            flContainerParams.width = viewWidth;
                                            flContainer.setLayoutParams(flContainerParams);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }

                            @Override
                            public void onFail(String error, Object... extra) {

                            }

                            @Override
                            public void onExtend(Object... extra) {

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // Giving the image a click listener makes it clickable, so taps on it stop there
            // instead of reaching the views behind it.
            shareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 消费图片的点击事件
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The only way to get a Builder, because its constructor is private.
     */
    public static Builder builder() {
        return new Builder();
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * With a preview image present, the image is hidden first and the real dismiss is posted 20 ms
     * later on the image's message queue, so isShowing stays true until that runnable runs.
     * Without an image the dismiss happens at once.
     */
    @Override
    public void dismiss() {
        if (null != shareImage) {
            shareImage.setVisibility(View.INVISIBLE);
            shareImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ShareListDialog.super.dismiss();
                }
            }, 20);
        } else {
            super.dismiss();
        }
    }

    public LinearLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * Collects the constructor inputs. build passes this builder to ShareListDialog(Builder),
     * which copies the fields at that moment, so setters called afterwards do not affect a dialog
     * already built.
     */
    public static final class Builder {
        private Activity activity;
        private ShareDelegate shareDelegate;
        private BaseShareInfo shareInfo;
        private ShareController2 shareController;
        private ShareListener shareCallback;
        // 监听回调
        private OnCancelListener cancelListener;


        private Builder() {
        }

        public ShareDialogWrapper createDialogWrapper() {
            return new ShareDialogWrapper(this);
        }

        public Builder setActivity(Activity val) {
            activity = val;
            return this;
        }

        public ShareListDialog build() {
            return new ShareListDialog(this);
        }

        public ShareBottomDialog buildBottomDialog() {
            return new ShareBottomDialog(this);
        }

        /** The sheet with the page actions ("more") under the platforms. */
        public ShareListDialog buildMore() {
            // Returns the same ShareBottomDialog that buildBottomDialog creates, typed as
            // ShareListDialog.
            return buildBottomDialog();
        }

        public Builder setShareDelegate(ShareDelegate val) {
            shareDelegate = val;
            return this;
        }

        public Builder setCancelListener(OnCancelListener val) {
            cancelListener = val;
            return this;
        }

        public Builder setShareInfo(BaseShareInfo val) {
            shareInfo = val;
            return this;
        }

        public Builder setShareController(ShareController2 val) {
            shareController = val;
            return this;
        }

        public Builder setShareCallback(ShareListener val) {
            shareCallback = val;
            return this;
        }

        /**
         * Alias of setShareCallback; both write the same field.
         */
        public Builder setShareListener(ShareListener val) {
            return setShareCallback(val);
        }
    }

    /**
     * Layout and item resources come from ShareUiConfig. Subclasses may override these hooks, but
     * they are called from the constructor through init, before any subclass field initializers
     * have run.
     */
    protected int getLayoutResId() {
        return ShareUiConfig.getDialogLayoutId();
    }

    public ShareController getShareTask() {
        return shareTask;
    }

    protected int getItemLayoutId() {
        return ShareUiConfig.getItemLayoutId();
    }

    protected int getItemMargin() {
        return ShareUiConfig.getItemMargin();
    }

    protected ShareType[] getDefaultShareTypes() {
        return ShareType.getDefaultShareTypeValues();
    }

    /**
     * Recreates the provider on every call, from the activity when it is set or else from the
     * application context, and caches it in imageManager. addShareItems calls this once per item.
     */
    protected ViewInflaterProvider getImageManager() {
        if (activity != null) {
            imageManager = ViewInflaterProvider.from(activity);
        } else {
            imageManager = ViewInflaterProvider.from(AppContextHolder.getContext());
        }
        return imageManager;
    }

    public ShareListDialog(Activity activity, BaseShareInfo shareInfo, ShareDelegate delegate) {
        this(activity, shareInfo, delegate, null);
    }

    /**
     * shareCallback is set after init here. That order does not matter, because the callback is
     * only read when an item is clicked.
     */
    public ShareListDialog(Activity context, BaseShareInfo shareInfo, ShareDelegate delegate, ShareListener listener) {
        super(context);
        this.activity = context;
        init(context, shareInfo, delegate);
        this.shareCallback = listener;
    }

    /**
     * Unlike the other constructors this one stores extraData, and it sets the callback before
     * init.
     */
    public ShareListDialog(Activity context, BaseShareInfo shareInfo, ShareDelegate delegate, ShareListener listener, Object extraData) {
        super(context);
        this.activity = context;
        this.extraData = extraData;
        this.shareCallback = listener;
        init(context, shareInfo, delegate);
    }

    /**
     * The activity given to Dialog comes straight from the builder, so setActivity must be called
     * on the builder before build.
     */
    public ShareListDialog(Builder builder) {
        super(builder.activity);
        shareController = builder.shareController;
        shareDelegate = builder.shareDelegate;
        shareCallback = builder.shareCallback;
        setCancelListener(builder.cancelListener);
        setActivity(builder.activity);
        shareInfo = builder.shareInfo;
        init(builder.activity, shareInfo, shareDelegate);
    }

    /**
     * Order matters: prepareShareTypes fills shareTypes and the info fields that setupViews and
     * loadShareImage read afterwards.
     */
    protected void init(Activity context, BaseShareInfo shareInfo, ShareDelegate delegate) {
        imageManager = ViewInflaterProvider.from(context);
        isLargeFont = FontSizeResolver.getInstance().isLargeForActivity(context);
        prepareShareTypes(context, shareInfo, delegate);
        setupViews();
    }

    /**
     * Called at the end of setupViews, so this class never shows the bottom row or the divider.
     */
    protected void hideScrollViews() {
        bottomScrollView.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
    }

    /**
     * 根据分享信息和安装情况筛选要展示的分享类型
     */
    protected void prepareShareTypes(Activity activity, BaseShareInfo shareInfo, ShareDelegate delegate) {
        // These are stored here as well as in the constructors because init passes them in again.
        this.shareInfo = shareInfo;
        this.activity = activity;
        this.shareDelegate = delegate;

        //根据默认类型，判断展示哪些类型
        this.shareController = ShareController2.getInstance();
        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before any
        // items are removed.
        ShareType[] shareTypes = getDefaultShareTypes();
        List<ShareType> shareTypeList = new ArrayList<>(Arrays.asList(shareTypes));

        boolean isChangeClient = false;//是否有修改了list,用来决定是否转数组
        // Walks backwards so that removing the current element does not shift entries not yet
        // visited.
        for (int i = shareTypeList.size() - 1; i >= 0; i--) {
            boolean isRemove = false;
            ShareType shareType = shareTypeList.get(i);
            switch (shareType) {
                // The hide flags for QQ_FRIENDS, QQ_ZONE, WX_FRIENDS, WX_CIRCLES and SINA apply
                // only when shareInfo is non-null; a null info keeps all five.
                case QQ_FRIENDS: {
                    if (shareInfo != null && shareInfo.isHideQQ()) {
                        isRemove = true;
                    }
                    break;
                }
                case QQ_ZONE: {
                    if (shareInfo != null && shareInfo.isHideQZone()) {
                        isRemove = true;
                    }
                    break;
                }
                case WX_FRIENDS: {
                    if (shareInfo != null && shareInfo.isHideWeixin()) {
                        isRemove = true;
                    }
                    break;
                }
                case WX_CIRCLES: {
                    if (shareInfo != null && shareInfo.isHideWeixinTimeline()) {
                        isRemove = true;
                    }
                    break;
                }
                case SINA: {
                    if (shareInfo != null && shareInfo.isHideWeibo()) {
                        isRemove = true;
                    }
                    break;
                }
                // Unlike the cases above, DING_TALK, XHS and DOUYIN ignore shareInfo and depend
                // only on what ShareSdkManager reports for the device.
                case DING_TALK: {
                    if (!ShareSdkManager.getInstance(getContext()).isInstalled(activity, SHARE_MEDIA.DINGTALK) || !ShareSdkManager.getInstance(getContext()).isSupported(activity, SHARE_MEDIA.DINGTALK)) {//钉钉未安装或者不支持钉钉
                        isRemove = true;
                    }
                    break;
                }
                case XHS: {
                    if (!ShareSdkManager.getInstance(getContext()).isInstalled(activity, SHARE_MEDIA.XHS)) {//小红书未安装
                        isRemove = true;
                    }
                    break;
                }
                case DOUYIN: {
                    if (!ShareSdkManager.getInstance(getContext()).isInstalled(activity, SHARE_MEDIA.DOUYIN)) {//抖音未安装
                        isRemove = true;
                    }
                    break;
                }
            }
            if (isRemove) {
                shareTypeList.remove(shareType);
                isChangeClient = true;
            }
        }
        // The array is rebuilt only when something was removed; otherwise it still refers to the
        // array returned by getDefaultShareTypes.
        if (isChangeClient) {
            shareTypes = shareTypeList.toArray(new ShareType[shareTypeList.size()]);
        }

        if (shareInfo != null) {
            // SAVE_IMAGE is appended after all the platforms, and at most once.
            if (!hasSaveButton && shareInfo.isShowSaveButton() && !shareTypeList.contains(ShareType.SAVE_IMAGE)) {//通过info 的 isShowSaveButton 控制保存按钮展示
                shareTypeList.add(ShareType.SAVE_IMAGE);
                shareTypes = shareTypeList.toArray(new ShareType[shareTypeList.size()]);
            }

            // DING_TALK is appended when the info asks for it, even if the loop just removed it.
            // For example, defaults [WX_FRIENDS, QQ_FRIENDS, DING_TALK] with isHideQQ set and
            // DING_TALK not installed become [WX_FRIENDS], then [WX_FRIENDS, DING_TALK] when
            // isShowDingTalk is true.
            if (shareInfo.isShowDingTalk() && !shareTypeList.contains(ShareType.DING_TALK)) {//添加钉钉
                shareTypeList.add(ShareType.DING_TALK);
                shareTypes = shareTypeList.toArray(new ShareType[shareTypeList.size()]);
            }
        }

        // The final list goes through ShareController2.filterShareTypes, and addShareItems draws
        // the buttons in this order.
        this.shareTypes = ShareController2.getInstance().filterShareTypes(activity, shareTypes);
    }

    /**
     * 添加分享item
     */
    protected void addShareItems() {
        // An empty list hides the whole top row instead of showing an empty strip.
        if (shareTypes.length > 0) {
            topScrollView.setVisibility(View.VISIBLE);
            for (int j = 0; j < shareTypes.length; j++) {
                ShareType shareType = shareTypes[j];
                // Each item is inflated without a parent, so its layout params are built by hand
                // below rather than taken from the item layout's root.
                View view = getImageManager().getLayoutInflater().inflate(getItemLayoutId(), null);
                ImageView icon = view.findViewById(R.id.ivShare);
                ThemeManager.getInstance().setDrawable(icon, shareType.getIconId());
                TextView title = view.findViewById(R.id.tvShare);
                title.setText(shareType.getTitleId());
                // The tag carries the share type that ShareItemClickListener reads back as the
                // platform to share to.
                view.setTag(shareType);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Spacing comes only from a right margin, so the last item also carries trailing
                // space.
                layoutParams.rightMargin = getItemMargin();
                view.setLayoutParams(layoutParams);
                topShareContainer.addView(view);
                view.setOnClickListener(new ShareItemClickListener(this, shareType));
            }
            return;
        }
        topScrollView.setVisibility(View.GONE);
    }

    protected void setupViews() {
        // Any exception in this method is printed and leaves the dialog with whatever was built
        // before it.
        try {
            // Android requires window features to be requested before content is set, so this call
            // must come before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉Dialog的标题
            View view = getImageManager().getLayoutInflater().inflate(getLayoutResId(), null);
            setContentView(view);
            rootLayout = (LinearLayout) view.findViewById(R.id.rootView);
            if (null != rootLayout) {
                if (AppCommon.isRoundedStyle() || AppCommon.isRoundedStyleAlt()) {
                    //使用圆角背景
                    rootLayout.setBackgroundResource(R.drawable.shape_share_dialog_bg);
                }
            }

            Window window = getWindow();
            // The color has zero alpha, so the window background is transparent and only the
            // layout's own background is drawn. BOTTOM gravity anchors the sheet to the bottom
            // edge.
            ColorDrawable colorDrawable = new ColorDrawable(0x0000FF00);
            if (window != null) {
                window.setBackgroundDrawable(colorDrawable);
                window.setGravity(Gravity.BOTTOM);//此处可以设置dialog显示的位置
                window.setWindowAnimations(R.style.DialogBottomAnimation);  //添加动画
            }

            // A tap on share_content behaves like the Cancel button: it dismisses first and then
            // notifies cancelListener.
            View share_content = findViewById(R.id.share_content);
            if (share_content != null) {
                share_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                        if (cancelListener != null) {
                            cancelListener.onCancel();
                        }
                    }
                });

                //这里仅为了阻止用户点击分享对话框本身时，也会穿透到弹框以下的控件上而加的。
                findViewById(R.id.rootView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }

            // Runs after setContentView so that its findViewById calls can find the preview views.
            loadShareImage();

            divider = findViewById(R.id.view);
            if (null != divider) {
                ThemeManager.getInstance().setDrawable(divider, ShareUiConfig.isDividerLight() || ShareUiConfig.isDividerLightAlt() ? R.color.black_e : R.color.black_d);
            }
            // When isDividerEn is true, this second tint overrides the one chosen just above.
            if (ShareUiConfig.isDividerEn()) {
                ThemeManager.getInstance().setDrawable(divider, R.color.black_en);
            }
            // These lookups must come before addShareItems and hideScrollViews, which use the rows
            // and containers directly.
            topScrollView = (HorizontalScrollView) findViewById(R.id.hsViewTop);
            bottomScrollView = (HorizontalScrollView) findViewById(R.id.hsViewBottom);
            topShareContainer = (LinearLayout) findViewById(R.id.ll_top_share);
            bottomShareContainer = (LinearLayout) findViewById(R.id.ll_bottom_share);
            findViewById(R.id.dialog_share_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                }
            });
            addShareItems();
            hideScrollViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The outside-touch setting and the width change are applied after super.show(). The width
     * becomes the activity's full screen width so the sheet spans the screen, and each show
     * records the statistics event named fx.
     */
    @Override
    public void show() {
        super.show();
        setCanceledOnTouchOutside(true);//设置可以点击背景退出
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = DeviceUtils2.getScreenWidth(activity);
        getWindow().setAttributes(attributes);
        StatisticsAgent.onEvent(getContext().getApplicationContext(), "fx");
    }

    public void onRelease() {
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void showToast(String x) {
        StringUtils.showToast(x);
    }

    public void setCancelListener(OnCancelListener listener) {
        cancelListener = listener;
    }

    /**
     * 设置列数
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    //取消监听事件
    public interface OnCancelListener {
        public void onCancel();
    }

}
