package com.oblatia.framework.ui.photo.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.oblatia.compressor.ImageCompressor;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.imageuploader.ImageFileHelper;
import com.oblatia.framework.permission.PermissionManager;
import com.oblatia.framework.ui.gray.MediaSandboxUtils;
import com.oblatia.framework.ui.photo.PhotoPathUtils;
import com.oblatia.framework.ui.photo.listener.CompressCallback;
import com.oblatia.framework.ui.photo.loader.LoadCallback;
import com.oblatia.framework.ui.photo.loader.PhotoBatch;
import com.oblatia.framework.ui.photo.loader.PhotoController;
import com.oblatia.framework.ui.photo.model.BucketModel;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.model.PhotoPickerConfig;
import com.oblatia.framework.ui.photo.view.bucket.PhotoSelectConfig;
import com.oblatia.framework.ui.photo.view.callback.PhotoPickCallback;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo picker's shared state: the pictures and videos of the device's media store (loaded by
 * PhotoController), the albums, and the selection of the open picker session, which it hands to
 * the session's OnSelectResultListener when the session ends.
 */
public class PhotoManager {
    private static final String TAG = "PhotoManager";
    /**
     * The album grid screen of a session.
     */
    static final String PICKER_ACTIVITY = "com.oblatia.framework.ui.photo.BucketOverviewActivity";
    public static final long ALL_BUCKET_ID = 0;
    public static final long ALL_CATEGORY_ID = 0;
    /**
     * Pictures added lately.
     */
    public static final long FIRST_PRESET_CATEGORY_ID = -1;
    /**
     * Pictures marked as favourites.
     */
    public static final long SECOND_PRESET_CATEGORY_ID = -2;
    private static final String ALL_BUCKET_NAME = "所有照片";
    private static volatile PhotoManager instance;

    private Context context;
    private PhotoController loader;
    private boolean inited;
    private final List<PhotoModel> photos = new ArrayList<>();
    private final List<PhotoModel> videos = new ArrayList<>();
    private final List<BucketModel> allBuckets = new ArrayList<>();
    private final List<BucketModel> photoBuckets = new ArrayList<>();
    private final List<PhotoModel> selected = new ArrayList<>();
    /**
     * The selection as it stood at the last commit, which cancelSelection goes back to.
     */
    private final List<PhotoModel> committed = new ArrayList<>();
    private final PhotoModel takePhotoItem = new PhotoModel();
    private PhotoPickerConfig config;
    private PhotoPickerConfig.PhotoOptions options = new PhotoPickerConfig.PhotoOptions();
    private OnSelectResultListener resultListener;
    private boolean selecting;
    private boolean pickerOpen;
    private boolean finishOnCommit = true;
    private boolean directToAlbum;

    /**
     * Posted to close the picker's screens.
     */
    public static class FinishPickingEvent {
    }

    /**
     * Posted when the caller has its result: closes every screen of the session.
     */
    public static class SelectFinishEvent extends FinishPickingEvent {
    }

    /**
     * The end of a session: the picked models (empty when nothing was picked), or one model picked
     * on its own.
     */
    public interface OnSelectResultListener {
        void onSelectResult(boolean trySimple, List<PhotoModel> photoModels);

        void onSelectPhoto(boolean trySimple, PhotoModel photoModel);
    }

    private PhotoManager() {
        takePhotoItem.isTakePhoto = true;
    }

    public static PhotoManager getInstance() {
        if (instance == null) {
            synchronized (PhotoManager.class) {
                if (instance == null) {
                    instance = new PhotoManager();
                }
            }
        }
        return instance;
    }

    public static PhotoManager getInstance(Context context) {
        PhotoManager manager = getInstance();
        if (context != null) {
            manager.context = context.getApplicationContext();
        }
        return manager;
    }

    public static PhotoManager with(Context context) {
        return getInstance(context);
    }

    public static PhotoManager getDefault() {
        return getInstance();
    }

    /**
     * Puts the file into the device's gallery.
     */
    public static Uri addToGallery(Context context, File file) {
        return MediaSandboxUtils.notifyMediaScan(context, file);
    }

    public static Uri insertImageToAlbum(Context context, File file) {
        return addToGallery(context, file);
    }

    private Context getContext() {
        return context != null ? context : AppContextHolder.getContext();
    }

    /**
     * Makes the loader, which then keeps this manager's lists and watches the media store.
     */
    public synchronized void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        if (inited) {
            return;
        }
        loader = new PhotoController();
        loader.addLoadCallback(new LoadCallback() {
            @Override
            public void onPhotosLoaded(int index, boolean complete, List<PhotoModel> listPhotos, List<PhotoModel> listVideos,
                                       List<BucketModel> listBuckets, PhotoBatch batch) {
                if (index == 0) {
                    photos.clear();
                    videos.clear();
                }
                photos.addAll(listPhotos);
                videos.addAll(listVideos);
                allBuckets.clear();
                allBuckets.addAll(listBuckets);
                photoBuckets.clear();
                if (batch != null) {
                    photoBuckets.addAll(batch.getPhotoBuckets());
                }
            }
        });
        inited = true;
    }

    public boolean isInitialized() {
        return inited;
    }

    public PhotoController getLoader() {
        if (loader == null) {
            init(getContext());
        }
        return loader;
    }

    public boolean hasPermission(String permission) {
        return PermissionManager.getInstance().hasPermission(getContext(), permission);
    }

    /**
     * Media changes matter only while a session is open.
     */
    public boolean shouldIgnoreChange(Uri uri) {
        return !selecting;
    }

    /**
     * Opens (true) or closes the picker session that setup starts.
     */
    public void setModuleEnabled(boolean enabled) {
        selecting = enabled;
    }

    public boolean isSelecting() {
        return selecting;
    }

    public void setOptions(PhotoPickerConfig.PhotoOptions options) {
        if (options != null) {
            this.options = options;
        }
    }

    public void setDirectToAlbum(boolean directToAlbum) {
        this.directToAlbum = directToAlbum;
    }

    public void setOnSelectResultListener(OnSelectResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * Opens the album grid for the session: the selection starts as the given models, and the
     * result goes to listener. The media store is loaded afresh for each session.
     */
    public void startSelect(List<PhotoModel> selectedModels, PhotoPickerConfig config, OnSelectResultListener listener,
                            PhotoPickCallback callback) {
        this.config = config;
        this.resultListener = listener;
        this.selecting = true;
        this.finishOnCommit = true;
        selected.clear();
        if (selectedModels != null) {
            selected.addAll(selectedModels);
        }
        committed.clear();
        committed.addAll(selected);
        PhotoController photoLoader = getLoader();
        photoLoader.registerPhotoObserver(null);
        if (!photoLoader.isLoading()) {
            photos.clear();
            videos.clear();
            photoLoader.load(null);
        }
        Context ctx = getContext();
        Intent intent = new Intent();
        intent.setClassName(ctx, PICKER_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("Data", getBuckets().get(0));
        intent.putExtra("userid", config.userId);
        intent.putExtra("maxCount", config.isSelectOne() ? 1 : config.maxCount);
        intent.putExtra("chooseText", config.getConfirmText());
        intent.putExtra("babyInfo", config.getBabyInfo());
        intent.putExtra("isSupportVideo", config.isVideoEnabled());
        intent.putExtra("maxVideoCount", Math.max(1, config.getMaxVideoCount()));
        intent.putExtra("minVideoDuration", config.getMinVideoDuration());
        intent.putExtra("maxVideoDuration", config.getMaxVideoDuration());
        if (config.getTipText() != null) {
            intent.putExtra("topTipText", config.getTipText());
        }
        if (config.getHintText() != null) {
            intent.putExtra("topTipCropText", config.getHintText());
        }
        ctx.startActivity(intent);
    }

    /**
     * Ends the session with the current selection. The grid closes unless it is to stay open
     * after a commit.
     */
    public void finishSelect(boolean trySimple) {
        List<PhotoModel> result = new ArrayList<>(selected);
        if (finishOnCommit || !pickerOpen) {
            selecting = false;
            pickerOpen = false;
        }
        if (resultListener != null) {
            resultListener.onSelectResult(trySimple, result);
        }
        if (finishOnCommit) {
            EventBus.getDefault().post(new FinishPickingEvent());
        }
    }

    /**
     * The grid screen is on while open is true; closing it after a commit ends the session.
     */
    public void setPickerOpen(boolean open) {
        boolean wasOpen = pickerOpen;
        pickerOpen = open;
        if (wasOpen && !open) {
            finishSelect(false);
        }
    }

    /**
     * False keeps the grid open after a commit, which still hands the selection on.
     */
    public void setFinishOnCommit(boolean finishOnCommit) {
        this.finishOnCommit = finishOnCommit;
        if (!finishOnCommit) {
            finishSelect(false);
        }
    }

    /**
     * The selection changed outside the grid (a camera shot): without an open grid it is the
     * session's result.
     */
    public void notifyChanged(boolean trySimple) {
        if (!pickerOpen && selecting) {
            finishSelect(trySimple);
        }
    }

    /**
     * Closing the grid screen without a result ends its session with nothing picked.
     */
    public void releaseActivity(Activity activity) {
        if (activity == null || !PICKER_ACTIVITY.equals(activity.getClass().getName()) || !selecting) {
            return;
        }
        LogUtils.i(TAG, "picker closed without a result, directToAlbum:" + directToAlbum);
        selecting = false;
        pickerOpen = false;
        // After a commit that kept the grid open, that commit's result stands.
        if (resultListener != null && finishOnCommit) {
            resultListener.onSelectResult(false, new ArrayList<PhotoModel>());
        }
    }

    /**
     * Ends the session and drops its listener.
     */
    public void release() {
        selecting = false;
        pickerOpen = false;
        resultListener = null;
    }

    /**
     * Forgets the session's options and selection.
     */
    public void clear() {
        config = null;
        options = new PhotoPickerConfig.PhotoOptions();
        selected.clear();
        committed.clear();
    }

    public List<PhotoModel> getPhotos() {
        return photos;
    }

    public List<PhotoModel> getVideos() {
        return videos;
    }

    /**
     * The albums, the first one holding everything: with videos when the session shows them.
     */
    public List<BucketModel> getBuckets() {
        boolean withVideos = config != null && config.isVideoEnabled();
        List<BucketModel> list = new ArrayList<>();
        BucketModel all = new BucketModel(ALL_BUCKET_ID, ALL_BUCKET_NAME, photos.isEmpty() ? null : photos.get(0).getUrl());
        all.PhotoCount = photos.size() + (withVideos ? videos.size() : 0);
        list.add(all);
        list.addAll(withVideos ? allBuckets : photoBuckets);
        return list;
    }

    public List<PhotoModel> filterFirstPresetCategory(List<PhotoModel> list) {
        List<PhotoModel> result = new ArrayList<>();
        for (PhotoModel model : list) {
            if (model.IsRecent) {
                result.add(model);
            }
        }
        return result;
    }

    public List<PhotoModel> filterSecondPresetCategory(List<PhotoModel> list) {
        List<PhotoModel> result = new ArrayList<>();
        for (PhotoModel model : list) {
            if (model.isFav()) {
                result.add(model);
            }
        }
        return result;
    }

    public List<PhotoModel> filterPhotosByBucket(List<PhotoModel> list, long bucketId) {
        List<PhotoModel> result = new ArrayList<>();
        for (PhotoModel model : list) {
            if (model.BucketId == bucketId) {
                result.add(model);
            }
        }
        return result;
    }

    public List<PhotoModel> filterVideosByBucket(List<PhotoModel> list, long bucketId) {
        return filterPhotosByBucket(list, bucketId);
    }

    public List<PhotoModel> getSelectedPhotos() {
        return selected;
    }

    public List<PhotoModel> getSelectedList() {
        return selected;
    }

    public boolean isSelected(PhotoModel model) {
        return selected.contains(model);
    }

    /**
     * 1-based position of the model in the selection, 0 when it is not selected.
     */
    public int getSelectedIndex(PhotoModel model) {
        return selected.indexOf(model) + 1;
    }

    public void toggle(PhotoModel model) {
        setPhotoSelected(!selected.contains(model), model);
    }

    public void setPhotoSelected(boolean select, PhotoModel model) {
        if (select) {
            if (!selected.contains(model)) {
                selected.add(model);
            }
        } else {
            selected.remove(model);
        }
    }

    public void addSelected(PhotoModel model) {
        setPhotoSelected(true, model);
    }

    public void addPhoto(PhotoModel model) {
        setPhotoSelected(true, model);
    }

    public void clearSelected() {
        selected.clear();
    }

    public void clearSelection() {
        selected.clear();
    }

    public void commitSelection() {
        committed.clear();
        committed.addAll(selected);
    }

    public void cancelSelection() {
        selected.clear();
        selected.addAll(committed);
    }

    /**
     * Takes the current selection as the one cancelSelection goes back to.
     */
    public void resetSelectionState() {
        commitSelection();
    }

    public boolean isReachMaxCount(int maxCount) {
        int count = 0;
        for (PhotoModel model : selected) {
            if (!model.isVideo) {
                count++;
            }
        }
        return count >= maxCount;
    }

    public boolean isReachMaxVideoCount(int maxVideoCount) {
        int count = 0;
        for (PhotoModel model : selected) {
            if (model.isVideo) {
                count++;
            }
        }
        return count >= maxVideoCount;
    }

    /**
     * Places left in the selection: of the album's limit, or, before any album opened (a camera
     * shot from the chooser), of the session's limit.
     */
    public int getRemainCount() {
        int maxCount = config != null ? (config.isSelectOne() ? 1 : config.maxCount) : PhotoSelectConfig.getInstance().maxCount;
        return maxCount - selected.size();
    }

    public boolean isShowTakePhotoItem() {
        return options.showCamera;
    }

    public PhotoModel getTakePhotoItem() {
        return takePhotoItem;
    }

    /**
     * The take-photo cell holds the grid's first place, so new pictures go after it.
     */
    public boolean isInsertAtFirst() {
        return isShowTakePhotoItem();
    }

    /**
     * Scoped storage: camera shots go to the app's own folder.
     */
    public boolean isSandboxMode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public boolean isClipMode() {
        return config != null && config.isCropEnabled();
    }

    public boolean isReviewDisabled() {
        return config != null && !config.isShowPreview();
    }

    /**
     * The confirm button's text: chooseText (or "完成") with the count of the maximum, e.g.
     * "完成(2/9)".
     */
    public String formatOkText(String chooseText, int count) {
        String text = TextUtils.isEmpty(chooseText) ? "完成" : chooseText;
        if (count <= 0) {
            return text;
        }
        int maxCount = config != null ? (config.isSelectOne() ? 1 : config.maxCount) : count;
        return text + "(" + count + "/" + maxCount + ")";
    }

    /**
     * Compresses each path on a worker thread into ImageFileHelper.getFilePath(context, path); a
     * path that is not to be compressed (a GIF) is copied there as it is. Each outcome reaches
     * callback on the main thread with the path's index.
     */
    public void compress(final Context context, String scene, final List<String> paths, List<PhotoModel> models,
                         final CompressCallback callback, long maxTime) {
        final Context appContext = context.getApplicationContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final List<String> sources = new ArrayList<>(paths);
        TaskManager.getInstance().postRunnable("photoCompress", new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < sources.size(); i++) {
                    final int index = i;
                    final String src = sources.get(i);
                    final boolean success = compressOne(appContext, src);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCompressed(success, index, src);
                        }
                    });
                }
            }
        });
    }

    private boolean compressOne(Context context, String src) {
        try {
            File source = new File(src);
            File target = new File(ImageFileHelper.getFilePath(context, src));
            if (!source.exists()) {
                return false;
            }
            target.getParentFile().mkdirs();
            if (PhotoPathUtils.isSkipCompress(src)) {
                return FileUtils.copyFile(source, target);
            }
            List<File> files = ImageCompressor.with(context).load(source).get();
            if (files.isEmpty()) {
                return false;
            }
            return files.get(0).renameTo(target) || FileUtils.copyFile(files.get(0), target);
        } catch (Exception e) {
            LogUtils.e(TAG, "compress failed: " + src + " " + e.getMessage());
            return false;
        }
    }
}
