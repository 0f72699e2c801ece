/*
 * A share dialog that shows a scaled preview card, turns it into a screenshot and hands that image
 * to the chosen share target. A share starts from a share item click, or from a timed call in
 * onCreate when an initial share type is given, and enters shareWithType. That path may poll until
 * pendingExtras is empty, then captures and saves the screenshot, attaches it to shareInfo and
 * calls performShare. The sharing flag, screenshotPath and the handler's pending callbacks are
 * shared by these steps, and dismiss clears the flag and all callbacks.
 */
package com.oblatia.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblatia.compressor.OnCompressListener;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.imageuploader.ImageFileHelper;
import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.framework.share.ShareDelegate;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.share.controller.ShareController2;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.data.ShareImage;
import com.oblatia.framework.share.ui.ShareListDialog;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.util.HashMap;

public class ShareCardDialog extends ShareListDialog {
    /**
     * The card placed in the preview container, scaled there, and later captured as the share
     * image; it is set in the constructor before setupPreview runs.
     */
    private View previewView;
    /**
     * Map given to the six-argument constructor, which may be null. Nothing in this class changes
     * it, so the wait ends only when another holder empties it or the poll count runs out.
     */
    private HashMap pendingExtras;
    /**
     * Bound to the looper of the thread that builds the dialog. It carries both the poll and the
     * delayed auto-share from onCreate, and dismiss removes them together.
     */
    private Handler handler = new Handler();

    private ScrollView previewScrollView;
    private LinearLayout previewContainer;
    private LinearLayout progressLayout;
    /**
     * Absolute path of the saved screenshot; once it is set, later shares skip polling and
     * capturing and go straight to performShare.
     */
    private String screenshotPath;
    public boolean sharing;
    /**
     * Non-null means auto-share mode: onCreate hides the dialog content and starts this share type
     * after one second. In this mode a failed screenshot or a poll timeout also dismisses the
     * dialog.
     */
    private ShareType initialShareType;
    private Activity hostActivity;
    /**
     * Timing: shareWithType schedules the first run one second out, with pollCount at 0. Each run
     * below 10 adds one and, if extras remain, schedules the next, so the timeout branch comes on
     * the eleventh run. That is about 11 seconds after the share began, unless the extras empty
     * first.
     */
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Once activity is finishing, everything is skipped, including the timeout reset.
            if (activity.isFinishing())
                return;
            if (pollCount < 10) {
                pollCount++;
                waitForExtras();
            } else {
                // Timeout: clears the share guard so a later click can start again.
                sharing = false;
                hideProgress();
                if (!activity.isFinishing()) {
                    if (initialShareType != null) {
                        dismiss();
                    }
                    ToastUtil.showToast(AppContextHolder.getContext(), "当前网络缓慢，请稍后再试");
                }
            }
        }
    };
    /**
     * Number of poll runs in the current wait; shareWithType resets it to 0 before each wait.
     */
    private int pollCount = 0;
    /**
     * The clicked view and share type are held during the wait, so the screenshot step can run
     * later with the same arguments.
     */
    private View pendingView;
    private ShareType pendingShareType;
    // Re-checks every second until the pending extras are empty, then takes the screenshot.
    private void waitForExtras() {
        if (pendingExtras.size() > 0) {
            handler.postDelayed(pollRunnable, 1000L);
        } else {
            takeScreenshotAndShare(pendingView, pendingShareType);
        }
    }

    /**
     * Optional filter consulted by ShareItemClickListener before a share, but only while
     * saveToGallery is true.
     */
    ActionFilter actionFilter;
    /**
     * Defaults to true; it is passed to ShareHelper.saveScreenShot and also gates the action
     * filter.
     */
    boolean saveToGallery = true;

    /**
     * Reads the config section disable_operation. A value of 1 under the operation key disables
     * the operation, and a non-empty value under the operation name plus _toast is shown as a
     * toast. Any other value, including the default 0, returns false. Example: forum_share set to
     * 1 with empty toast text returns true and shows no toast.
     */
    static boolean isOperationDisabled(String operation) {
        ConfigHelper.Companion config = ConfigHelper.Companion;
        int disable = (Integer) config.getConfigValue(AppContextHolder.getContext(),
                "disable_operation", operation, 0);
        if (disable == 1) {
            String toastText = (String) config.getConfigValue(AppContextHolder.getContext(),
                    "disable_operation", operation + "_toast", "");
            if (StringUtils.isNotEmpty(toastText)) {
                ToastUtil.showToast(AppContextHolder.getContext(), toastText);
            }
            return true;
        }
        return false;
    }
    /**
     * Hides the progress layout and stops its loading animation when the image holds an
     * AnimationDrawable; does nothing while progressLayout is null.
     */
    private void hideProgress() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
            try {
                ImageView view = (ImageView) progressLayout.findViewById(R.id.iv_loading);
                if (view != null) {
                    Drawable drawable = view.getDrawable();
                    if (drawable instanceof AnimationDrawable) {
                        ((AnimationDrawable) drawable).stop();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Counterpart of hideProgress that starts the animation. progressLayout is looked up in
     * onCreate, so calls made before that do nothing.
     */
    private void showProgress() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
            ImageView view = (ImageView) progressLayout.findViewById(R.id.iv_loading);
            if (view != null) {
                Drawable drawable = view.getDrawable();
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }
            }
        }
    }
    /**
     * Entry point for every share. sharing blocks re-entry until dismiss, a listener setter, a
     * failed or refused share or the poll timeout clears it. The first share takes a screenshot, after pendingExtras has emptied.
     * Later shares reuse screenshotPath and skip both steps.
     */
    protected void shareWithType(final View v, ShareType type) {
        if (sharing) return;
        sharing = true;
        if (TextUtils.isEmpty(screenshotPath)) {
            // A null or empty extras map goes straight to the screenshot. Otherwise the view and
            // type are stored, the progress is shown and a fresh wait starts from pollCount 0.
            if (pendingExtras != null && pendingExtras.size() > 0) {
                showProgress();
                pendingView = v;
                pendingShareType = type;
                pollCount = 0;
                waitForExtras();
            } else {
                takeScreenshotAndShare(v, type);
            }
        } else {
            performShare(v, type);
        }
    }
    /**
     * Page code set through setSourceCode or setFromPage; ShareItemClickListener compares it with
     * 003.
     */
    String sourceCode;
    private void takeScreenshotAndShare(final View v, final ShareType type) {
        // captureScreenShot draws previewView into a bitmap; a null bitmap ends the share at once
        // with a failure toast.
        final Bitmap screenShot = captureScreenShot();
        if (screenShot != null) {
            showProgress();
            // The bitmap is written to a temporary file. ShareHelper.saveScreenShot then gets the
            // gallery flag, the bitmap and that path, and its listener continues the share.
            final String path = ImageFileHelper.saveTempImage("screenshotshare", screenShot, 0L);
            ShareHelper.saveScreenShot(isSaveToGallery(), screenShot, path, new OnCompressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(File file) {
                    // A null file or a finishing activity skips the share, but the progress is
                    // still hidden and the bitmap recycled below.
                    if (file != null && !activity.isFinishing()) {
                        screenshotPath = file.getAbsolutePath();
                        if (!StringUtils.isEmpty(screenshotPath)) {
                            ShareImage shareMediaInfo = new ShareImage();
                            if (screenshotPath.startsWith("http")) {
                                shareMediaInfo.setImageUrl(screenshotPath);
                            } else if (screenshotPath.startsWith("/")) {
                                shareMediaInfo.setImageUrl("file://" + screenshotPath);
                            }
                            shareInfo.setShareMediaInfo(shareMediaInfo);
                        }
                        performShare(v, type);
                    }
                    // Both listener outcomes hide the progress and recycle the bitmap, which
                    // nothing here uses after saving.
                    hideProgress();
                    ShareHelper.recycleBitmap(screenShot);
                }

                @Override
                public void onError(Throwable error) {
                    hideProgress();
                    ShareHelper.recycleBitmap(screenShot);
                    // Errors clear the guard and, in auto-share mode, close the dialog.
                    sharing = false;
                    if (initialShareType != null && !activity.isFinishing()) {
                        dismiss();
                    }
                    ToastUtil.showToast(AppContextHolder.getContext(), "分享失败");
                }
            });
        } else {
            sharing = false;
            if (initialShareType != null && !activity.isFinishing()) {
                dismiss();
            }
            ToastUtil.showToast(activity, "分享失败");
        }
    }
    private void performShare(View v, ShareType type) {
        // The share target comes from the view's tag, which addShareItems and onCreate set; type
        // is only passed to the delegate. A view without a tag passes null to the controller.
        ShareType tagType = (ShareType) v.getTag();
        if (shareDelegate != null) {
            // The delegate's return value replaces shareInfo for this share and later ones.
            shareInfo = shareDelegate.prepareShareInfo(type, shareInfo);
        }
        // Both refusals below clear the guard without dismissing, so another item can still be
        // tapped.
        if (shareInfo == null) {
            ToastUtil.showToastRes(activity, R.string.share_content_empty);
            sharing = false;
            return;
        }
        if (!TextUtils.isEmpty(shareInfo.getNoShareShowMessage())) {
            ToastUtil.showToast(activity, shareInfo.getNoShareShowMessage());
            sharing = false;
            return;
        }
        SocialService.getInstance().prepare(activity);
        ShareController2.share(activity, tagType, shareInfo, shareCallback);
        // After the hand-off the dialog closes unless the activity is finishing; dismiss also
        // clears the guard.
        if (!activity.isFinishing())
            dismiss();
    }

    public void setActionFilter(ActionFilter actionFilter) {
        this.actionFilter = actionFilter;
    }

    final boolean isSaveToGallery() {
        return saveToGallery;
    }

    /**
     * Given to an ActionFilter so it can resume the held share later by calling proceed.
     */
    public static interface ShareCallback {
        void proceed();
    }

    /**
     * Returning true stops the click's share; the filter may later call the callback to run it.
     */
    public static interface ActionFilter {
        boolean filter(ShareCallback callback);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_card_share_dialog;
    }

    /**
     * The share targets offered by default, in display order.
     */
    @Override
    protected ShareType[] getDefaultShareTypes() {
        return new ShareType[]{
                ShareType.WX_CIRCLES,
                ShareType.WX_FRIENDS,
                ShareType.QQ_FRIENDS,
                ShareType.QQ_ZONE,
                ShareType.SINA};
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // progressLayout is looked up before super.onCreate so that showProgress below can use it.
        progressLayout = (LinearLayout) findViewById(R.id.progress);
        if (initialShareType != null) {
            configureWindow();
            // In auto-share mode the dialog content is made fully transparent, so only the
            // progress shows.
            findViewById(R.id.rl_share_dialog).setAlpha(0f);
            showProgress();
        }
        super.onCreate(savedInstanceState);
        if (initialShareType != null) {
            // Window settings are applied again after super.onCreate, so they are the last ones
            // set.
            configureWindow();
            // The one-second delay is posted on handler, so a dismiss before it fires cancels the
            // auto-share.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A throwaway view carries the type as its tag, because performShare reads the
                    // target from the tag rather than from its type argument.
                    View v = new View(hostActivity);
                    v.setTag(initialShareType);
                    shareWithType(v, initialShareType);
                }
            }, 1000L);
        }
    }

    /**
     * Shrinks the window to its content, removes the background and dimming, and blocks cancelling
     * by an outside touch; only auto-share mode calls it.
     */
    private void configureWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setDimAmount(0f);
        }
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void addShareItems() {
        // An empty shareTypes array hides the row. Each item's tag is its ShareType, which
        // performShare later reads, and each item gets its own click listener.
        if (shareTypes.length > 0) {
            topScrollView.setVisibility(View.VISIBLE);
            for (int i = 0; i < shareTypes.length; i++) {
                final ShareType type = shareTypes[i];
                View viewHolder = imageManager.getLayoutInflater().inflate(getItemLayoutId(), null);
                ImageView ivShare = (ImageView) viewHolder.findViewById(R.id.ivShare);
                ThemeManager.getInstance().loadIcon(ivShare, type.getIconId());
                TextView tvShare = (TextView) viewHolder.findViewById(R.id.tvShare);
                tvShare.setText(type.getTitleId());
                viewHolder.setTag(type);
                // Every item gets a right margin of getItemMargin, the last one included.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = getItemMargin();
                viewHolder.setLayoutParams(layoutParams);
                topShareContainer.addView(viewHolder);
                viewHolder.setOnClickListener(new ShareItemClickListener(this, type));
            }
        } else {
            topScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Setting either listener also clears the share guard.
     */
    @Override
    public void setOnCancelListener(@Nullable DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(listener);
        sharing = false;
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        sharing = false;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing all handler callbacks stops a running poll and a pending auto-share, so neither
        // fires on a closed dialog.
        handler.removeCallbacksAndMessages(null);
        sharing = false;
        if (previewScrollView != null) {
            previewScrollView.setVisibility(View.INVISIBLE);
        }
    }

    private LinearLayout contentLayout;
    /**
     * Form without extras, so the first share never waits.
     */
    public ShareCardDialog(Activity activity, BaseShareInfo shareInfo, ShareDelegate shareDelegate, View previewView, @Nullable ShareType initialShareType) {
        this(activity, shareInfo, shareDelegate, previewView, initialShareType, null);
    }
    public ShareCardDialog(Activity activity, BaseShareInfo shareInfo, ShareDelegate shareDelegate, View previewView, @Nullable ShareType initialShareType, HashMap extras) {
        // setupPreview runs inside the delegated constructor, before initialShareType and
        // pendingExtras are assigned here; it does not read either of them.
        this(activity, shareInfo, shareDelegate, previewView);
        this.initialShareType = initialShareType;
        this.pendingExtras = extras;
    }
    public ShareCardDialog(Activity activity, BaseShareInfo shareInfo, ShareDelegate shareDelegate, View previewView) {
        super(activity, shareInfo, shareDelegate);
        // The window fills the screen. On Lollipop and later the content is laid out under a
        // transparent status bar, and older versions use a translucent status bar instead.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // previewView must be set before setupPreview, which adds it to the layout.
        this.previewView = previewView;
        hostActivity = activity;
        setupPreview();
    }

    /**
     * shareWithType reaches this only while screenshotPath is still empty.
     */
    public Bitmap captureScreenShot() {
        return ShareHelper.captureView(previewView, null);
    }

    protected void setupPreview() {
        // The preview is set up only when shareInfo is null or does not ask to show its image;
        // otherwise previewScrollView stays null and dismiss leaves it alone.
        if (shareInfo == null || shareInfo != null && !shareInfo.isShowImage()) {
            previewScrollView = (ScrollView) findViewById(R.id.sv_preview);
            if (previewScrollView != null) {
                previewScrollView.setVisibility(View.VISIBLE);
                LinearLayout previewPadding = (LinearLayout) findViewById(R.id.ll_preview_padding);
                previewContainer = (LinearLayout) findViewById(R.id.share_preview);
                previewContainer.removeAllViews();
                previewContainer.addView(previewView);
                // Waits for the first layout pass with a non-zero width, then removes itself so
                // the scaling runs once. Below Jelly Bean the check always fails and no scaling is
                // applied.
                previewScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (previewScrollView.getWidth() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            previewScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            int height = previewView.getHeight();
                            int width = DeviceUtils2.getDisplayWidth(AppContextHolder.getContext());
                            int padding = DeviceUtils2.dpToPx(AppContextHolder.getContext(), 56);
                            // The card is shrunk so that 56dp stays free on each side. Example: a
                            // 1080px display at density 3 gives 168px padding and a scale of (1080
                            // - 336) / 1080, about 0.689.
                            float scale = (width - padding * 2) * 1f / width;
                            // The corner radius is divided by scale so it appears as 12dp after
                            // scaling; in the example, 36px becomes about 52px before scaling.
                            ShareHelper.setRoundCorners(previewView, (int) (DeviceUtils2.dpToPx(AppContextHolder.getContext(), 12) / scale));
                            previewView.setScaleX(scale);
                            previewView.setScaleY(scale);
                            // negative margins remove the space left by the scaled-down preview
                            int margin = (int) (height - height * scale) / 2;
                            // Example: a 2000px card at scale 0.689 leaves about 622px of unused
                            // height, so the top and bottom margins are each -311px.
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) previewContainer.getLayoutParams();
                            layoutParams.topMargin = layoutParams.bottomMargin=-margin;
                            previewContainer.setLayoutParams(layoutParams);
                            // Moves the scroll view back to its top 100ms after the margin change.
                            previewScrollView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    previewScrollView.scrollTo(0, 0);
                                }
                            }, 100L);
                        }
                    }
                });
                int headerHeight;
                // Top padding is 80dp less the status bar height, and bottom padding is 40dp; at
                // density 3 with a 72px status bar, the top padding is 240 - 72 = 168px.
                headerHeight = DeviceUtils2.dpToPx(AppContextHolder.getContext(), 80) - DeviceUtils2.getStatusBarHeight(activity);
                previewPadding.setPadding(0, headerHeight, 0, DeviceUtils2.dpToPx(AppContextHolder.getContext(), 40));
                // The empty listener makes the card clickable, so taps on it are consumed and
                // never reach the dismiss listener on previewPadding.
                previewView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                // Taps on the area around the card close the dialog.
                previewPadding.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                });
            }
        }
    }

    /**
     * Turning this off also turns off the action filter step in ShareItemClickListener.
     */
    public void setSaveToGallery(boolean saveToGallery) {
        this.saveToGallery = saveToGallery;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    /**
     * Same as setSaveToGallery.
     */
    public void setSaveImage(boolean saveImage) {
        setSaveToGallery(saveImage);
    }

    /** The page the share starts from: its code ("003" the forum) is the dialog's source code. */
    public void setFromPage(String fromPage) {
        setSourceCode(fromPage);
    }

    /** The heading shown above the share items. */
    public void setShareTitle(String title) {
        // The layout must contain share_title; otherwise findViewById returns null and setText
        // throws.
        TextView titleView = findViewById(R.id.share_title);
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }
}
