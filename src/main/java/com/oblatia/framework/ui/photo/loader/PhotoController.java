/*
 * Loads the non-empty images and videos from the external MediaStore files table, groups them into
 * buckets, and delivers them to load callbacks in growing batches on the main thread. load starts
 * one background pass, guarded by the loading flag. That pass runs loadImages, which reads rows
 * through handleCursor into working photo, video and bucket lists and flushes copies through
 * notifyCallbacks. Each delivery goes first to the callback passed to load and then to every
 * registered LoadCallback, and pendingBatches counts deliveries still queued. A content observer
 * reports media changes to ChangeCallbacks with a one-second debounce. filterCategory narrows
 * already loaded lists to one category through CategoryFilterTask.
 */
package com.oblatia.framework.ui.photo.loader;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.CursorJoiner;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.photo.collection.MimeType;
import com.oblatia.framework.ui.photo.manager.PhotoManager;
import com.oblatia.framework.ui.photo.model.BucketModel;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.view.model.PhotoParamModel;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.taskold.AsyncTaskHelper;
import com.oblatia.sdk.core.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PhotoController {
    private static long lastScanTime = -999;

    private final static String TAG = "QuavoLixMediaLoadManager-PhotoController";
    /**
     * Keeps only rows that are images or videos and whose size is above zero. The two placeholders
     * take SELECTION_ARGS in order: the image type first, then the video type.
     */
    private final static String SELECTION =
            "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)"
                    + " AND " + MediaStore.MediaColumns.SIZE + ">0";

    private final static String[] SELECTION_ARGS = {
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
    };

    private static String[] PROJECTION_BASIC = {
            MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.TITLE, MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATE_ADDED
    };

    private static final String[] PROJECTION_FULL = {
            MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.TITLE, MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.MediaColumns.DATE_TAKEN,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DURATION
    };

    /**
     * Same columns as PROJECTION_FULL plus the favorite flag. loadImages asks for this set first
     * and falls back to PROJECTION_FULL, so buildPhotoModel reads only columns present in both.
     */
    private static final String[] PROJECTION_FAVORITE = {
            MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.TITLE, MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.MediaColumns.DATE_TAKEN,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DURATION,
            MediaStore.Video.Media.IS_FAVORITE,
    };

    private static String[] PROJECTION_THUMB = {
            MediaStore.Images.Thumbnails._ID,
            MediaStore.Images.Thumbnails.IMAGE_ID,
            MediaStore.Images.Thumbnails.DATA
    };

    private Uri externalUri;
    private Uri internalUri;
    private ContentResolver contentResolver = null;
    private boolean inited = false;
    private ContentObserver contentObserver = null;
    private final List<LoadCallback> loadCallbacks = Collections.synchronizedList(new ArrayList<LoadCallback>());
    private final List<ChangeCallback> changeCallbacks = Collections.synchronizedList(new ArrayList<ChangeCallback>());
    /**
     * Rows in the first batch. load overwrites it before each pass, with 150 in paged mode or
     * Integer.MAX_VALUE in single-page mode.
     */
    private int pageSize = 100;
    private final boolean cancelled = false;
    private boolean loaded = false;
    private boolean singlePageMode = false;
    /**
     * Index of the next batch to deliver. load resets it to zero, and loadImages advances it once
     * per batch delivered in paged mode.
     */
    private int loadIndex = 0;

    {
        // Runs before the constructor body, so AppContextHolder must already hold a context when a
        // controller is created. The resolver is fetched here because countImages and loadImages
        // read the field directly instead of calling getContentResolver.
        externalUri = MediaStore.Files.getContentUri("external");
        internalUri = MediaStore.Files.getContentUri("internal");
        getContentResolver();
    }

    /**
     * 当前时间戳
     */
    private final long startTimeSeconds = Calendar.getInstance().getTimeInMillis() / 1000;

    /**
     * Needs a cursor from the full or favorite projection, because it reads MIME_TYPE and
     * DURATION. A row counts as new when its DATE_ADDED, in seconds, lies within 259200 seconds
     * (three days) of startTimeSeconds on either side. For example, a file added 100000 seconds
     * before the controller was created is new, and one added 300000 seconds before is not.
     */
    private PhotoModel buildPhotoModel(Cursor cursor) {
        long fileDateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED));
        boolean isNew = Math.abs(startTimeSeconds - fileDateAdded) < 259200;
        String str_data = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        long ibucket_id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
        String bucket_display_name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        long pid = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
        String mime_type = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
        long videoDuration = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DURATION));
        long addTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED));
        PhotoModel pmi = new PhotoModel(pid, ibucket_id, bucket_display_name, str_data, isNew, null);

        // Duration is stored only for video MIME types; image rows leave isVideo and videoDuration
        // at the model's defaults.
        if (MimeType.isVideo(mime_type)) {
            pmi.isVideo = true;
            pmi.videoDuration = videoDuration;
        }
        pmi.setTime(addTime);

        return pmi;
    }

    /**
     * Delivers one batch on the main thread. The counter rises before the post and falls as the
     * runnable starts, so hasLoadCallback stays true until delivery begins. Every callback
     * receives the same list objects, so a listener that changes them affects the listeners after
     * it.
     */
    private void notifyCallbacks(final int index, final boolean complateAll, final List<PhotoModel> listPhotos, final List<PhotoModel> listVideos, final List<BucketModel> listBucket, final PhotoBatch photoBatch, final LoadCallback callback) {
        pendingBatches.incrementAndGet();
        getMainHandler().post(
                new Runnable() {
                    @Override
                    public void run() {
                        pendingBatches.decrementAndGet();
                        // When this config flag is set, an exception from the direct callback is
                        // not caught; it leaves the runnable before the registered callbacks run.
                        // Otherwise the exception is logged and delivery continues.
                        boolean isInHuaweiUseProcess = ConfigManager.getInstance(AppContextHolder.getContext()).isInHuaweiUseProcess();
                        if (isInHuaweiUseProcess) {
                                if (callback != null) {
                                    callback.onLoaded(index, complateAll, listPhotos, listVideos, listBucket, photoBatch);
                                }
                        } else {
                            try {
                                if (callback != null) {
                                    callback.onLoaded(index, complateAll, listPhotos, listVideos, listBucket, photoBatch);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.error(TAG, "回调出异常了：" + e.getMessage());
                            }

                        }

                        // Iterates a copy, so a callback can add or remove itself during delivery.
                        // Each exception is caught so that one failing listener does not stop the
                        // rest.
                        for (LoadCallback lcb : new ArrayList<LoadCallback>(loadCallbacks)) {
                            if (lcb != null) {
                                try {
                                    lcb.onLoaded(index, complateAll, listPhotos, listVideos, listBucket, photoBatch);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogUtils.error(TAG, "回调出异常了：" + e.getMessage());
                                }
                            }
                        }
                    }
                });
    }

    private Handler mainHandler;
    /**
     * Batches posted to the main thread and not yet handed to the callbacks.
     */
    private final AtomicInteger pendingBatches = new AtomicInteger();

    private Handler getMainHandler() {
        // Created lazily and always bound to the main looper, whichever thread first asks for it.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private ContentResolver getContentResolver() {
        if (contentResolver == null) {
            contentResolver = AppContextHolder.getContext().getContentResolver();
        }
        return contentResolver;
    }

    /**
     * 在加载过程中，查询某个结果集的数量
     */
    private int countImages() {
        // Counts every row of the external files table without SELECTION, so the total can include
        // rows the main query later drops. loadImages uses it to stop early on an empty store and
        // to decide whether another mid-pass batch is due.
        String[] projection = {MediaStore.Files.FileColumns._ID};
        Cursor cursor = contentResolver.query(externalUri,
                projection, null, null, null);
        if (cursor != null) {
            int count = cursor.getCount();
            cursor.close();
            return count;
        }
        return 0;
    }

    /**
     * Turns the current cursor row into a PhotoModel, attaches a thumbnail path, updates both
     * bucket lists, and appends the model to the photo or video list. It returns false if any step
     * throws, and loadImages then leaves that row out of its count.
     */
    private boolean handleCursor(final CursorJoiner.Result joinerResult, Cursor cursorImage, Cursor cursorThumb, final List<PhotoModel> listPhotos,
                                 final List<PhotoModel> listVideos, final List<BucketModel> listAllBucket, final List<BucketModel> listPhotoBucket) {
        try {
            String imagePath = cursorImage.getString(cursorImage.getColumnIndex(MediaStore.MediaColumns.DATA));
            PhotoModel pmi = buildPhotoModel(cursorImage);

            String str_thumb = "";
            // loadImages passes null for both the joiner result and the thumbnail cursor, so the
            // file's own path becomes the thumbnail. The switch runs only when a joined thumbnail
            // cursor is given, and LEFT and RIGHT keep the empty string.
            if (joinerResult != null && cursorThumb != null) {
                switch (joinerResult) {
                    case LEFT:
                    case RIGHT:
                        break;
                    case BOTH:
                        str_thumb = cursorThumb.getString(cursorThumb.getColumnIndex(MediaStore.MediaColumns.DATA));
                        LogUtils.debug(TAG, "BOTH  获取缩略图：" + str_thumb);
                        File thumbFile = new File("file://" + str_thumb);
                        if (!thumbFile.exists()) {
                            str_thumb = null;
                        }
                        break;
                }
            } else {
                str_thumb = imagePath;
            }
            pmi.setUrlThumbnail(str_thumb);

            long ibucket_id = cursorImage.getLong(cursorImage.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
            String bucket_display_name = cursorImage.getString(cursorImage.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));


            // listAllBucket counts images and videos together, while listPhotoBucket below counts
            // images only. A new bucket is built with the current row's path; rows arrive sorted
            // by modification time, newest first, so that path is the bucket's most recently
            // modified item.
            BucketModel mainBucketModel = findBucket(ibucket_id, listAllBucket);
            if (mainBucketModel == null) {
                mainBucketModel = new BucketModel(ibucket_id, bucket_display_name, imagePath);
                mainBucketModel.PhotoCount = 1;
                listAllBucket.add(mainBucketModel);
            } else {
                mainBucketModel.PhotoCount++;
            }

            if (!pmi.isVideo) {
                BucketModel bucketModel = findBucket(ibucket_id, listPhotoBucket);
                if (bucketModel == null) {
                    bucketModel = new BucketModel(ibucket_id, bucket_display_name, imagePath);
                    bucketModel.PhotoCount = 1;
                    listPhotoBucket.add(bucketModel);
                } else {
                    bucketModel.PhotoCount++;
                }
            }

            pmi.setFav(false);

            // Duplicates are skipped by PhotoModel equality. contains scans the whole list, so
            // each row costs time linear in the current batch size.
            if (!pmi.isVideo && !listPhotos.contains(pmi)) {
                listPhotos.add(pmi);
            }

            if (pmi.isVideo && !listVideos.contains(pmi)) {
                listVideos.add(pmi);
            }

            return true;
        } catch (Exception e) {
            LogUtils.error(TAG, "handleCursor 异常：" + e.getMessage());
            return false;
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isSinglePageMode() {
        return singlePageMode;
    }

    /**
     * A linear scan that returns the first bucket whose Id matches, or null, including for an
     * empty list. Bucket lists are not cleared during a pass, so the scan grows with the number of
     * distinct buckets, not with the number of rows.
     */
    public BucketModel findBucket(long bucketId, List<BucketModel> listBucket) {
        int length = listBucket.size();
        BucketModel model = null;
        for (int i = 0; i < length; i++) {
            model = listBucket.get(i);
            if (model.Id == bucketId) {
                return model;
            }
        }
        return null;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * 回调给观察者是否需要防抖动
     */
    private boolean changeDebouncing = false;


    /**
     * Builds the observer once and registers it for images on the external and internal volumes,
     * including descendant URIs. The observer keeps the callback from the call that built it;
     * later calls reuse it and ignore their own callback, and they return early while
     * observerRegistered is set. new Handler() binds the observer to the calling thread's looper,
     * and any failure here is only printed.
     */
    public void registerPhotoObserver(final ChangeCallback callback) {

        try {
            if (contentObserver == null) {
                contentObserver = new ContentObserver(new Handler()) {
                    @Override
                    public void onChange(boolean selfChange) {
                    }

                    @Override
                    public void onChange(boolean selfChange, final Uri uri) {
                        // Changes that arrive while the flag is set are dropped, not queued. The
                        // flag clears at once for an ignored URI, or one second after a
                        // notification is posted.
                        if (changeDebouncing) {
                            return;
                        }
                        changeDebouncing = true;
                        boolean needFiltered = PhotoManager.getDefault().shouldIgnoreChange(uri);
                        if (needFiltered) {
                            changeDebouncing = false;
                            return;
                        }

                        // 1、通知给观察者
                        getMainHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                LogUtils.debug(TAG, "接收到相册改变 onChange2 uri:" + (uri != null ? uri.toString() : ""));
                                final long eventTime = System.currentTimeMillis();
                                // No batch is built for change events, so listeners always receive
                                // null as the batch.
                                final PhotoBatch changePhotoBatch = null;

                                if (callback != null) {
                                    callback.onChange(uri, eventTime, changePhotoBatch);
                                }

                                for (ChangeCallback lcb : changeCallbacks) {
                                    try {
                                        lcb.onChange(uri, eventTime, changePhotoBatch);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

                        // 2、防抖动恢复
                        getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs 1000 ms after the change was accepted and reopens the
                                // observer to the next change.
                                changeDebouncing = false;
                            }
                        }, 1000);
                    }
                };
            }
            if (observerRegistered) {
                LogUtils.debug(TAG, "已经注册过，无需再注册");
                return;
            }
            LogUtils.debug(TAG, "----registerPhotoObserver");

            getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
                    contentObserver);
            getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true,
                    contentObserver);
            observerRegistered = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSinglePageMode(boolean single) {
        this.singlePageMode = single;
    }

    /**
     * Runs one full pass over the media store and emits batches through notifyCallbacks. In paged
     * mode a batch goes out when the count of successful rows reaches pageSize × step and the
     * store total exceeds that; step then doubles. With pageSize 150 and 1000 items, batches fire
     * at rows 150, 300 and 600, holding 150, 150 and 300 items, and the final batch carries the
     * remaining 400. In single-page mode nothing is emitted during the pass, and the final
     * delivery happens only when probe is true.
     */
    private void loadImages(final Uri uri, Uri thumbUri, final List<PhotoModel> listPhotos,
                            final List<PhotoModel> listAllVideos, List<BucketModel> listAllBucket, List<BucketModel> listPhotoBucket, boolean probe, LoadCallback callback) {
        try {
            LogUtils.debug(TAG, "===> loadImp ：" + uri.toString());

            final int count = countImages();
            // An empty store still gets one final, complete delivery with empty lists, so callers
            // still receive a completion.
            if (count == 0) {
                notifyCallbacks(loadIndex, true, new ArrayList(), new ArrayList(), new ArrayList(), new PhotoBatch(), callback);
                return;
            }

            Cursor cursor;
            try {
                // A null cursor or an exception retries with PROJECTION_FULL. An exception thrown
                // by the retry inside the catch falls to the outer catch, which only logs.
                cursor = contentResolver.query(
                        uri, PROJECTION_FAVORITE, SELECTION,
                        SELECTION_ARGS, MediaStore.Files.FileColumns.DATE_MODIFIED + " desc");

                if (cursor == null) {
                    cursor = contentResolver.query(
                            uri, PROJECTION_FULL, SELECTION,
                            SELECTION_ARGS, MediaStore.Files.FileColumns.DATE_MODIFIED + " desc");
                    // Favorite is not available

                }
            } catch (Exception exception) {
                cursor = contentResolver.query(
                        uri, PROJECTION_FULL, SELECTION,
                        SELECTION_ARGS, MediaStore.Files.FileColumns.DATE_MODIFIED + " desc");
            }

            // If both queries fail, the pass ends with an empty, complete delivery, as for an
            // empty store.
            if (cursor == null) {
                notifyCallbacks(loadIndex, true, new ArrayList(), new ArrayList(), new ArrayList(), new PhotoBatch(), callback);
                return;
            }

            int loadCount = 0;

            int step = 1;
            while (cursor.moveToNext()) {
                if (handleCursor(null, cursor, null, listPhotos, listAllVideos, listAllBucket, listPhotoBucket)) {

                    loadCount++;
                    if (!singlePageMode && loadCount == pageSize * step && count > pageSize * step) {
                        // Copies are handed out before the lists are cleared, because this thread
                        // keeps filling the working lists while the main thread reads the batch.
                        List<PhotoModel> currentListPhotos = new ArrayList<PhotoModel>(listPhotos);
                        List<PhotoModel> currentListAllVideos = new ArrayList<PhotoModel>(listAllVideos);
                        List<BucketModel> currentListAllBucket = new ArrayList<BucketModel>(listAllBucket);
                        List<BucketModel> currentListPhotoBucket = new ArrayList<BucketModel>(listPhotoBucket);

                        // 通知UI回调
                        LogUtils.debug(TAG, "-------->loadImp 第" + loadIndex + "段加载数量：" +
                                "listPhotos.size:" + listPhotos.size() +
                                " listVideos.size:" + listAllVideos.size() +
                                " listBucket.size:" + listAllBucket.size() +
                                " count:" + loadCount +
                                " callbackCount:" + step);
                        // Only photos and videos are cleared, and bucket lists keep accumulating.
                        // Each batch therefore carries cumulative bucket counts but only the items
                        // read since the previous batch.
                        listPhotos.clear();
                        listAllVideos.clear();

                        // Post-increment: this batch takes the current index, and the next batch
                        // gets the one after.
                        int currentLoadIndex = loadIndex++;

                        PhotoBatch photoBatch = new PhotoBatch();
                        photoBatch.setPhotoBuckets(currentListPhotoBucket);
                        // 需要向外分页展示结果
                        notifyCallbacks(currentLoadIndex, false,
                                currentListPhotos,
                                currentListAllVideos,
                                currentListAllBucket,
                                photoBatch, callback);

                        step *= 2;
                    }
                }
            }

            cursor.close();

            LogUtils.debug(TAG, "===>loadImp index:" + loadIndex + " end  " +
                    "listPhotos.size:" + listPhotos.size() +
                    " listVideos.size:" + listAllVideos.size() +
                    " listBucket.size:" + listAllBucket.size());
            // Captured before the increment below, so the final batch keeps the next unused index.
            // In single-page mode no batch ran during the pass, so the final delivery uses index
            // 0.
            final int currentLoadIndex = loadIndex;
            if (!singlePageMode) {
                LogUtils.debug(TAG, "-------->loadImp 最后一段加载数量：" +
                        "listPhotos.size:" + listPhotos.size() +
                        " listVideos.size:" + listAllVideos.size() +
                        " listBucket.size:" + listAllBucket.size() +
                        " count:" + loadCount +
                        " callbackCount:" + step);

                loadIndex++;

                List<PhotoModel> currentListPhotos = new ArrayList<PhotoModel>(listPhotos);
                List<PhotoModel> currentListAllVideos = new ArrayList<PhotoModel>(listAllVideos);
                List<BucketModel> currentListAllBucket = new ArrayList<BucketModel>(listAllBucket);
                List<BucketModel> currentListPhotoBucket = new ArrayList<BucketModel>(listPhotoBucket);

                PhotoBatch photoBatch = new PhotoBatch();
                photoBatch.setPhotoBuckets(currentListPhotoBucket);
                notifyCallbacks(currentLoadIndex, true,
                        currentListPhotos,
                        currentListAllVideos, currentListAllBucket,
                        photoBatch, callback);
            } else {
                // Single-page delivery passes the live photo and video lists, not copies. In this
                // mode load does not clear them afterwards, unlike the paged branch.
                if (probe) {
                    List<BucketModel> tempListAllBucket = new ArrayList<BucketModel>(listAllBucket);
                    List<BucketModel> tempListPhotoBucket = new ArrayList<BucketModel>(listPhotoBucket);

                    PhotoBatch photoBatch = new PhotoBatch();
                    photoBatch.setPhotoBuckets(tempListPhotoBucket);
                    notifyCallbacks(currentLoadIndex, true, listPhotos,
                            listAllVideos, tempListAllBucket, photoBatch, callback);
                }
            }
        } catch (Exception e) {
            // A failure after the count ends the pass with a log entry and no further delivery.
            LogUtils.error(TAG, "loadImp 异常：" + e.getMessage());
        }
    }

    public void removeLoadCallback(LoadCallback callback) {
        if (callback != null && loadCallbacks.contains(callback)) {
            loadCallbacks.remove(callback);
        }
    }

    public void removeChangeCallback(ChangeCallback callback) {
        if (callback != null && changeCallbacks.contains(callback)) {
            changeCallbacks.remove(callback);
        }
    }

    private boolean observerRegistered = false;

    public void unregisterPhotoObserver() {
        try {
            LogUtils.debug(TAG, "---unregisterContentObserver");

            getContentResolver().unregisterContentObserver(contentObserver);
            getContentResolver().unregisterContentObserver(contentObserver);
            // Clearing the flag lets a later registerPhotoObserver register the same observer
            // object again.
            observerRegistered = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean loading = false;

    /**
     * Starts a background pass unless one is already running. A call made while loading returns
     * without using its callback, though a LoadCallback added with addLoadCallback still receives
     * the running pass's batches. Without read permission, load answers once on the calling thread
     * with an empty, complete result and starts no pass.
     */
    public void load(LoadCallback callback) {
        try {
            LogUtils.debug(TAG, "==>load isLoading:" + loading);

            if (loading) {
                return;
            }
            loading = true;
            loaded = false;
            loadIndex = 0;
            if (!PhotoManager.getDefault().hasPermission("android.permission.READ_EXTERNAL_STORAGE")) {
                loaded = true;
                loading = false;
                if (callback != null) {
                    callback.onLoaded(0, true, new ArrayList(), new ArrayList(), new ArrayList(), new PhotoBatch());
                }
                return;
            }
            AsyncTaskHelper.execute(AppContextHolder.getContext(), new AsyncTaskHelper.TaskCallback() {
                @Override
                public Object onExcute() {
                    List listPhotos = null;
                    List listAllVideos = null;
                    List listAllBucket = null;
                    List listPhotoBucket = null;
                    if (!singlePageMode) {
                        // pageSize is written here on the worker thread before loadImages reads it
                        // on the same thread.
                        pageSize = 150;
                        listPhotos = new ArrayList<PhotoModel>();
                        listAllVideos = new ArrayList();
                        listAllBucket = new ArrayList();
                        listPhotoBucket = new ArrayList();
                        loadImages(externalUri, MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, listPhotos, listAllVideos, listAllBucket, listPhotoBucket, false, callback);
                        // Clearing is possible because every batch delivered in paged mode was a
                        // copy, so listeners keep their data.
                        listPhotos.clear();
                        listAllVideos.clear();

                        loaded = true;
                        loading = false;
                    } else {
                        pageSize = Integer.MAX_VALUE;
                        listPhotos = new ArrayList();
                        listAllVideos = new ArrayList();
                        listAllBucket = new ArrayList();
                        listPhotoBucket = new ArrayList();
                        loadImages(externalUri, MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                                listPhotos, listAllVideos, listAllBucket, listPhotoBucket, true, callback);
                        loaded = true;
                        loading = false;
                    }

                    return null;
                }

                @Override
                public void onFinish(Object result) {
                    // Sets the same flags as the end of onExcute, so the outcome is the same
                    // whichever runs last.
                    loading = false;
                    loaded = true;
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Narrows already loaded lists to one category off the main thread. A missing paramModel means
     * category 0, no video and no duration limits. If photos is null, or videos are wanted but
     * null, it answers at once with an empty list on the main thread. callback is called on every
     * path, so it must be non-null.
     */
    public void filterCategory(final List<PhotoModel> photos, final List<PhotoModel> videos,
                               PhotoParamModel paramModel, final ResultCallback callback) {
        LogUtils.debug(TAG, "filterCategory");
        long categoryId = 0l;
        long maxDuration = 0;
        long minDuration = 0;
        if (paramModel != null && paramModel.bucketModel != null) {
            categoryId = paramModel.bucketModel.Id;
        }
        maxDuration = paramModel != null ? paramModel.maxVideoDuration : 0;
        minDuration = paramModel != null ? paramModel.minVideoDuration : 0;
        boolean supportVideo = paramModel != null && paramModel.isSupportVideo;
        final long finalCategoryId = categoryId;
        final List result = new ArrayList();

        if (photos == null || (supportVideo && videos == null)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
            return;
        }
        // From here the task owns the result list, and the caller sees it only through the
        // callback.
        TaskManager.getInstance().postRunnable("filterCategory", new CategoryFilterTask(this, finalCategoryId,
                result, photos, supportVideo, maxDuration, minDuration, videos, callback));
    }

    public void addLoadCallback(LoadCallback callback) {
        // Ignores null and repeated registrations; repeats are detected through the callback's
        // equals.
        if (callback != null && !loadCallbacks.contains(callback)) {
            loadCallbacks.add(callback);
        }
    }

    public void addChangeCallback(ChangeCallback callback) {
        if (callback != null && !changeCallbacks.contains(callback)) {
            changeCallbacks.add(callback);
        }
    }

    // The picker's views call the loader by these names.

    /**
     * True while a load runs or its batches wait for the main thread, so more batches reach a
     * LoadCallback registered now.
     */
    public boolean hasLoadCallback() {
        return loading || pendingBatches.get() > 0;
    }

    public void loadPhotos(List<PhotoModel> photos, List<PhotoModel> videos, PhotoParamModel paramModel, ResultCallback callback) {
        // Queries nothing; it only filters the lists passed in.
        filterCategory(photos, videos, paramModel, callback);
    }

    public void registerLoadCallback(LoadCallback callback) {
        addLoadCallback(callback);
    }

    public void unregisterLoadCallback(LoadCallback callback) {
        removeLoadCallback(callback);
    }

    public void registerChangeCallback(ChangeCallback callback) {
        addChangeCallback(callback);
    }

    public void unregisterChangeCallback(ChangeCallback callback) {
        removeChangeCallback(callback);
    }
}
