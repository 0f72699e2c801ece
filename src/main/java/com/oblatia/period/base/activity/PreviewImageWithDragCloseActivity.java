/*
 * Shows a list of images full screen in a pager and closes it with an animation that can fly the
 * image back to the view it was opened from. The static enterActivity overloads stash the items
 * and delete listener in static fields and put the position, mode and source rectangle into the
 * intent. onCreate takes those over, reads the extras in getIntentData, then builds the pager,
 * indicators and drag handling in initUI and the small-topic input bar in initBottomBar. Dragging
 * is handled by PreviewSupport, whose finish callback reaches handleDragFinishResult. Long-press
 * saving goes through a storage-permission flow, and select, view and delete modes hand their bars
 * to the PreviewImageBars singleton, which shares the same item list. Removals all go through
 * removeCurrentItem, which moves currentPosition and finishes once the list is empty.
 */
package com.oblatia.period.base.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velmefen.seeyou.community.ui.views.CommunityGetWidgetEnterView;
import com.velmefen.seeyou.community.ui.views.CommunityPreImageBottomComment;
import com.quavolix.pregnancy.configs.CommunityConfig;
import com.quavolix.pregnancy.configs.PreviewImageConfig;
import com.quavolix.utils.EventMapUtil;
import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.permission.PermissionCallback;
import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.framework.statistics.StatisticsAgent;
import com.oblatia.framework.statistics.StatisticsManager;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.gray.MediaSandboxUtils;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.photo.ImagePathUtils;
import com.oblatia.framework.ui.photo.ImageSaver;
import com.oblatia.framework.ui.photo.PreviewImageActivity;
import com.oblatia.framework.ui.photo.PreviewUiConfig;
import com.oblatia.framework.ui.photo.model.PreviewItem;
import com.oblatia.framework.ui.statusbar.StatusBarManager;
import com.oblatia.framework.ui.views.CustomViewPager;
import com.oblatia.framework.ui.widgets.dialog.MessageDialog;
import com.oblatia.framework.ui.widgets.dialog.wheel.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.wheel.MenuItem;
import com.oblatia.period.base.R;
import com.oblatia.period.base.event.SmallTopicChangeEvent;
import com.oblatia.period.base.event.SmallTopicEvent;
import com.oblatia.period.base.preview.PreviewConfig;
import com.oblatia.period.base.preview.PreviewSupport;
import com.oblatia.period.base.protocol.IPeriodBaseSmallTopic;
import com.oblatia.period.base.widget.DragRelativeLayout;
import com.oblatia.period.base.widget.inputbar.CollectButton;
import com.oblatia.period.base.widget.inputbar.CommonInputBar;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;

import app.preview.PreviewImageBars;
import app.image.preview.listener.PreviewBarsListener;
import app.preview.model.ImageSelection;
import app.preview.model.SelectionGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.relex.photodraweeview.PhotoDraweeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Its state comes from three places: static fields filled by cacheConfig, intent extras read in
 * getIntentData, and the saved-instance bundle, which holds only the item list.
 */
public class PreviewImageWithDragCloseActivity extends VelmefenActivity implements PhotoScaleCallback {
    private final static String TAG = "PreviewImageDragHelper";

    // 缓存当前启动参数，和各个事件的回调
    private static final String KEY_INIT_TRANS_Y = "initTransY";
    /**
     * Intent extra keys written by putConfigExtras and read back in getIntentData; both sides must
     * use these same constants.
     */
    private static final String KEY_CURRENT_MODE = "mCurrentMode";
    private static final String KEY_DISABLE_FINISH_ANIM = "disableFinishAnim";
    /**
     * Filled by cacheConfig and taken over by the next fresh instance in onCreate, which then
     * resets it to null.
     */
    private static PreviewImageActivity.DeleteListener sDeleteListener;
    private static final String KEY_CURRENT_POSITION = "mCurrentPosition";
    private static final String KEY_FIRST_POSITION = "mFirstPosition";
    private static final String KEY_PREVIEW_IMAGE_CONFIG = "previewImageConfigKey";
    private static final String KEY_COMMUNITY_CONFIG = "communityConfigKey";
    /**
     * Request code for the system app-details screen; onActivityResult checks for it and retries
     * the pending save.
     */
    private static final int REQUEST_APP_SETTINGS = 1;
    /**
     * Source view rectangle in screen pixels; handleDragFinishResult flies the image back only
     * when width and height are both non-zero.
     */
    private static final String KEY_LEFT = "left";
    private static final String KEY_TOP = "top";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";
    /**
     * Bundle key for the item list written in onSaveInstanceState and read in onCreate when the
     * activity is recreated.
     */
    private static final String KEY_ITEMS = "previewItems";
    /**
     * Static hand-off list: onCreate adopts this very list object as previewItems and swaps in a
     * new empty list, so a later launch cannot overwrite a running preview's items.
     */
    private static List<PreviewItem> sItems = new ArrayList<>();
    /**
     * Shared by reference with the adapter and PreviewImageBars, so removeCurrentItem's in-place
     * removals are seen by both.
     */
    private List<PreviewItem> previewItems;
    private PreviewImageActivity.DeleteListener deleteListener;
    /**
     * Compared with the PreviewImageBars mode constants in isSelectMode and with the literal 2 in
     * showSaveDialog.
     */
    private int mode;
    /**
     * Index of the page on screen, moved by onPageSelected and removeCurrentItem; it drops to -1
     * only when the last remaining item is removed, just before finish.
     */
    private int currentPosition;
    /**
     * Page the preview was opened on; it is assigned only in getIntentData, so
     * handleDragFinishResult can tell whether the user has paged away.
     */
    private int firstPosition;
    private int left;
    private int top;
    private int width;
    private int height;
    /**
     * Read from the launch extras and exposed through getInitTransY.
     */
    private int initTransY = 0;
    /**
     * When true, finishWithAnimation closes without the exit transition.
     */
    private boolean disableFinishAnim = false;

    private CustomViewPager viewPager;
    private ImagePreviewAdapter adapter;
    private TextView indicatorView;// 当前浏览指示
    /**
     * Created in initUI after the adapter and barsListener exist; it receives drag events from
     * dragLayout.
     */
    private PreviewSupport previewSupport;// 浏览辅助类

    //下方评论
    private TextView indicatorTopView; // 除了CommonInputBar的样式，小话题页面的计数位置和普通的不一样
    /**
     * Shown only for small topics; onDestroy releases it and sets it to null.
     */
    private CommonInputBar inputBar;
    /**
     * Not null after getIntentData, which falls back to a non-small event, so later code calls it
     * without checks.
     */
    private SmallTopicEvent smallTopic;
    private int scrollState;
    /**
     * Set when a pager drag starts and cleared after the toast, so the last-image toast shows at
     * most once per drag.
     */
    private boolean canShowLastToast;

    /**
     * Assigned in setListener only in select modes; it stays null otherwise and is handed to
     * PreviewSupport in that state.
     */
    private PreviewBarsListener barsListener;

    /**
     * Kept so onDestroy can dismiss a dialog still on screen; the cancel callback drops the
     * reference.
     */
    private MessageDialog permissionDialog;
    /**
     * Optional extra; when present it decides whether the bottom comment bar and the
     * add-to-desktop entry appear, and whether page changes are reported.
     */
    private CommunityConfig communityConfig;
    private CommunityPreImageBottomComment bottomComment;  // 底部评论详情
    private CommunityGetWidgetEnterView getWidgetView;      // 添加到桌面
    private DragRelativeLayout dragLayout;
    /**
     * Default used when no config extra was passed; onDelete reads showDeleteConfirmDialog from
     * it.
     */
    private PreviewImageConfig previewImageConfig = new PreviewImageConfig(true, true);
    /**
     * Stored only in checkPermissionAndSave before the permission dialog opens; onGranted and
     * onActivityResult save this path.
     */
    private String pendingSavePath = "";  // 待保存的图片路径（权限申请前暂存）

    /**
     * 确认删除
     */
    private void confirmDelete(boolean isRemoteImage) {
        // A remote image is removed only after the user picks the single delete entry at index 0;
        // a local one is removed at once.
        try {
            if (isRemoteImage) {
                MenuItem item = new MenuItem();
                item.title = "删除";
                List<MenuItem> items = new ArrayList<>();
                items.add(item);
                BottomMenuDialog dialog = new BottomMenuDialog(this, items);
                dialog.setTitleText("要删除这张照片吗？");
                dialog.setOnTextSelectListener(new BottomMenuDialog.OnTextSelectListener() {
                    @Override
                    public void onTextSelected(int position, String text) {
                        if (position == 0) {
                            removeCurrentItem();
                        }
                    }
                });
                dialog.show();
            } else {
                removeCurrentItem();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * finish comes first and the transition override after it, so the override applies to the
     * closing transition; back press and taps land here, while drag and selection exits call
     * finish directly.
     */
    private void finishWithAnimation() {
        finish();
        if(!disableFinishAnim){
            overridePendingTransition(R.anim.activity_animation_none,
                    R.anim.activity_preview_image_out);
        }
    }


    /**
     * Any other mode counts as plain viewing: a tap closes the preview and a long-press offers
     * saving.
     */
    private boolean isSelectMode() {
        return mode == PreviewImageBars.MODE_SELECT
                || mode == PreviewImageBars.MODE_VIEW
                || mode == PreviewImageBars.MODE_DELETE;
    }

    /**
     * 缓存进入前的抽象数据
     */
    private static void cacheConfig(PreviewUiConfig config) {
        // A null config leaves the previous static items and listener untouched. The items travel
        // in this static list rather than in the intent, until the launched preview takes them
        // over in onCreate.
        if (config == null) return;
        // Cleared before copying, so items left by an earlier launch that no activity took over
        // are dropped.
        sItems.clear();
        sItems.addAll(config.items);
        sDeleteListener = config.deleteListener;
    }

    /**
     * 更新预览指示器
     */
    private void updateIndicator(){
        // One-based: at index 2 of 5 items the text is "3/5". Both text views get the same text
        // and visibility picks which one shows; callers go through updateIndicatorIfNotEmpty, so
        // the list is not empty here.
        String indicator = (currentPosition + 1) + "/" + previewItems.size();
        indicatorView.setText(indicator);
        indicatorTopView.setText(indicator);
        bottomComment.updateIndicator(currentPosition, previewItems.size());
    }

    // ==================== 权限相关 Start ====================

    /**
     * 申请存储权限
     */
    private void requestStoragePermission() {
        String[] requestPermission;
        // When MediaSandboxUtils.hasStoragePermission returns true only read access is requested;
        // otherwise both write and read are requested.
        if (MediaSandboxUtils.hasStoragePermission(this)) {
            requestPermission = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
        } else {
            requestPermission = new String[]{
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"};
        }

        requestPermissions(this, requestPermission,
                new PermissionCallback() {
                    @Override
                    public void onDenied(String permission) {
                        // After a denial, when the system reports no rationale for the write
                        // permission, the user is sent to the app settings screen, and the save is
                        // retried in onActivityResult.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                PreviewImageWithDragCloseActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            openAppSettings();
                        }
                    }

                    @Override
                    public void onGranted() {
                        // Saves the path stored by checkPermissionAndSave before the request was
                        // made.
                        saveImage(pendingSavePath);
                    }
                });
    }

    /**
     * 引导用户前往系统设置页开启权限
     */
    private void openAppSettings() {
        Intent appDetails = new Intent();
        appDetails.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // A package-scheme URI built from this app's package name opens the settings page of this
        // app.
        appDetails.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
        startActivityForResult(appDetails, REQUEST_APP_SETTINGS);
    }

    /**
     * 弹窗提示用户开启存储权限
     */
    private void checkPermissionAndSave(String imgUrl) {
        boolean writePermission = hasPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        boolean readPermission = hasPermission("android.permission.READ_EXTERNAL_STORAGE");
        // Both write and read must be granted to save right away; otherwise the path is stored and
        // the dialog's OK starts the permission request, while cancel leaves the stored path in
        // place.
        if (writePermission && readPermission) {
            saveImage(imgUrl);
        } else {
            pendingSavePath = imgUrl;
            permissionDialog = new MessageDialog(this, "示例应用请求使用手机存储权限", "用来保存图片，请在“应用信息”-“权限”中开启。");
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.setOkText("去设置");
            permissionDialog.setCancelText("取消");
            permissionDialog.setDialogListener(new MessageDialog.MessageDialogListener() {
                @Override
                public void onCancle() {
                    permissionDialog = null;
                }

                @Override
                public void onOk() {
                    requestStoragePermission();
                }
            });
            permissionDialog.show();
        }
    }

    /**
     * 检查是否已具备保存图片所需的存储权限
     */
    private boolean hasSavePermission() {
        // Requires both the sandbox helper's storage check and read access; used before saving and
        // again after returning from settings.
        return MediaSandboxUtils.hasStoragePermission(this) && hasPermission("android.permission.READ_EXTERNAL_STORAGE");
    }

    // ==================== 保存图片 Start ====================

    /**
     * 显示保存图片对话框
     */
    private void showSaveDialog(final String path) {
        // When mode equals 2 the menu gets a second entry at index 1, which removes the current
        // image through confirmDelete(false) with no further question.
        if(mode==2){
            List<MenuItem> items = new ArrayList<>();
            MenuItem item = new MenuItem();
            item.title = "保存图片";
            items.add(item);
            item = new MenuItem();
            item.title = "删除";
            items.add(item);
            BottomMenuDialog dialog = new BottomMenuDialog(this, items);
            dialog.setOnTextSelectListener(new BottomMenuDialog.OnTextSelectListener() {
                @Override
                public void onTextSelected(int position, String text) {
                    if (position == 0) {
                        // In this branch the save goes ahead directly when hasSavePermission
                        // holds, otherwise through the permission dialog.
                        if (hasSavePermission()) {
                            saveImage(path);
                        } else {
                            checkPermissionAndSave(path);
                        }
                    }else if(position==1){
                        confirmDelete(false);
                    }
                }
            });
            dialog.show();
        }else{
            List<MenuItem> items = new ArrayList<>();
            MenuItem item = new MenuItem();
            item.title = "保存图片";
            items.add(item);
            BottomMenuDialog dialog = new BottomMenuDialog(this, items);
            dialog.setOnTextSelectListener(new BottomMenuDialog.OnTextSelectListener() {
                @Override
                public void onTextSelected(int position, String text) {
                    if (position == 0) {
                        // In this branch a sandboxed environment saves without any permission
                        // check, and otherwise the permission dialog decides.
                        if (MediaSandboxUtils.isSandboxed()) {
                            saveImage(path);
                        } else {
                            checkPermissionAndSave(path);
                        }
                    }
                }
            });
            dialog.show();
        }

    }

    /**
     * 保存图片
     */
    private void saveImage(String imgUrl) {
        LogUtils.i(TAG, "保存图片：" + imgUrl);
        // The path's form picks the saver call: remote URLs use saveImageWithToast, local paths
        // use saveImage, both on the application context.
        boolean isRemote = ImagePathUtils.isRemoteUrl(imgUrl);
        Context context = getApplicationContext();
        if (isRemote) {
            ImageSaver.getInstance(context).saveImageWithToast(imgUrl);
        } else {
            ImageSaver.getInstance(context).saveImage(imgUrl);
        }
    }

    /**
     * 刷新底部栏
     */
    private void refreshBottomBar() {
        // Copies the collect flag and review count from smallTopic; called at the end of
        // initBottomBar and after every change event.
        inputBar.setCollectState(smallTopic.isCollect());
        inputBar.setReviewCount(smallTopic.getCount());
    }

    // ---------- 进入参数收集 ----------
    private static void putConfigExtras(Intent i, PreviewUiConfig config) {
        // The source view's on-screen rectangle is recorded into the config. The view is then
        // dropped, so only plain ints go into the intent.
        // Callers hand the view in as transitionView or anchorView.
        if (config.sourceView == null) config.sourceView = config.transitionView != null ? config.transitionView : config.anchorView;
        if (config.sourceView != null) {
            int[] location = new int[2];
            // getLocationOnScreen gives the view's top-left in screen coordinates, which
            // handleDragFinishResult compares with display sizes.
            config.sourceView.getLocationOnScreen(location);
            config.left = location[0];
            config.top = location[1];
            config.width = config.sourceView.getWidth();
            config.height = config.sourceView.getHeight();
            config.sourceView = null;
        }

        // Current and first position both start at config.position; only currentPosition moves
        // afterwards.
        i.putExtra(KEY_CURRENT_POSITION, config.position);
        i.putExtra(KEY_FIRST_POSITION, config.position);
        i.putExtra(KEY_CURRENT_MODE, config.mode);
        i.putExtra(KEY_LEFT, config.left);
        i.putExtra(KEY_TOP, config.top);
        i.putExtra(KEY_WIDTH, config.width);
        i.putExtra(KEY_HEIGHT, config.height);
        i.putExtra(KEY_INIT_TRANS_Y, config.initTransY);
        i.putExtra(KEY_DISABLE_FINISH_ANIM, config.disableFinishAnim);
    }

    public static void enterActivity(Context context, PreviewUiConfig config) {
        try {
            // The items are cached before the intent is built, because the activity takes sItems
            // over in onCreate, not from extras.
            cacheConfig(config);
            Intent i = new Intent(context, PreviewImageWithDragCloseActivity.class);
            // Callers may pass a context that is not an activity, and starting an activity from
            // such a context requires this flag.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            putConfigExtras(i, config);
            context.startActivity(i);
        } catch (Exception e) {
            // A failure is only printed, so the preview simply does not open.
            e.printStackTrace();
        }
    }

    /**
     * Same launch as the plain overload, plus the small-topic event, which getIntentData reads
     * back and which turns on the input bar when isSmall is true.
     */
    public static void enterActivity(Context context, PreviewUiConfig config, SmallTopicEvent event) {
        try {
            cacheConfig(config);
            Intent i = new Intent(context, PreviewImageWithDragCloseActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("small_topic", event);
            putConfigExtras(i, config);
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same launch plus a PreviewImageConfig, which replaces the default in getIntentData.
     */
    public static void enterActivity(Context context, PreviewUiConfig config, PreviewImageConfig previewImageConfig) {
        try {
            cacheConfig(config);
            Intent i = new Intent(context, PreviewImageWithDragCloseActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra(KEY_PREVIEW_IMAGE_CONFIG, previewImageConfig);
            putConfigExtras(i, config);
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same launch plus a CommunityConfig, which initUI uses for the bottom comment bar and the
     * desktop entry.
     */
    public static void enterActivity(Context context, PreviewUiConfig config, CommunityConfig communityConfig) {
        try {
            cacheConfig(config);
            Intent i = new Intent(context, PreviewImageWithDragCloseActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra(KEY_COMMUNITY_CONFIG, communityConfig);
            putConfigExtras(i, config);
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---------- 平台覆写方法 ----------
    @Override
    public void anim2CenterIfInitTransYModel() {
        // Animates the current page's zoomImage from its vertical offset back to 0 over 100 ms; it
        // returns early when there is no page, no zoomImage, or the offset is already 0.
        View view = adapter.getCurrentView();
        if (view == null) {
            return;
        }
        final View zoomImage = view.findViewById(R.id.zoomImage);
        if (zoomImage == null || zoomImage.getTranslationY() == 0) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(zoomImage.getTranslationY(), 0f);
        animator.setDuration(100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float transY = (float) animation.getAnimatedValue();
                zoomImage.setTranslationY(transY);
            }
        });
        animator.start();
    }

    /**
     * These getters expose the source rectangle, initial offset and positions read from the launch
     * extras.
     */
    public int getHeight() {
        return height;
    }

    public int getInitTransY() {
        return initTransY;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getFirstPosition() {
        return firstPosition;
    }

    public void handleDragFinishResult() {
        try {
            // With drag disabled in PreviewConfig, PreviewSupport finishes the drag on its own and
            // no fly-back runs.
            if (!PreviewConfig.getInstance().isDragEnabled()) {
                previewSupport.finishDrag(true, adapter.getCurrentView());
                return;
            }
            // Any zero width or height means there is no source rectangle to fly back to, so
            // PreviewSupport finishes the drag alone.
            if ((left == 0 && top == 0 && width == 0 && height == 0) || (width == 0 || height == 0)) {
                previewSupport.finishDrag(true, adapter.getCurrentView());
            } else if (currentPosition != firstPosition && previewSupport != null) {
                previewSupport.finishDrag(true, adapter.getCurrentView());
            }else if(height > DeviceUtils2.getDisplayHeight(AppContextHolder.getContext())/2.0f
                    || top<0 || left<0){
                previewSupport.finishDrag(true, adapter.getCurrentView());
            } else {
                final PhotoDraweeView photoView = (PhotoDraweeView) adapter.getCurrentView().findViewById(R.id.zoomImage);
                // Without a zoomImage the activity closes at once with no transition.
                if(photoView == null) {
                    finish();
                    overridePendingTransition(0, 0);
                }else {
                    // PreviewSupport is still told the drag finished before the three 300 ms
                    // fly-back animations start.
                    previewSupport.finishDrag(true, adapter.getCurrentView());
                    final float initialScale = photoView.getScaleX();
                    int displayWidth = DeviceUtils2.getDisplayWidth(AppContextHolder.getContext());
                    // This is the amount the scale shrinks by, not the target: with initialScale
                    // 1, width 270 and display width 1080 it is 0.75, and the image ends at scale
                    // 0.25.
                    float finalScale = initialScale - width / (1.0f * displayWidth);
                    int duration = 300;
                    // 大小动画
                    ValueAnimator scaleAnimator = ValueAnimator.ofFloat(finalScale);
                    scaleAnimator.setDuration(duration);
                    scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float scaleX = (float) animation.getAnimatedValue();
                            final float newScale = initialScale - scaleX;
                            ViewCompat.setScaleX(photoView, newScale);
                            ViewCompat.setScaleY(photoView, newScale);
                        }
                    });
                    scaleAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {}

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Only the scale animator finishes the activity; all three animators
                            // share the same duration, so the moves end together with it.
                            finish();
                            overridePendingTransition(0, 0);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {}

                        @Override
                        public void onAnimationRepeat(Animator animation) {}
                    });
                    scaleAnimator.start();

                    // 水平动画
                    final float currentTranslationX = photoView.getTranslationX();
                    Log.i(TAG,"handleDragFinishResult currentTranslationX:"+currentTranslationX);
                    Log.i(TAG,"handleDragFinishResult currentScaleX:"+photoView.getScaleX());
                    // Shift that brings the scaled image's left edge to left. With display 1080,
                    // initialScale 1, translation 0, left 100 and finalScale 0.75: 0 + 0 - 100 +
                    // 405 = 305, and the translation ends at -305.
                    float dragLeftX = (displayWidth*1.0f) * (1.0f - initialScale) / 2.0f
                            + currentTranslationX - left + finalScale * displayWidth * initialScale / 2.0f;
                    ValueAnimator transXAnimator = ValueAnimator.ofFloat(0f, dragLeftX);
                    transXAnimator.setDuration(duration);
                    transXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float transX = (float) animation.getAnimatedValue();
                            // The X translation goes from currentTranslationX down to
                            // currentTranslationX - dragLeftX.
                            final float newtransX = currentTranslationX - transX;
                            ViewCompat.setTranslationX(photoView, newtransX);
                        }
                    });
                    transXAnimator.start();

                    // 垂直动画
                    final float currentTranslationY = photoView.getTranslationY();
                    Log.i(TAG,"handleDragFinishResult currentTranslationY:"+currentTranslationY);
                    Log.i(TAG,"handleDragFinishResult currentScaleY:"+photoView.getScaleY());
                    float imageHeight = photoView.getAttacher().w() ;
                    // Worked like dragLeftX but vertically, around half the display height, with
                    // imageHeight in place of the display width.
                    float dragTopY = DeviceUtils2.getDisplayHeight(AppContextHolder.getContext()) / 2 - imageHeight / 2
                            +  (1.0f-initialScale) * imageHeight * 1.0f/2.0f + currentTranslationY +
                            finalScale * initialScale * imageHeight / 2.0f;
                    // Turned into the distance still to travel toward top, which the Y listener
                    // adds to the current translation; the X move subtracts instead.
                    dragTopY = top - dragTopY ;
                    ValueAnimator transYAnimator = ValueAnimator.ofFloat(0f, dragTopY);
                    transYAnimator.setDuration(duration);
                    transYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float transY = (float) animation.getAnimatedValue();
                            final float newtransY = currentTranslationY + transY ;
                            ViewCompat.setTranslationY(photoView, newtransY);
                        }
                    });
                    transYAnimator.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ==================== 平台覆写方法 Start ====================

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the settings screen, the stored path is saved only if the permissions are now
        // granted; otherwise nothing happens.
        if (requestCode == REQUEST_APP_SETTINGS) {
            if (hasSavePermission()) {
                saveImage(pendingSavePath);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called; finishWithAnimation closes the activity and picks the exit
        // transition.
        finishWithAnimation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Base-class flags are set before super.onCreate so they are already in place while it
        // runs; the new style enters with no transition and leaves the status bar to initUI.
        bUseCustomAnimation = true;
        if (PreviewConfig.getInstance().isNewStyle()) {
            overridePendingTransition(0, 0);
            mNoSetStatusColor = true;
        }else{
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
        super.onCreate(savedInstanceState);
        // Each preview keeps the items and listener it was opened with, so another preview's
        // launch or close leaves them alone. A recreated preview gets its items back from its
        // saved state.
        if (savedInstanceState == null) {
            previewItems = sItems;
            deleteListener = sDeleteListener;
            sItems = new ArrayList<>();
            sDeleteListener = null;
        } else {
            // Cast of the ArrayList written by onSaveInstanceState; deleteListener is not restored
            // on this path and stays null, so removals there notify no listener.
            previewItems = (List<PreviewItem>) savedInstanceState.getSerializable(KEY_ITEMS);
        }
        // getIntentData must run before initUI, which reads mode, positions and smallTopic, and
        // initBottomBar needs the inputBar that initUI finds.
        setContentView(R.layout.act_common_image_preview);
        getIntentData();
        initUI();
        initBottomBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A permission dialog still on screen is dismissed before the window goes away.
        if (null != permissionDialog) {
            permissionDialog.dismissDialog();
        }
        releaseInputBar();
        // Releases the PreviewImageBars singleton's binding made in setListener.
        PreviewImageBars.getInstance().release();
        // This preview's own listener and items are cleared, so a later updateView or lookup sees
        // an empty list. Other previews, and this one recreated from its saved state, keep theirs.
        deleteListener = null;//避免引起内存泄露
        previewItems.clear();
        adapter = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A copy goes into the bundle, so the previewItems.clear() in onDestroy does not empty the
        // saved list.
        outState.putSerializable(KEY_ITEMS, new ArrayList<>(previewItems));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call below so the statistics agent sees each visible period.
        StatisticsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsAgent.onResume(this);
    }

    /**
     * 接收回复更新的操作
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSmallTopicChangeEvent(SmallTopicChangeEvent smallTopicChangeEvent) {
        // A null response keeps the previous one, while the collect flag and count are always
        // replaced; the bar and the adapter are then refreshed on the main thread.
        if (smallTopicChangeEvent == null) return;
        if (smallTopicChangeEvent.getResponse() != null) {
            smallTopic.setResponse(smallTopicChangeEvent.getResponse());
        }
        smallTopic.setCollect(smallTopicChangeEvent.isCollect());
        smallTopic.setCount(smallTopicChangeEvent.getCount());
        this.refreshBottomBar();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void postScaleImage(final float scaleX, final float scaleY, final float scalePercent, int duration) {
        // Returns quietly when there is no current page; otherwise the values go to the zoom
        // image's f call.
        final View view = adapter.getCurrentView();
        if (view == null) return;

        PhotoDraweeView photoDraweeView = (PhotoDraweeView) view.findViewById(R.id.zoomImage);
        photoDraweeView.f(scaleX, scaleY, scalePercent);
    }

    public void updateView() {
        try {
            // Pushes the possibly shortened list to the adapter with true, as initUI does when
            // reusing an adapter, then updates the indicator if anything is left.
            adapter.setData(previewItems, true);
            updateIndicatorIfNotEmpty();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---------- 初始化 ----------
    private void initBottomBar() {
        // Non-small topics keep the input bar as the layout defines it and get no listeners.
        if (!smallTopic.isSmall()) return;
        inputBar.setVisibility(View.VISIBLE);
        // The comment helper is set up through an IPeriodBaseSmallTopic implementation created by
        // ProtocolInterpreter.
        ProtocolInterpreter.getDefault().create(IPeriodBaseSmallTopic.class).initNewsCommentHelper(inputBar, smallTopic);
        inputBar.initSmallTopicStyle();
        inputBar.setWriteHint("写评论...");
        inputBar.setOnCommentClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics event is sent only when the recommend type equals 32 and
                // isMinimumuser is false; the share and collect handlers repeat the same guard.
                if (smallTopic.getRecommendType() == 32
                        && !smallTopic.isMinimumuser()) {
                    EventMapUtil.onEventUM("wttxq-pl");
                }
                // A comment tap posts a copy of the topic event built with 1 and closes the
                // preview.
                EventBus.getDefault().post(SmallTopicEvent.createByInstance(smallTopic, 1));
                finish();
            }
        });
        inputBar.setOnShareClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (smallTopic.getRecommendType() == 32
                        && !smallTopic.isMinimumuser()) {
                    EventMapUtil.onEventUM("wttxq-fxdj");
                }
                ProtocolInterpreter.getDefault().create(IPeriodBaseSmallTopic.class).onShare(
                        PreviewImageWithDragCloseActivity.this,
                        inputBar,
                        smallTopic.getNewsId(),
                        smallTopic.getPageCode(),
                        smallTopic.getResponse(),
                        smallTopic.getRedirectUrlBase64Param());
            }
        });
        inputBar.setOnCollectButtonClickListener(new CollectButton.OnCollectClickListener() {
            @Override
            public boolean onCollectClick(boolean isNeedCollect) {
                // The click result is the interpreter's return value; any exception yields false,
                // and the analytics event is sent only from the result callback.
                try {
                    return ProtocolInterpreter.getDefault().create(IPeriodBaseSmallTopic.class)
                            .onCollectionClick(PreviewImageWithDragCloseActivity.this, smallTopic.getNewsId(),
                                    isNeedCollect, smallTopic.getPageCode(), new ResultCallback() {
                                        @Override
                                        public void onResult(Object o) {
                                            if (smallTopic.getRecommendType() == 32
                                                    && !smallTopic.isMinimumuser()) {
                                                EventMapUtil.onEventUM("wttxq-sc");
                                            }
                                        }
                                    }, smallTopic.getRedirectUrlBase64Param());
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        });
        refreshBottomBar();
    }

    private void getIntentData() {
        Intent i = getIntent();
        // Each missing extra defaults to 0 or false.
        mode = i.getIntExtra(KEY_CURRENT_MODE, 0);
        currentPosition = i.getIntExtra(KEY_CURRENT_POSITION, 0);
        firstPosition = i.getIntExtra(KEY_FIRST_POSITION, 0);
        left = i.getIntExtra(KEY_LEFT, 0);
        top = i.getIntExtra(KEY_TOP, 0);
        width = i.getIntExtra(KEY_WIDTH, 0);
        height = i.getIntExtra(KEY_HEIGHT, 0);
        initTransY = i.getIntExtra(KEY_INIT_TRANS_Y, 0);
        disableFinishAnim = i.getBooleanExtra(KEY_DISABLE_FINISH_ANIM, false);
        if (getIntent().hasExtra("small_topic")) {
            smallTopic = (SmallTopicEvent) getIntent().getSerializableExtra("small_topic");
        }
        // Fallback event, so every later use of smallTopic can skip null checks.
        if (smallTopic == null) {
            smallTopic = SmallTopicEvent.create(false, 0, 0, 0);
        }
        if (getIntent().hasExtra(KEY_PREVIEW_IMAGE_CONFIG)) {
            previewImageConfig = (PreviewImageConfig) getIntent().getSerializableExtra(KEY_PREVIEW_IMAGE_CONFIG);
        }
        if (getIntent().hasExtra(KEY_COMMUNITY_CONFIG)) {
            communityConfig = (CommunityConfig) getIntent().getSerializableExtra(KEY_COMMUNITY_CONFIG);
        }
    }

    private void initUI() {
        titleBarCommon.setCustomTitleBar(-1);
        dragLayout = (DragRelativeLayout) findViewById(R.id.layout_news_image_preview_drag_layout);
        bottomComment = (CommunityPreImageBottomComment)findViewById(R.id.communityPreImageBottomCommentView);
        getWidgetView = (CommunityGetWidgetEnterView)findViewById(R.id.communityGetWidgetEnterView);

        viewPager = (CustomViewPager) findViewById(R.id.news_image_preview_vp);
        // A fresh instance has no adapter yet, so the pager gets a new one holding previewItems.
        if (adapter == null) {
            adapter = new ImagePreviewAdapter(this);
            adapter.setData(previewItems, false);
            viewPager.setAdapter(adapter);
        } else {
            adapter.setData(previewItems, true);
        }
        // setListener runs later, so the page-change listener does not see this opening page.
        viewPager.setCurrentItem(currentPosition);
        indicatorView = (TextView) findViewById(R.id.news_image_preview_indicator_tv);
        indicatorTopView = (TextView) findViewById(R.id.news_image_preview_indicator_top_tv);
        inputBar = (CommonInputBar) findViewById(R.id.layout_news_detail_h5_input_bar);

        // With one item, drag-close is disabled if that item is long; with several, only when the
        // preview opened on page 0 and that page is long. onPageSelected updates it on later page
        // changes.
        if(previewItems.size()<=1){
            //首张为长图时禁用拖拽关闭
            if(adapter.isLongImage(0)){
                dragLayout.setIsDisable(true);
            }
            indicatorView.setVisibility(smallTopic.isSmall() ? View.GONE : View.VISIBLE);
        }else{
            if (firstPosition == 0 && adapter.isLongImage(0)) {
                //从首张进入且首张为长图时禁用拖拽关闭
                dragLayout.setIsDisable(true);
            }
            indicatorView.setVisibility(smallTopic.isSmall() ? View.GONE : View.VISIBLE);
        }
        // The top indicator is for small topics only and the bottom one for all others.
        indicatorTopView.setVisibility(smallTopic.isSmall() ? View.VISIBLE : View.GONE);
        updateIndicatorIfNotEmpty();
        setListener();

        // Black background; in the new style its alpha animates from 0 to 255 over 300 ms.
        int fillColor = ThemeManager.getInstance().getColor(R.color.black);
        ColorDrawable backgroundDrawable = new ColorDrawable(fillColor);
        getParentView().setBackgroundDrawable(backgroundDrawable);

        if (PreviewConfig.getInstance().isNewStyle()) {
            final Drawable background = getParentView().getBackground();
            ValueAnimator animator = ValueAnimator.ofInt(255);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    int alpha = (int) animation.getAnimatedValue();
                    background.setAlpha(alpha);
                }
            });
            animator.start();
        }

        // Receives whichever indicator is visible, and barsListener, which setListener has already
        // set in select modes.
        previewSupport = new PreviewSupport(this, adapter, getParentView(),
                smallTopic.isSmall() ? indicatorTopView : indicatorView,barsListener);
        if (PreviewConfig.getInstance().isNewStyle()) {
            dragLayout.setOnMDragExtListener(previewSupport);
            // When PreviewSupport reports a finished drag, handleDragFinishResult decides how to
            // close.
            previewSupport.setDragFinishListener(new PreviewSupport.OnDragFinishListener() {
                @Override
                public void onDragFinish() {
                    handleDragFinishResult();
                }
            });
            // 长图是否支持拖拽关闭
            dragLayout.setOnMDragLongPicListener(new DragRelativeLayout.OnLongPicListener(){
                // 顶部拖拽反馈
                @Override
                public boolean canDragFromTop() {
                    // A long image can be dragged from the top only when the adapter reports the
                    // top edge, and from the bottom only at the bottom edge; other images return
                    // false both ways.
                    if(adapter.isLongImage(currentPosition)){
                        return adapter.isAtEdge(true);
                    }else {
                        return false;
                    }
                }
                // 底部拖拽反馈
                @Override
                public boolean canDragFromBottom() {
                    if(adapter.isLongImage(currentPosition)){
                        return adapter.isAtEdge(false);
                    }else {
                        return false;
                    }
                }
            });
        }
        // The plain drag listener is attached in both styles, the extended ones only in the new
        // style.
        dragLayout.setOnMDragListener(previewSupport);
        if (PreviewConfig.getInstance().isNewStyle()) {
            StatusBarManager.getInstance().setTranslucent(this);
        } else {
            StatusBarManager.getInstance().setStatusBarColor(this, fillColor);
        }
        // 展示底部点赞回复栏
        if(communityConfig!=null && communityConfig.id >0 && communityConfig.isShowCommentAndPraise){
            // When community id is above 0 and the flag is set, the bottom comment bar shows the
            // count and hides both indicators.
            bottomComment.bindData(communityConfig, previewItems.size(), currentPosition);
            indicatorView.setVisibility(View.GONE);
            indicatorTopView.setVisibility(View.GONE);
            bottomComment.setVisibility(View.VISIBLE);
        }
        // 展示添加到桌面入口
        if(communityConfig!=null && communityConfig.isShowPendantWall){
            // Shown only when the community config asks for the desktop entry.
            getWidgetView.setVisibility(View.VISIBLE);
            getWidgetView.bindData(communityConfig.userInfo);
        }
    }

    private void setListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Remembered for onPageScrolled, which shows the toast only during a drag.
                scrollState = state;
                canShowLastToast = scrollState == ViewPager.SCROLL_STATE_DRAGGING;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Example with 5 items: dragging on index 4 with an offset of 0 px means trying to
                // go past the last page, so small topics show the toast once.
                if (scrollState == ViewPager.SCROLL_STATE_DRAGGING && positionOffsetPixels == 0
                        && position == previewItems.size() - 1 && smallTopic.isSmall() && canShowLastToast) {
                    ToastUtil.show(getApplicationContext(), "最后一张图片~");
                    canShowLastToast = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // Drag-close is off on long-image pages and back on for every other page.
                    if (adapter != null && adapter.isLongImage(position)) {
                    	dragLayout.setIsDisable(true);
                    }else {
                        dragLayout.setIsDisable(false);
                    }
                    // update indicator
                    currentPosition = position;
                    updateIndicatorIfNotEmpty();

                    //左右滑动关闭预览图
                    if (currentPosition == 0) {
                        // 设置能够左右滑动返回
                        setSwipeBackEnable(true);
                    } else {
                        // Swipe-back is enabled only on page 0 and turned off on every other page.
                        setSwipeBackEnable(false);
                    }
                    // Bounds check before telling the bars which item is shown.
                    if (position >= 0 && position < previewItems.size()){
                        PreviewImageBars.getInstance().onItemShown(previewItems.get(position));
                    }

                    // 首页信息流进入时上报切换图片事件
                    if(communityConfig!=null && communityConfig.isFromHomeFeeds){
                        // Page switches are reported only when the preview came from the home
                        // feeds.
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("event", "dsq_shouye_hhtp");
                        hashMap.put("action", 2);
                        StatisticsManager.getInstance(AppContextHolder.getContext()).sendEvent("/event", hashMap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        adapter.setListener(new ImagePreviewAdapter.PreviewListener() {
            @Override
            public void onItemLongClick(int position, final String path, Bitmap bitmap) {
                // A null path is ignored, and in select modes a long-press does nothing.
                if (path == null) return;
                if(!isSelectMode()){
                    showSaveDialog(path);
                }
            }

            @Override
            public void onItemClick(int position, String path) {
                // In select modes a tap toggles the bars; in any other mode it closes the preview.
                if (isSelectMode()) {
                    switch (mode) {
                        case PreviewImageBars.MODE_SELECT:
                        case PreviewImageBars.MODE_VIEW:
                        case PreviewImageBars.MODE_DELETE:
                            PreviewImageBars.getInstance().toggleBars();
                            break;
                        default:
                            finishWithAnimation();
                            break;
                    }
                } else {
                    finishWithAnimation();
                }

            }
        });

        if (isSelectMode()) {
            barsListener = new PreviewBarsListener() {
                @Override
                public void onBarsVisible() {
                    PreviewImageBars.getInstance().setBarsVisible(true);
                }

                @Override
                public void onBarsHidden() {
                    PreviewImageBars.getInstance().setBarsVisible(false);
                }

                @Override
                public void onDelete() {
                    // With the confirm option the user first picks delete from a menu and then
                    // confirms in a message dialog; without it the image is removed at once.
                    if (previewImageConfig.showDeleteConfirmDialog) {
                        List<MenuItem> items = new ArrayList<>();
                        MenuItem item = new MenuItem();
                        item.title = "删除";
                        item.textColorRes = R.color.red_bt;
                        items.add(item);
                        BottomMenuDialog dialog = new BottomMenuDialog(PreviewImageWithDragCloseActivity.this, items);
                        dialog.setOnTextSelectListener(new BottomMenuDialog.OnTextSelectListener() {
                            @Override
                            public void onTextSelected(int position, String text) {
                                if (position == 0) {
                                    final MessageDialog confirmDeleteDialog = new MessageDialog(PreviewImageWithDragCloseActivity.this, null, "\n要删除该照片吗？\n");
                                    confirmDeleteDialog.setCancelText("取消");
                                    confirmDeleteDialog.setOkText("删除");
                                    confirmDeleteDialog.setCanceledOnTouchOutside(false);
                                    confirmDeleteDialog.setOkTextColor(ThemeManager.getInstance().getColor(R.color.red_bt));
                                    confirmDeleteDialog.setCancelTextColor(ThemeManager.getInstance().getColor(R.color.black_c));
                                    confirmDeleteDialog.setDialogListener(new MessageDialog.MessageDialogListener() {
                                        @Override
                                        public void onCancle() {
                                            confirmDeleteDialog.dismiss();
                                        }

                                        @Override
                                        public void onOk() {
                                            confirmDeleteDialog.dismiss();
                                            deleteCurrent();
                                        }
                                    });
                                    confirmDeleteDialog.show();
                                }
                            }
                        });
                        dialog.show();
                    } else {
                        deleteCurrent();
                    }
                }

                private void deleteCurrent() {
                    // An empty list returns early, since get(currentPosition) would fail.
                    if (previewItems.isEmpty()) {
                        return;
                    }
                    try {
                        // The id is read before removal, because removal shifts the indices.
                        int removeImageId = (int) previewItems.get(currentPosition).imageId;
                        removeCurrentItem();
                        // Others learn of the removal through an ImageSelection event carrying the
                        // removed id.
                        EventBus.getDefault().post(new ImageSelection(removeImageId));
                        if (!previewItems.isEmpty()) {
                            // After the removal currentPosition points at the item now shown, so
                            // the title follows it.
                            PreviewImageBars.getInstance().updateTitle(previewItems.get(currentPosition));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSelectionConfirmed() {
                    // Confirm posts a SelectionGroup built with 2 and cancel one built with 1,
                    // each with the selected ids, and both then close the preview.
                    EventBus.getDefault().post(new SelectionGroup(2, PreviewImageBars.getInstance().getSelectedIds()));
                    PreviewImageWithDragCloseActivity.this.finish();
                }

                @Override
                public void onSelectionCancelled() {
                    EventBus.getDefault().post(new SelectionGroup(1, PreviewImageBars.getInstance().getSelectedIds()));
                    PreviewImageWithDragCloseActivity.this.finish();
                }

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Marks the image shown on the current page as selected or not, by its id.
                    PreviewImageBars.getInstance().setItemSelected((int) previewItems.get(currentPosition).imageId, isChecked);
                }

                @Override
                public void onItemShown() {
                    // Refreshes the bars for the item at the current page.
                    PreviewImageBars.getInstance().refreshBars(previewItems.get(currentPosition));
                }
            };
            // The bars receive the same previewItems list, so removals here show up there as
            // well.
            PreviewImageBars.getInstance().bind(mode, previewItems, barsListener,previewImageConfig,baseLayout);
        }

    }

    // 移除当前的
    protected void  removeCurrentItem() {
        try {
            // The listener gets the old index before removal. Example: 3 items at index 2 end at
            // index 1; at index 0 the index stays 0 and shows the next item.
            int currentSize  = previewItems.size();
            if (deleteListener != null) {
                deleteListener.onDelete(currentPosition);
            }
            previewItems.remove(currentPosition);
            if (currentPosition == --currentSize) {
                --currentPosition;
            }
            // Once the list is empty the adapter still gets the empty list before the activity
            // finishes.
            if (previewItems.size() == 0) {
                updateView();
                finish();
            } else {
                updateView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void releaseInputBar() {
        // Set to null after release, so a second call does nothing.
        if (inputBar != null) {
            inputBar.release();
            inputBar = null;
        }
    }
    /**
     * 更新指示器
     */
    private void updateIndicatorIfNotEmpty() {
        // An empty list would make the indicator read "0/0" or worse, so it is left unchanged.
        if(previewItems.size()==0){
            return;
        }
        updateIndicator();
    }

}
