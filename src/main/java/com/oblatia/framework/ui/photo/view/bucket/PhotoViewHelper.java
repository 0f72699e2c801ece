/*
 * Connects a photo page's title bar, bottom bar, photo grid and bottom sheet to the PhotoManager
 * singleton and to its loader. After construction, initViews must be called: it sets up the title,
 * the bottom bar, the grid with its first photos, and the sheet, then registers for photo changes.
 * Loader callbacks add photos to the grid, and a new photo found through a URI is inserted on the
 * main thread. Choosing a folder in the popup updates the page parameters and reloads the photos.
 * The bottom-sheet state and the externally set bottomSheetOpened flag decide whether selection is
 * reset, collapsed or allowed to change, and destroy unregisters the loader callbacks.
 */
package com.oblatia.framework.ui.photo.view.bucket;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;

import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.statistics.StatisticsAgent;
import com.oblatia.framework.ui.gray.PathResolver;
import com.oblatia.framework.ui.photo.ReviewActivity;
import com.oblatia.framework.ui.photo.loader.ChangeCallback;
import com.oblatia.framework.ui.photo.loader.LoadCallback;
import com.oblatia.framework.ui.photo.loader.PhotoBatch;
import com.oblatia.framework.ui.photo.manager.PhotoManager;
import com.oblatia.framework.ui.photo.model.BucketModel;
import com.oblatia.framework.ui.photo.model.ClickReviewEvent;
import com.oblatia.framework.ui.photo.model.DeletePhotoModelEvent;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.view.LockableBottomSheetBehavior;
import com.oblatia.framework.ui.photo.view.PhotoBottomView;
import com.oblatia.framework.ui.photo.view.PhotoContentView;
import com.oblatia.framework.ui.photo.view.PhotoTitleView;
import com.oblatia.framework.ui.photo.view.PhotoWholeView;
import com.oblatia.framework.ui.photo.view.adapter.GridAdapter;
import com.oblatia.framework.ui.photo.view.listener.BottomStateListener;
import com.oblatia.framework.ui.photo.view.listener.BucketListener;
import com.oblatia.framework.ui.photo.view.listener.PhotoBottomListener;
import com.oblatia.framework.ui.photo.view.listener.PhotoCallback;
import com.oblatia.framework.ui.photo.view.listener.PhotoClickListener;
import com.oblatia.framework.ui.photo.view.listener.PhotoPageView;
import com.oblatia.framework.ui.photo.view.listener.PhotoTitleListener;
import com.oblatia.framework.ui.photo.view.model.PhotoParamModel;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回调共享业务Helper
 */
public class PhotoViewHelper {

    private String logTag = PhotoViewHelper.class.getSimpleName();

    /**
     * An optional outside listener; both sheet events reach it only after this class has handled
     * them.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback;

    private PhotoCallback photoCallback;

    private PhotoPageView photoPageView;

    private BucketPopupHelper bucketPopup;

    private LockableBottomSheetBehavior bottomSheetBehavior;

    /**
     * Set from outside; while true, expanding the sheet keeps the current selection and
     * collapseSelection does nothing.
     */
    private boolean bottomSheetOpened = false;

    /**
     * Posted on the title view after a folder change, so the reload runs on the UI thread after
     * the new title is set.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            reloadPhotos();
        }
    };

    private ChangeCallback photoChangeListener = new ChangeCallback() {
        @Override
        public void onPhotoChange(Uri uri, long time, Object source) {
            super.onPhotoChange(uri, time, source);
            handleReceivePhotoChangeUri(uri, time);
        }
    };
    /**
     * Runs when the loader reports more photos and videos; they pass through loadPhotos with the
     * current parameters, and only a non-empty result is appended to the grid.
     */
    private LoadCallback photoLoadListener = new LoadCallback() {
        @Override
        public void onPhotosLoaded(int bucketId, boolean isNewCreatePhoto, List<PhotoModel> listPhotos, List<PhotoModel> listVideos, List<BucketModel> listBuckets, PhotoBatch batch) {
            super.onPhotosLoaded(bucketId, isNewCreatePhoto, listPhotos, listVideos, listBuckets, batch);
            final PhotoParamModel paramModel = photoPageView.getPhotoParamModel();
            PhotoManager.getInstance().getLoader().loadPhotos(listPhotos, listVideos, paramModel, new ResultCallback() {
                @Override
                public void onResult(Object obj) {
                    if (obj != null) {
                        List<PhotoModel> list = (List<PhotoModel>) obj;
                        if (!list.isEmpty()) {
                            appendPhotos(list);
                        }
                    }
                }
            });
        }
    };

    /**
     * Only the folder popup is built here; no view is touched until initViews.
     */
    public PhotoViewHelper(PhotoPageView photoContainer) {
        this.photoPageView = photoContainer;
        initBucketPopup(photoContainer);
    }

    private View getBackgroundView() {
        return photoPageView != null ? photoPageView.getBackGroundView() : null;
    }

    /**
     * Returns an empty string when there are no parameters; the caller adds the text only when it
     * is not empty.
     */
    private String getChooseText() {
        String chooseText = "";
        if (photoPageView != null && photoPageView.getPhotoParamModel() != null) {
            chooseText = photoPageView.getPhotoParamModel().chooseText;
        }
        return chooseText;
    }

    /**
     * 选择图片高度
     */
    private int getPickHeight() {
        // Starts from 320 dp. The parameter's pickHeight is used as given, in pixels, only when
        // the sheet is enabled, and 0 or below falls back: pickHeight 0 gives 320 dp, and 500
        // gives 500 px.
        int defaultHeight = DeviceUtils2.dpToPx(AppContextHolder.getContext(), 320.0F);
        int pickHeight = defaultHeight;
        if (isBottomSheetEnabled() && photoPageView.getPhotoParamModel() != null) {
            pickHeight = photoPageView.getPhotoParamModel().pickHeight;
        }
        return pickHeight > 0 ? pickHeight : defaultHeight;
    }

    private PhotoBottomView getPhotoBottomView() {
        return getPhotoWholeView() != null ? getPhotoWholeView().getPhotoBottomView() : null;
    }

    private PhotoContentView getPhotoContentView() {
        return getPhotoWholeView() != null ? getPhotoWholeView().getPhotoContentView() : null;
    }

    private PhotoTitleView getPhotoTitleView() {
        return getPhotoWholeView() != null ? getPhotoWholeView().getPhotoTitleView() : null;
    }

    private PhotoWholeView getPhotoWholeView() {
        return photoPageView != null ? photoPageView.getPhotoWholeView() : null;
    }

    /**
     * 通知图片成功保存到本地，主线程回调
     */
    private void handleReceivePhotoChangeUri(final Uri uri, final long timestamp) {
        // Does nothing for a null URI, or when the manager has no photos yet.
        if (uri == null) {
            return;
        }
        try {
            if (PhotoManager.getInstance().getPhotos() == null || PhotoManager.getInstance().getPhotos().isEmpty()) {
                return;
            }
            LogUtils.debug(logTag, "handleReceivePhotoChangeUri:" + uri.toString());
            // Resolving the path and checking the file run as a TaskManager task; a path that
            // cannot be resolved or a missing file is only logged.
            TaskManager.getInstance().postRunnable("handleReceivePhotoChangeUri", new Runnable() {
                @Override
                public void run() {
                    // The timestamp serves as both the time and the Id, and the photo is put in
                    // the all-photos folder as neither taken nor recent.
                    final PhotoModel model = new PhotoModel();
                    String filePathName = PathResolver.resolvePath(AppContextHolder.getContext(), uri);
                    if (StringUtils.isEmpty(filePathName)) {
                        LogUtils.error(logTag, "handleReceivePhotoChangeUri 无法找到本地地址:" + uri.toString());
                    } else {
                        File file = new File(filePathName);
                        if (!file.exists()) {
                            LogUtils.error(logTag, "handleReceivePhotoChangeUri 本地文件不存在:" + uri.toString() + " filePathName:" + filePathName);
                        } else {
                            model.setUrl(filePathName);
                            model.setUrlThumbnail(filePathName);
                            model.setTime(timestamp);
                            model.Id = timestamp;
                            model.isTakePhoto = false;
                            model.BucketId = PhotoManager.ALL_BUCKET_ID;
                            model.IsRecent = false;
                            // Grid changes are posted to the main looper; the insert position is 1
                            // when the manager inserts at the first place, otherwise 0.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (PhotoManager.getInstance().isInsertAtFirst()) {
                                        insertPhotoAndVideos(1, model);
                                    } else {
                                        insertPhotoAndVideos(0, model);
                                    }
                                    LogUtils.debug(logTag, " handleReceiveUri 转化后新增PhotoModel:" + model.toString());
                                }
                            });
                        }
                    }
                }
            });
        } catch (Exception ex) {
            // A failure is only printed, and no photo is inserted.
            ex.printStackTrace();
        }
    }

    /**
     * Fills the grid from the manager's current photos and videos, filtered by the page
     * parameters. It registers photoLoadListener only when the loader reports hasLoadCallback, so
     * later batches then arrive through that listener.
     */
    private void initPhotos() {
        LogUtils.debug(logTag, "initPhotosImp ");
        final PhotoParamModel paramModel = photoPageView.getPhotoParamModel();
        List<PhotoModel> listPhotos = PhotoManager.getInstance().getPhotos();
        List<PhotoModel> listVideos = PhotoManager.getInstance().getVideos();
        LogUtils.debug(logTag, " initPhotosImp listPhotos:" + listPhotos.size() + " listVideos:" + listVideos.size());
        PhotoManager.getInstance().getLoader().loadPhotos(listPhotos, listVideos, paramModel, new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj != null) {
                    List<PhotoModel> list = (List<PhotoModel>) obj;
                    if (!list.isEmpty()) {
                        appendPhotos(list);
                    }
                }
            }
        });
        if (PhotoManager.getInstance().getLoader().hasLoadCallback()) {
            LogUtils.debug(logTag, "initPhotosImp registerLoadCallback");
            PhotoManager.getInstance().getLoader().registerLoadCallback(photoLoadListener);
        }
    }

    /**
     * 初始化 bucketView
     */
    private void initBucketPopup(final PhotoPageView photoContainer) {
        // Acts only when the chosen folder's Id differs from the current one. It then replaces the
        // parameter's folder, sets the title and posts a reload; with no title view there is no
        // reload.
        bucketPopup = new BucketPopupHelper(photoContainer);
        bucketPopup.setBucketListener(new BucketListener() {
            @Override
            public void onBucketSelected(BucketModel bucketModel) {
                PhotoParamModel paramModel = photoContainer.getPhotoParamModel();
                if (paramModel != null && paramModel.bucketModel.Id != bucketModel.Id) {
                    paramModel.bucketModel = bucketModel;
                    if (getPhotoTitleView() != null) {
                        getPhotoTitleView().setTitle(bucketModel.Name);
                        getPhotoTitleView().post(refreshRunnable);
                    }
                }
            }
        });
    }

    /**
     * 插入图片
     */
    private void insertPhotoAndVideos(int pos, PhotoModel photoModel) {
        LogUtils.debug(logTag, "insertPhotoAndVideos :" + pos);
        if (getPhotoContentView() != null) {
            getPhotoContentView().updatePhotoItem(pos, photoModel);
        }
    }

    /**
     * 判断是否支持视频
     */
    private boolean isSupportVideo() {
        PhotoParamModel paramModel = photoPageView.getPhotoParamModel();
        return paramModel != null ? paramModel.isSupportVideo : false;
    }

    /**
     * Opposite states: with the bottom bar shown, the background is hidden and the title is not
     * expanded, and the reverse.
     */
    private void setBottomViewVisible(boolean isVisible) {
        setBackgroundVisible(!isVisible);
        if (getPhotoBottomView() != null) {
            getPhotoBottomView().setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        if (getPhotoTitleView() != null) {
            getPhotoTitleView().setTitleExpanded(!isVisible);
        }
    }

    /**
     * 更新底部控件信息
     */
    private void updateBottomView() {
        if (getPhotoBottomView() != null) {
            getPhotoBottomView().updateBadgeCount();
        }
    }

    /**
     * 设置 Background背景显示/隐藏
     */
    private void setBackgroundVisible(final boolean isVisible) {
        // The whole view's own background and the separate background view always get opposite
        // visibility. When the separate one is shown, its alpha starts at 0, and sliding the sheet
        // raises it.
        if (getPhotoWholeView() != null) {
            int visibility = isVisible ? View.GONE : View.VISIBLE;
            getPhotoWholeView().setBgVisible(visibility);
        }
        if (getBackgroundView() != null) {
            int visibility = isVisible ? View.VISIBLE : View.GONE;
            getBackgroundView().setVisibility(visibility);
        }
        if (isVisible) {
            applyBackgroundAlpha(0f);
        }
    }

    private void updateBackgroundAlpha(float offset) {
        applyBackgroundAlpha(offset);
    }

    private void applyBackgroundAlpha(float alphaValue) {
        if (getBackgroundView() == null) {
            return;
        }
        // Alpha is twice the slide offset, capped at 1: offset 0.25 gives 0.5 and 0.6 gives 1. An
        // offset of 0 or below, as when the sheet is below its collapsed height, gives 0.
        if (alphaValue > 0) {
            float alpha = alphaValue * 2;
            if (alpha > 1) {
                alpha = 1f;
            }
            getBackgroundView().setAlpha(alpha);
        } else {
            getBackgroundView().setAlpha(0f);
        }
    }

    /**
     * 追加图片
     */
    private void appendPhotos(List<PhotoModel> items) {
        LogUtils.debug(logTag, "appendPhotoAndVideos :" + items.size());
        if (getPhotoContentView() != null) {
            // The items are passed on with the page view and the flag true.
            getPhotoContentView().bindData(photoPageView, items, true);
        }
    }

    /**
     * 更新相册名称
     */
    private void updateBucketTitle() {
        PhotoParamModel paramModel = photoPageView.getPhotoParamModel();
        if (paramModel != null && paramModel.bucketModel != null) {
            if (getPhotoTitleView() != null) {
                getPhotoTitleView().setTitle(paramModel.bucketModel.Name);
            }
        }
    }

    /**
     * 设置参数
     */
    private void bindPhotoParams() {
        // Grid settings come from the parameters; nothing is applied when the parameters are null.
        PhotoParamModel paramModel = photoPageView.getPhotoParamModel();
        if (paramModel != null) {
            if (getPhotoContentView() != null) {
                getPhotoContentView().applyParamModel(paramModel);
            }
        }
    }

    private GridAdapter getPhotoAdapter() {
        return getPhotoContentView() != null ? getPhotoContentView().getAdapter() : null;
    }

    /**
     * 选图器启动
     */
    public void openPhotoPicker() {
        PhotoManager.getInstance(AppContextHolder.getContext()).setPickerOpen(true);
    }

    // 初始化
    public void initViews() {
        // The grid is set up and filled before the sheet. The sheet comes last because its setup
        // changes background and bottom-bar visibility on views that earlier steps prepared;
        // change events are registered only once all views are ready.
        if (photoPageView == null || getPhotoWholeView()==null) {
            return;
        }
        initTitleView();
        initBottomView();
        initPicItems();
        initBottomSheet();
        PhotoManager.getInstance().getLoader().registerChangeCallback(photoChangeListener);
    }

    protected void initBottomView() {
        final PhotoParamModel paramModel = photoPageView.getPhotoParamModel();
        // No bottom-bar listener is installed without parameters, so paramModel is non-null in
        // both handlers below.
        if (getPhotoBottomView() != null && paramModel != null) {
            getPhotoBottomView().setPhotoParamModel(paramModel);
            updateBottomView();
            getPhotoBottomView().setOnPhotoBottomListener(new PhotoBottomListener() {
                @Override
                public void onPreview() {
                    // Preview opens only when no video is selected, at least one photo is selected
                    // and the page still has a context.
                    if (getPhotoAdapter() != null && getPhotoAdapter().isVideoSelected()) {
                        return;
                    }
                    if (PhotoManager.getInstance(null).getSelectedPhotos().size() > 0) {

                        Context ctx = photoPageView.getContext();
                        if (ctx == null) {
                            return;
                        }
                        if (photoPageView.isComeFromCommunity()) {
                            StatisticsAgent.recordEvent(AppContextHolder.getContext(), "ttq_sctpyl");
                        }
                        // 图片预览
                        boolean isNeedCallbackWhenClickPicItem = false;
                        boolean isNoFinishPageWhenClickCommit = false;
                        if (paramModel != null) {
                            isNeedCallbackWhenClickPicItem = paramModel.isNeedCallbackWhenClickPicItem;
                            isNoFinishPageWhenClickCommit = paramModel.isNoFinishPageWhenClickCommit;
                        }
                        // Tells the review screen whether the sheet was collapsed when preview was
                        // tapped.
                        boolean currentTimeIsBottomSheetClose = false;
                        if (bottomSheetBehavior != null && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                            currentTimeIsBottomSheetClose = true;
                        }
                        Intent intent = new Intent(ctx, ReviewActivity.class);
                        intent.putExtra("isNeedCallbackWhenClickPicItem", isNeedCallbackWhenClickPicItem);
                        intent.putExtra("isNoFinishPageWhenClickCommit", isNoFinishPageWhenClickCommit);
                        intent.putExtra("currentTimeIsBottomSheetClose", currentTimeIsBottomSheetClose);
                        intent.putExtra("KEY_MODE", ReviewActivity.MODE_SELECTED);
                        String chooseText = getChooseText();
                        if (!StringUtils.isEmpty(chooseText)) {
                            intent.putExtra("chooseText", chooseText);
                        }
                        if (!StringUtils.isEmpty(paramModel.comeFromSubType)) {
                            intent.putExtra("comeFromSubType", paramModel.comeFromSubType);
                        }
                        ctx.startActivity(intent);
                    }
                }

                @Override
                public void onCommit() {
                    // The selection is committed first and counted afterwards. With at least one
                    // photo, either finish-on-commit is turned off, when the page should stay
                    // open, or the picker is marked closed; with none, only the commit happens.
                    PhotoManager.getInstance().commitSelection();
                    int photoCount = PhotoManager.getInstance(null).getSelectedPhotos().size();
                    if (photoCount > 0) {
                        if (photoPageView.isComeFromCommunity()) {
                            Map<String, String> params = new HashMap<>(2);
                            params.put("leixing", "新流程");
                            params.put("shuliang", String.valueOf(photoCount));
                            StatisticsAgent.recordEvent(AppContextHolder.getContext(), "ttq_sctpwc", params);
                        }
                        if (paramModel != null && paramModel.isNoFinishPageWhenClickCommit) {
                            PhotoManager.getInstance(AppContextHolder.getContext()).setFinishOnCommit(false);
                        } else {
                            PhotoManager.getInstance(AppContextHolder.getContext()).setPickerOpen(false);
                        }
                    }
                }
            });
            // With a sheet, the bar keeps its space but stays hidden until the sheet expands.
            if (isBottomSheetEnabled()) {
                getPhotoBottomView().setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The whole view must carry a BottomSheetBehavior that is a LockableBottomSheetBehavior.
     * BottomSheetBehavior.from throws if the view has no such behavior, and the cast fails for
     * another kind; both failures are caught and printed, leaving bottomSheetBehavior unset.
     */
    protected void initBottomSheet() {
        try {
            if (getPhotoWholeView() == null) {
                return;
            }
            final int pickHeight = getPickHeight();
            bottomSheetBehavior = (LockableBottomSheetBehavior) BottomSheetBehavior.from(getPhotoWholeView());
            bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // Collapsing hides the bottom bar. Expanding resets the manager's selection
                    // state unless the sheet is marked opened, then shows the bar; each case acts
                    // only when the sheet is enabled.
                    switch (newState) {
                        case BottomSheetBehavior.STATE_COLLAPSED:
                            if (isBottomSheetEnabled()) {
                                setBottomViewVisible(false);
                            }
                            break;
                        case BottomSheetBehavior.STATE_DRAGGING:
                            break;
                        case BottomSheetBehavior.STATE_EXPANDED:
                            bottomSheetBehavior.Y(true);
                            if (isBottomSheetEnabled()) {
                                if (!isBottomSheetOpened()) {
                                    PhotoManager.getInstance().resetSelectionState();
                                }
                                setBottomViewVisible(true);
                            }
                            break;
                    }
                    if (bottomSheetCallback != null) {
                        bottomSheetCallback.onStateChanged(bottomSheet, newState);
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    // Dragging the sheet changes the title height and the background alpha
                    // together.
                    if (isBottomSheetEnabled()) {
                        getPhotoTitleView().adjustTitleHeight(slideOffset);
                        updateBackgroundAlpha(slideOffset);
                    }
                    if (bottomSheetCallback != null) {
                        bottomSheetCallback.onSlide(bottomSheet, slideOffset);
                    }
                }
            });
            // Without sheet support the sheet is expanded at once. With it, the sheet rests at the
            // pick height, with the background shown at alpha 0.
            setBackgroundVisible(isBottomSheetEnabled());
            if (isBottomSheetEnabled()) {
                bottomSheetBehavior.setPeekHeight(pickHeight);
                bottomSheetBehavior.Y(false);
            } else {
                bottomSheetBehavior.Y(true);
                showBottomSheet();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deleting or tapping a photo has an effect only while the sheet is enabled and collapsed, and
     * a tap deselects the photo. The state provider reads bottomSheetBehavior when it is called,
     * because the behavior is created after this method in initViews, and it returns -1 until
     * then.
     */
    protected void initPicItems() {
        if (getPhotoContentView() != null) {
            getPhotoContentView().setOnPicItemClickListener(new PhotoClickListener() {
                @Override
                public void onReviewClick() {
                    EventBus.getDefault().post(new ClickReviewEvent());
                }

                @Override
                public void onPhotoDelete(PhotoModel photoModel) {
                    if (isBottomSheetEnabled() && bottomSheetBehavior != null && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                        EventBus.getDefault().post(new DeletePhotoModelEvent(photoModel));
                    }
                }

                @Override
                public void onPhotoClick(PhotoModel photoModel) {
                    if (isBottomSheetEnabled() && bottomSheetBehavior != null && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                        PhotoManager.getInstance().setPhotoSelected(false, photoModel);
                    }
                }
            });
            getPhotoContentView().setOnBottomStateChangeListener(new BottomStateListener() {
                @Override
                public int getBottomState() {
                    return bottomSheetBehavior != null ? bottomSheetBehavior.getState() : -1;
                }
            });
        }
        // Parameters are bound before the first load, so the grid is configured when photos
        // arrive.
        bindPhotoParams();
        initPhotos();
    }

    /**
     * The title starts expanded only when the sheet is enabled.
     */
    protected void initTitleView() {
        if (getPhotoTitleView() == null) {
            return;
        }
        updateBucketTitle();
        getPhotoTitleView().setTitleExpanded(isBottomSheetEnabled());
        getPhotoTitleView().setOnPhotoTitleListener(new PhotoTitleListener() {

            @Override
            public void onTitleClick() {
                // The statistics event is recorded only when the popup is closed and the page
                // comes from the community. The popup is then closed, an expanded selection is
                // collapsed, and the page callback is called.
                if (!bucketPopup.isBucketShowing() && photoPageView.isComeFromCommunity()) {
                    StatisticsAgent.recordEvent(AppContextHolder.getContext(), "ttq_sctpfh");
                }
                dismissBucketPopup();
                collapseSelection();
                if (photoCallback != null) {
                    photoCallback.onCallback();
                }
            }

            @Override
            public void onArrowClick() {
                bucketPopup.toggleBucketView();
            }
        });
    }

    public boolean isBottomSheetOpened() {
        return bottomSheetOpened;
    }

    public boolean isBottomSheetEnabled() {
        // True only when the page has parameters that ask for a bottom sheet.
        return photoPageView != null && photoPageView.getPhotoParamModel() != null && photoPageView.getPhotoParamModel().isSupportBottomSheet;
    }

    public void destroy() {
        unregisterCallbacks();
    }

    /**
     * Without video support, the whole list is reloaded. With video support, the adapter and badge
     * are only redrawn from their current data.
     */
    public void refreshPhotos() {
        if (!isSupportVideo()) {
            reloadPhotos();
        } else {
            if (getPhotoAdapter() != null) {
                getPhotoAdapter().notifyDataSetChanged();
            }
            updateBottomView();
        }
    }

    public void notifyAdapterChanged() {
        updateBottomView();
        if (getPhotoContentView() != null && getPhotoContentView().getAdapter() != null) {
            getPhotoContentView().getAdapter().notifyDataSetChanged();
        }
    }

    public void setBottomSheetCallback(BottomSheetBehavior.BottomSheetCallback bottomSheetCallback) {
        this.bottomSheetCallback = bottomSheetCallback;
    }

    public void setBottomSheetOpened(boolean bottomSheetOpened) {
        this.bottomSheetOpened = bottomSheetOpened;
    }

    public void setPhotoCallback(PhotoCallback photoCallback) {
        this.photoCallback = photoCallback;
    }

    public void unregisterCallbacks() {
        LogUtils.debug(logTag, "onDestroy unRegisterLoadCallback");
        if (photoLoadListener != null) {
            PhotoManager.getInstance().getLoader().unregisterLoadCallback(photoLoadListener);
        }
        if (photoChangeListener != null) {
            PhotoManager.getInstance().getLoader().unregisterChangeCallback(photoChangeListener);
        }
    }

    public void setBottomSheetDraggable(boolean allowDragging) {
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.Y(allowDragging);
        }
    }

    /**
     * Keeps the manager's selected photos whose non-empty compressPath equals the compressPath of
     * some given photo. For example, selected A, B, C and given [B] leaves [B]; a selected photo
     * matched by two given entries is kept twice. A null or empty input clears the whole
     * selection, and the grid and badge are then refreshed.
     */
    public void filterSelectedPhotos(List<PhotoModel> selectedPhotos) {
        if (selectedPhotos != null && selectedPhotos.size() > 0) {
            List<PhotoModel> list = new ArrayList<>();
            for (PhotoModel photoItem : selectedPhotos) {
                for (PhotoModel item : PhotoManager.getInstance().getSelectedPhotos()) {
                    if (item != null && StringUtils.isNotEmpty(item.compressPath) && item.compressPath.equals(photoItem.compressPath)) {
                        list.add(item);
                    }
                }
            }
            // The list returned by getSelectedPhotos is cleared and refilled in place, not
            // replaced.
            PhotoManager.getInstance().getSelectedPhotos().clear();
            PhotoManager.getInstance().getSelectedPhotos().addAll(list);
        } else {
            PhotoManager.getInstance().clearSelection();
        }
        notifyAdapterChanged();
    }

    /**
     * Unlike appendPhotos, this replaces the adapter's whole data set; a null result leaves the
     * grid unchanged, and without a bottom bar nothing is loaded.
     */
    public void reloadPhotos() {
        PhotoParamModel paramModel = photoPageView.getPhotoParamModel();
        if (getPhotoBottomView() == null) {
            return;
        }
        List<PhotoModel> listPhotos = PhotoManager.getInstance().getPhotos();
        List<PhotoModel> listVideos = PhotoManager.getInstance().getVideos();
        PhotoManager.getInstance().getLoader().loadPhotos(listPhotos, listVideos, paramModel, new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj != null) {
                    List<PhotoModel> list = (List<PhotoModel>) obj;
                    if (getPhotoAdapter() != null) {
                        getPhotoAdapter().setData(list);
                        getPhotoAdapter().notifyDataSetChanged();
                    }
                    updateBottomView();
                }
            }
        });
    }

    public void collapseSelection() {
        // Runs only for an enabled sheet that is not marked opened and is currently expanded. The
        // selection is cancelled, the grid redrawn, and then committed.
        if (!isBottomSheetEnabled() || isBottomSheetOpened()) {
            return;
        }
        if (bottomSheetBehavior != null && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            PhotoManager.getInstance().cancelSelection();
            // 通知刷新 adapter
            notifyAdapterChanged();
            PhotoManager.getInstance().commitSelection();
        }
    }

    public void clearSelectedPhotos() {
        if (getPhotoContentView() != null && getPhotoContentView().getAdapter() != null) {
            getPhotoContentView().getAdapter().setVideoSelected(false);
        }
        // An empty list takes the clearSelection path of filterSelectedPhotos, after the adapter's
        // video flag is reset.
        filterSelectedPhotos(new ArrayList<PhotoModel>());
    }

    /**
     * Does nothing before initBottomSheet has created the behavior.
     */
    public void hideBottomSheet() {
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    public void showBottomSheet() {
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    public void dismissBucketPopup() {
        // hideBucketView uses the popup view without a null check, so it is called only while the
        // popup is showing.
        if (bucketPopup != null && bucketPopup.isBucketShowing()) {
            bucketPopup.hideBucketView();
        }
    }
}
