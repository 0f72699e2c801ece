/*
 * Runs photo picking on behalf of an activity through three helpers: a SwipePage chooser, a
 * StoragePermissionHelper that gates album access, and a CameraCaptureManager for capture. Each
 * helper reports back through a listener that sets cancelPending or finishes the activity. On the
 * album path, a granted permission leads to startPhotoSelect, which rebuilds the PhotoPickerConfig
 * from the options stored in the PhotoSelectConfig singleton and hands SelectCallback to
 * PhotoManager. SelectCallback writes results back into that singleton, compresses image paths,
 * and passes the final paths to its selectListener. The host must forward activity results, state
 * saving, onStop and release to this controller.
 */
package com.oblatia.framework.ui.photo.view.bucket;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.imageuploader.ImageFileHelper;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.photo.PhotoPathUtils;
import com.oblatia.framework.ui.photo.listener.CompressCallback;
import com.oblatia.framework.ui.photo.manager.PhotoManager;
import com.oblatia.framework.ui.photo.model.AddPhotoModelEvent;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.model.PhotoPickerConfig;
import com.oblatia.framework.ui.photo.view.callback.PermissionCallback;
import com.oblatia.framework.ui.photo.view.callback.PermissionResultView;
import com.oblatia.framework.ui.photo.view.callback.PhotoPickCallback;
import com.oblatia.framework.ui.photo.view.callback.PhotoSelectView;
import com.oblatia.framework.ui.photo.view.callback.SwipePageListener;
import com.oblatia.framework.ui.widgets.dialog.ErrorDialogUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BucketOverviewController {
    private StoragePermissionHelper bucketPicker;
    private VelmefenActivity activity;
    private SwipePage dialog;
    private CameraCaptureManager cameraHelper;
    /**
     * Arms notifyCancel, which clears it after firing. It starts true, so a cancel reported before
     * any selection starts still reaches the listener.
     */
    private boolean cancelPending = true;
    /**
     * When false, a completed or cancelled selection leaves the activity open and keeps
     * selectListener attached for further rounds.
     */
    private boolean finishOnComplete = true;
    private boolean selectionLocked = false;
    /**
     * Local copy of the current selection. Camera shots, skip-compress images and videos are added
     * to it, and it is passed to compress together with the image paths.
     */
    private List<PhotoModel> selectedModels;
    private PermissionCallback resultCallback;
    private SelectCallback selectCallback = new SelectCallback();
    private PhotoPickCallback photoCallback;

    public BucketOverviewController(VelmefenActivity activity) {
        this.selectedModels = new ArrayList<>();
        this.activity = activity;
        initBucketDialog();
        initPicker();
        initCameraHelper();
    }

    private void setAlbumShown(boolean shown) {
        bucketPicker.requestReadPermission(shown);
    }

    private void startPhotoSelect() {
        PhotoPickerConfig oldConfig;
        boolean selectOne;
        // Disarms cancel while a selection runs, so notifyCancel stays silent until something
        // re-arms it.
        cancelPending = false;
        selectedModels.clear();
        // Seeds the local list from the selection kept in the singleton, so earlier picks carry
        // into this round.
        selectedModels.addAll(PhotoSelectConfig.getInstance().selected);
        oldConfig = PhotoSelectConfig.getInstance().options;
        // Direct-to-album is enabled only when an old config exists, has no choose dialog and asks
        // for direct album access; a null config always gives false.
        PhotoManager.with(AppContextHolder.getContext()).setDirectToAlbum(oldConfig != null && !oldConfig.isShowChooseDialog() && oldConfig.isDirectToAlbum());
        PhotoPickerConfig config = new PhotoPickerConfig();
        config.maxCount = PhotoSelectConfig.getInstance().maxCount;
        config.crop = PhotoSelectConfig.getInstance().cropEnabled;
        selectOne = false;
        // Single-select is on when there is no old config or the old config selects one. For
        // example, null gives true, and a config with isSelectOne false gives false.
        if ((oldConfig == null || oldConfig.isSelectOne()) != false) {
            selectOne = true;
        }
        config.setSelectOne(selectOne);
        // Each option below copies the old value, or falls back to the default shown when no
        // config was stored, such as preview on, compression on and a minimum count of 1.
        config.setTitle((oldConfig != null) ? oldConfig.getTitle() : "");
        config.maxTime = PhotoSelectConfig.getInstance().maxTime;
        config.setExtra((oldConfig != null) ? oldConfig.getExtra() : null);
        config.setShowOriginal((oldConfig != null) ? oldConfig.isShowOriginal() : false);
        config.setShowPreview((oldConfig != null) ? oldConfig.isShowPreview() : true);
        config.setConfirmText((oldConfig != null) ? oldConfig.getConfirmText() : "");
        config.setSource((oldConfig != null) ? oldConfig.getSource() : "");
        config.setCompress((oldConfig != null) ? oldConfig.isCompress() : true);
        config.setMinCount((oldConfig != null) ? oldConfig.getMinCount() : 1);
        config.setMaxVideoDuration((oldConfig != null) ? oldConfig.getMaxVideoDuration() : 0L);
        config.setMinVideoDuration((oldConfig != null) ? oldConfig.getMinVideoDuration() : 0L);
        config.setVideoEnabled((oldConfig != null) ? oldConfig.isVideoEnabled() : false);
        config.setTipText((oldConfig != null) ? oldConfig.getTipText() : "");
        config.setHintText((oldConfig != null) ? oldConfig.getHintText() : "");
        config.setSelectVideoOnly((oldConfig != null) ? oldConfig.isSelectVideoOnly() : false);
        config.setMaxVideoCount((oldConfig != null) ? oldConfig.getMaxVideoCount() : 0);
        config.setShowGif((oldConfig != null) ? oldConfig.isShowGif() : false);
        config.setEditEnabled((oldConfig != null) ? oldConfig.isEditEnabled() : false);
        // Replaces the stored options, so onAddPhotoClick and the compress scene lookup read this
        // new config afterwards.
        PhotoSelectConfig.getInstance().options = config;
        // Passes the singleton's own selected list, not the local copy, along with SelectCallback
        // for results and photoCallback.
        PhotoManager.with(AppContextHolder.getContext()).startSelect(PhotoSelectConfig.getInstance().selected, config, selectCallback, photoCallback);
    }

    private void dismissDialog() {
        // Shows the SwipePage chooser.
        dialog.show();
    }

    private void finishWithCancel() {
        notifyCancel();
        finishActivity();
    }

    private void finishIfUnlocked() {
        // Finishes only while selection is locked; otherwise the activity stays open.
        if (isSelectionLocked()) {
            finishActivity();
        }
    }

    private void finishActivity() {
        try {
            // Skips the finish when finishOnComplete is off, when there is no activity, or when it
            // is already finishing. Any exception is printed and swallowed.
            if ((this.finishOnComplete && this.activity != null) && !this.activity.isFinishing()) {
                this.activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initBucketDialog() {
        this.dialog = new SwipePage(this.activity);
        this.dialog.setListener(new SwipePageListener() {
            @Override
            public void onClose() {
                // Arms cancel but does not report it here; a later notifyCancel, for example from
                // onStop, delivers it.
                cancelPending = true;
                finishActivity();
            }

            @Override
            public void onCameraClick(boolean isNext) {
                // Either path disarms cancel. The next-step path finishes the activity, while the
                // other closes the camera panel and keeps the activity open.
                if (isNext) {
                    finishActivity();
                    cancelPending = false;
                } else {
                    dismissCameraPanel();
                    cancelPending = false;
                }
            }

            @Override
            public void onCancelClick() {
                // Unlike onClose, this reports the cancel immediately and then finishes.
                cancelPending = true;
                notifyCancel();
                finishActivity();
            }

            @Override
            public void onNotifyCancel() {
                notifyCancel();
            }

            @Override
            public void onDismiss() {
                cancelPending = true;
                finishActivity();
            }

            @Override
            public void onAlbumClick() {
                // Requests read permission with false, whereas onAddPhotoClick passes true when
                // there is no chooser.
                bucketPicker.requestReadPermission(false);
            }
        });
    }

    private void initCameraHelper() {
        this.cameraHelper = new CameraCaptureManager(this.activity);
        this.cameraHelper.setListener(new PhotoSelectView() {
            @Override
            public boolean onPhotoTaken(PhotoModel photoModel) {
                // A captured photo is accepted only under the rules in tryAddPhoto; the boolean
                // goes back to the camera helper.
                return tryAddPhoto(photoModel);
            }

            @Override
            public void onCancelPendingChanged(boolean fromAlbum) {
                cancelPending = fromAlbum;
            }

            @Override
            public void onCameraCancelled() {
                BucketOverviewController.this.onCameraCancelled();
            }

            @Override
            public void onFinish(boolean dialogShownAnchor) {
                // With the flag set, finishing depends on the selection lock; without it, the
                // activity finishes directly, still subject to finishOnComplete.
                if (dialogShownAnchor) {
                    finishIfUnlocked();
                } else {
                    finishActivity();
                }
            }

            @Override
            public boolean isFinishOnComplete() {
                return finishOnComplete;
            }
        });
    }

    private void initPicker() {
        this.bucketPicker = new StoragePermissionHelper(this.activity);
        this.bucketPicker.setListener(new PermissionResultView() {
            @Override
            public void onPermissionGranted() {
                // Album selection starts only after read permission is granted.
                startPhotoSelect();
            }

            @Override
            public void onCancelPendingChanged(boolean fromAlbum) {
                cancelPending = fromAlbum;
            }

            @Override
            public void onFinishRequested(boolean dialogShownAnchor) {
                if (dialogShownAnchor) {
                    finishActivity();
                }
            }

            @Override
            public void onPermissionResult(boolean permissionResultAnchor) {
                // The external result callback hears only granted outcomes and is skipped when
                // none is set.
                if (permissionResultAnchor && resultCallback != null) {
                    resultCallback.onGranted();
                }
            }
        });
    }

    private boolean tryAddPhoto(PhotoModel photoModel) {
        // Rejects the photo while selection is locked or when no slots remain. For example, a
        // remain count of 0 returns false without touching either list.
        if (isSelectionLocked() || PhotoManager.getInstance().getRemainCount() <= 0) {
            return false;
        }
        // Adds the photo to the manager and the local list, then notifies PhotoManager of the
        // change.
        PhotoManager.getInstance().addPhoto(photoModel);
        selectedModels.add(photoModel);
        PhotoManager.getInstance().notifyChanged(false);
        return true;
    }

    private void onCameraCancelled() {
        // Reports a cancelled capture only while selection is locked; otherwise the cancel flag is
        // left unchanged.
        if (isSelectionLocked()) {
            cancelPending = true;
            notifyCancel();
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the camera helper consumes activity results; permission and album results do not
        // pass through here.
        this.cameraHelper.onActivityResult(requestCode, resultCode, data);
    }

    public void onStop() {
        // Arms the cancel flag unconditionally, so every stop reports onCancel when a listener is
        // still attached. After a finished round has cleared the listener, it only logs.
        this.cancelPending = true;
        notifyCancel();
    }

    public void release() {
        // Drops the photo callback and releases the camera helper and PhotoManager, so the
        // controller should not start another selection afterwards.
        this.photoCallback = null;
        this.cameraHelper.release();
        PhotoManager.getInstance().release();
    }

    public void restoreState(Bundle savedInstanceState) {
        LogUtils.i("BucketOverviewActivity", "onRestoreInstanceState");
        try {
            // The keys here must match those written in saveState. A missing bundle or a wrong
            // type is caught and printed, leaving the camera file and crop flag unchanged.
            File file = (File) savedInstanceState.getSerializable("fileCamera");
            if (this.cameraHelper != null) {
                this.cameraHelper.setCameraFile(file);
            }
            boolean bCrop = savedInstanceState.getBoolean("bCrop");
            PhotoSelectConfig.getInstance().cropEnabled = bCrop;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveState(Bundle outState) {
        LogUtils.i("BucketOverviewActivity", "onSaveInstanceState");
        try {
            if (this.cameraHelper != null) {
                // Saves the pending camera file so a capture started before the activity was
                // recreated can still be resolved in handleActivityResult.
                outState.putSerializable("fileCamera", this.cameraHelper.getCameraFile());
            }
            // Stores the crop flag boxed through putSerializable; getBoolean in restoreState reads
            // it back as a Boolean.
            outState.putSerializable("bCrop", PhotoSelectConfig.getInstance().cropEnabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearSelection() {
        // Resets the shared PhotoSelectConfig singleton, affecting every reader of it and not just
        // this controller.
        PhotoSelectConfig.getInstance().reset();
    }

    public void setSelectionLocked(boolean locked) {
        selectionLocked = locked;
    }

    public void setFinishOnComplete(boolean finishOnComplete) {
        this.finishOnComplete = finishOnComplete;
    }

    public void setResultCallback(PermissionCallback callback) {
        resultCallback = callback;
    }

    public void setPhotoCallback(PhotoPickCallback photoCallback) {
        this.photoCallback = photoCallback;
    }

    public void onAddPhotoClick() {
        // Requires the stored options to be non-null. Without a choose dialog it goes straight to
        // the permission request with true; otherwise it shows the chooser.
        if (!PhotoSelectConfig.getInstance().options.isShowChooseDialog()) {
            setAlbumShown(true);
        } else {
            dismissDialog();
        }
    }

    public void dismissCameraPanel() {
        cameraHelper.dismissPanel();
    }

    public void openCamera() {
        cameraHelper.openCamera();
    }

    public void refreshSelected() {
        // Resynchronises the local list from the singleton. If PhotoManager is still
        // mid-selection, SelectCallback is attached again so results reach this controller.
        selectedModels.clear();
        selectedModels.addAll(PhotoSelectConfig.getInstance().selected);
        if (PhotoManager.getInstance().isSelecting()) {
            PhotoManager.getInstance().setOnSelectResultListener(selectCallback);
        }
    }

    public boolean isSelectionLocked() {
        return selectionLocked;
    }

    public void notifyCancel() {
        // Fires at most once per arming. If cancel is armed and a listener is set, onCancel runs
        // once, and a second call does nothing until something sets cancelPending to true again.
        if (this.cancelPending) {
            if (PhotoSelectConfig.getInstance().selectListener != null) {
                LogUtils.log("BucketOverviewActivity", "notifyCancel");
                PhotoSelectConfig.getInstance().selectListener.onCancel();
            } else {
                LogUtils.log("BucketOverviewActivity", "notifyCancel mPhotoLister为空");
            }
            this.cancelPending = false;
        }
    }

    /**
     * Receives album results from PhotoManager and turns them into compressed paths for the
     * listener in PhotoSelectConfig.
     */
    private class SelectCallback implements PhotoManager.OnSelectResultListener {
        @Override
        public void onSelectResult(boolean trySimple, List<PhotoModel> photoModels) {
            try {
                // A true trySimple or an empty or null list is treated as a cancel. The cancel is
                // re-armed and reported, finishing the activity when finishOnComplete is set.
                if (!trySimple) {
                    if (photoModels != null && photoModels.size() > 0) {
                        // Replaces the stored selection with the result and reports the raw models
                        // to the listener before compression begins.
                        PhotoSelectConfig.getInstance().selected.clear();
                        PhotoSelectConfig.getInstance().selected.addAll(photoModels);
                        List<String> paths = new ArrayList();
                        LogUtils.i("BucketOverviewActivity", "选完图片，总共有：" + PhotoSelectConfig.getInstance().selected.size());
                        if (PhotoSelectConfig.getInstance().selectListener != null) {
                            PhotoSelectConfig.getInstance().selectListener.onResultSelect(PhotoSelectConfig.getInstance().selected);
                        }
                        // The loop bound is the size of the stored selection, which equals
                        // photoModels' size because it was just copied from it.
                        int selectedCount = PhotoSelectConfig.getInstance().selected.size();
                        int originalIndex = 0;
                        for (int i = 0; i < selectedCount; i++) {
                            String thumbnail;
                            PhotoModel photoModel = photoModels.get(i);
                            // An edited path takes priority over the original URL.
                            String path = photoModel.editPath;
                            if (path == null) {
                                path = photoModel.getUrl();
                            }
                            thumbnail = photoModel.getUrlThumbnail();
                            // Videos are kept out of the compression list but are added to
                            // selectedModels below.
                            if (!photoModel.isVideo) {
                                paths.add(path);
                            }
                            LogUtils.i("BucketOverviewActivity", "缩略图：" + thumbnail + "\n------>原图：" + path);
                            // Images that PhotoPathUtils marks to skip compression still go to
                            // compress, and are also registered in selectedModels if missing.
                            if (PhotoPathUtils.isSkipCompress(path) && !selectedModels.contains(photoModel)) {
                                selectedModels.add(photoModel);
                            }
                            if (photoModel.isVideo && !selectedModels.contains(photoModel)) {
                                selectedModels.add(photoModel);
                            }
                        }
                        List<String> compressed;
                        String[] dest;
                        // When every item is a video, the original URLs are reported directly, in
                        // selection order, without compression.
                        if (paths.size() == 0) {
                            List<String> originalPaths = new ArrayList();
                            while (originalIndex < selectedCount) {
                                originalPaths.add(photoModels.get(originalIndex).getUrl());
                                originalIndex++;
                            }
                            if (PhotoSelectConfig.getInstance().selectListener != null) {
                                PhotoSelectConfig.getInstance().selectListener.onResultSelectCompressPath(originalPaths);
                            }
                            // Clearing the listener before posting SelectFinishEvent ends the
                            // round, so later cancels only log.
                            if (finishOnComplete) {
                                PhotoSelectConfig.getInstance().selectListener = null;
                                EventBus.getDefault().post(new PhotoManager.SelectFinishEvent());
                            }
                        } else {
                            // The loading dialog appears only for two or more images. Cancelling
                            // it finishes the activity when finishOnComplete is set.
                            if (paths.size() > 1) {
                                ErrorDialogUtil.showLoading(activity, "请稍候...", new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        if (finishOnComplete) {
                                            finishActivity();
                                        }
                                    }
                                });
                            }
                            compressed = new ArrayList(selectedCount);
                            // One slot per selected item, filled by the index each compress
                            // callback reports, so results can arrive in any order.
                            dest = new String[selectedCount];
                            CompressCallback compressCallback = new CompressCallback() {
                                @Override
                                public void onCompressed(boolean success, int index, String src) {
                                    try {
                                        if (success) {
                                            // Both branches resolve the path through
                                            // ImageFileHelper.getFilePath; they differ only in
                                            // logging.
                                            if (PhotoPathUtils.isSkipCompress(src)) {
                                                dest[index] = ImageFileHelper.getFilePath(activity, src);
                                            } else {
                                                String destPath = ImageFileHelper.getFilePath(activity, src);
                                                LogUtils.i("BucketOverviewActivity", "压缩后图片：" + destPath);
                                                dest[index] = destPath;
                                            }
                                            // full once every slot holds a compressed path
                                            int length = dest.length;
                                            boolean isfull = true;
                                            // For example, with three slots and callbacks only for
                                            // indexes 0 and 2, slot 1 is still null, so delivery
                                            // waits for the third callback.
                                            for (int i = 0; i < length; i++) {
                                                if (StringUtils.isNull(dest[i])) {
                                                    isfull = false;
                                                    break;
                                                }
                                            }
                                            LogUtils.i("BucketOverviewActivity", "isFull：" + isfull);
                                            if (isfull) {
                                                // Once full, the paths are copied in slot order, the
                                                // loading dialog is dismissed and the list goes to
                                                // the listener.
                                                Collections.addAll(compressed, dest);
                                                ErrorDialogUtil.dismiss(activity);
                                                if (PhotoSelectConfig.getInstance().selectListener != null) {
                                                    PhotoSelectConfig.getInstance().selectListener.onResultSelectCompressPath(compressed);
                                                } else {
                                                    LogUtils.i("BucketOverviewActivity", "mPhotoLister null");
                                                }
                                                if (finishOnComplete) {
                                                    PhotoSelectConfig.getInstance().selectListener = null;
                                                    EventBus.getDefault()
                                                            .post(new PhotoManager.SelectFinishEvent());
                                                }
                                            }
                                            return;
                                        }
                                        // A failed compression dismisses loading and finishes the
                                        // activity when finishOnComplete is set, without notifying
                                        // the listener.
                                        LogUtils.i("BucketOverviewActivity", "压缩失败，退出页面：" + src);
                                        ErrorDialogUtil.dismiss(activity);
                                        if (finishOnComplete) {
                                            finishActivity();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            // The scene comes from the stored options, or "" when none are set.
                            // The maximum time comes from the singleton.
                            PhotoManager.with(activity)
                                    .compress(activity, PhotoSelectConfig.getInstance().options != null ? PhotoSelectConfig.getInstance().options.scene : "", paths, selectedModels, compressCallback, PhotoSelectConfig.getInstance().maxTime);
                        }
                    } else {
                        cancelPending = true;
                        if (finishOnComplete) {
                            finishWithCancel();
                        } else {
                            notifyCancel();
                        }
                    }
                } else {
                    cancelPending = true;
                    if (finishOnComplete) {
                        finishWithCancel();
                    } else {
                        notifyCancel();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSelectPhoto(boolean trySimple, PhotoModel photoModel) {
            if (!trySimple && photoModel != null) {
                PhotoSelectConfig.getInstance().selected.clear();
                PhotoSelectConfig.getInstance().selected.add(photoModel);
                LogUtils.i("BucketOverviewActivity", "选完图片，总共有：" + PhotoSelectConfig.getInstance().selected.size());
                List<String> paths = new ArrayList();
                String path = photoModel.editPath;
                if (path == null) {
                    path = photoModel.getUrl();
                }
                String thumbnail = photoModel.getUrlThumbnail();
                if (!photoModel.isVideo) {
                    paths.add(path);
                }
                LogUtils.i("BucketOverviewActivity", "缩略图：" + thumbnail + "\n------>原图：" + path);
                if (PhotoPathUtils.isSkipCompress(path) && !selectedModels.contains(photoModel)) {
                    selectedModels.add(photoModel);
                }
                if (photoModel.isVideo && !selectedModels.contains(photoModel)) {
                    selectedModels.add(photoModel);
                }
                List<String> compressed;
                String[] dest;
                if (paths.size() == 0) {
                    // A video is posted at once, with no compression and no compressPath.
                    EventBus.getDefault().post(new AddPhotoModelEvent(photoModel));
                } else {
                    if (paths.size() > 1) {
                        ErrorDialogUtil.showLoading(activity, "请稍候...", new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        });
                    }
                    compressed = new ArrayList(1);
                    // A single slot, since at most one image path is compressed here.
                    dest = new String[1];
                    CompressCallback compressCallback = new CompressCallback() {
                        @Override
                        public void onCompressed(boolean success, int index, String src) {
                            try {
                                if (success) {
                                    if (PhotoPathUtils.isSkipCompress(src)) {
                                        dest[index] = ImageFileHelper.getFilePath(activity, src);
                                    } else {
                                        String destPath = ImageFileHelper.getFilePath(activity, src);
                                        LogUtils.i("BucketOverviewActivity", "压缩后图片：" + destPath);
                                        dest[index] = destPath;
                                    }
                                    // full once every slot holds a compressed path
                                    int length = dest.length;
                                    boolean isfull = true;
                                    for (int i = 0; i < length; i++) {
                                        if (StringUtils.isNull(dest[i])) {
                                            isfull = false;
                                            break;
                                        }
                                    }
                                    LogUtils.i("BucketOverviewActivity", "isFull：" + isfull);
                                    if (isfull) {
                                        Collections.addAll(compressed, dest);
                                        ErrorDialogUtil.dismiss(activity);
                                        if (compressed != null && compressed.size() > 0) {
                                            // The compressed path is stored on the model before
                                            // the event is posted, so subscribers receive it
                                            // filled in.
                                            photoModel.compressPath = (String) compressed.get(0);
                                        }
                                        EventBus.getDefault().post(new AddPhotoModelEvent(photoModel));
                                    }
                                    return;
                                }
                                // On failure it only dismisses loading: no event is posted and the
                                // activity stays open.
                                LogUtils.i("BucketOverviewActivity", "压缩失败，退出页面：" + src);
                                ErrorDialogUtil.dismiss(activity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    PhotoManager.with(activity)
                            .compress(activity, PhotoSelectConfig.getInstance().options != null ? PhotoSelectConfig.getInstance().options.scene : "", paths, selectedModels, compressCallback, PhotoSelectConfig.getInstance().maxTime);
                }
            }
        }
    }

}
