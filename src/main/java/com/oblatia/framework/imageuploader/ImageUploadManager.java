/*
 * Coordinates image uploads through one shared manager. init stores a context and a PartRequest
 * config. Each public entry point swaps a null UploadParams for a default build, registers batch
 * progress under the params' hashCode when a batch-level receiver is given, and calls
 * uploadInternal once per model. uploadInternal hands the model straight to an OssUploader or,
 * when compression is requested, goes through a RetryUploadRunnable that first records it in the
 * CompleteRequest store. A per-upload UploadCallbackWrapper fans results out to the caller's
 * receivers, sends stats, and once the batch finishes delivers one aggregate and clears progress.
 * Uploads made before init fail at once on the null context.
 */
package com.oblatia.framework.imageuploader;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.oblatia.framework.app.UserManager;
import com.oblatia.framework.imageuploader.model.BatchUploadResult;
import com.oblatia.framework.imageuploader.model.UploadResult;
import com.oblatia.framework.imageuploader.model.UploadTask;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.summer.IStat;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.taskold.AsyncTaskHelper;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ImageUploadManager {

    /**
     * RetryUploadRunnable and RetryResultRunnable write the same tag string inline, so log
     * filtering on this tag covers all three classes.
     */
    private static final String LOG_TAG = "ImageUploader-Oss";

    /**
     * Set by init. While it is null, uploadInternal fails every upload. It is passed to
     * OssUploader and to the network checks in RetryUploadRunnable.
     */
    Context context;
    /**
     * Store of pending uploads, created in init. RetryUploadRunnable writes rows into it,
     * UploadCallbackWrapper.onSuccess deletes them, and resetUploadStatus and retryPendingUploads
     * rewrite it. It is package-private so RetryUploadRunnable can read it directly.
     */
    CompleteRequest cacheDao;
    private boolean running = false;
    /**
     * Created lazily by getInstance. That method is synchronized on the class, so concurrent first
     * calls produce a single instance.
     */
    public static ImageUploadManager instance;
    /**
     * Config handed to every OssUploader this manager builds.
     */
    private PartRequest uploaderConfig;
    /**
     * Cached uploader, created on first use by createDefaultUploader. init resets it to null so
     * the next upload builds one with the new config.
     */
    private Uploader uploader;

    public static synchronized ImageUploadManager getInstance() {
        if (instance == null) {
            instance = new ImageUploadManager();
        }
        return instance;
    }

    /**
     * Must run before any upload. It throws a RuntimeException when the config or its params are
     * null (see initConfig), and it can be called again to swap the config.
     */
    public void init(final Context context, final PartRequest uploaderConfig) {
        initConfig(context, uploaderConfig);
    }

    /**
     * Validates one model and starts its upload, returning the task the uploader gives back. Early
     * failures and compressed uploads return the newly constructed UploadTask instead. The index
     * is the model's position in its batch. It reaches UploadCallbackWrapper as that class's
     * uploadType field, which updateProgress passes when saving per-file progress.
     */
    private UploadTask uploadInternal(int index, final UnUploadPicModel model, final UploadParams uploadParams, final UploadCallback callback,
                                      final UploadListener progressListener, final UploadSessionInfo listener, final UploadSource resultHandler) {
        UploadTask uploadTask = new UploadTask();
        // A missing model, or a missing context because init has not run, is reported as a failure
        // with a stats event to every receiver given, and the batch's progress is cleared.
        if (model == null || context == null) {
            onUploadFailed(uploadParams.hashCode(), callback, progressListener, listener, resultHandler, model != null ? model.getStrFileName() : "",
                    model != null ? model.getStrFilePathName() : "",
                    "0", "参数为空",
                    OssUploader.getUploadType(uploadParams), true);
            return uploadTask;
        }
        Uploader uploader = getUploader(uploadParams);
        if (uploader == null) {
            onUploadFailed(uploadParams.hashCode(), callback, progressListener, listener, resultHandler, model != null ? model.getStrFileName() : "",
                    model != null ? model.getStrFilePathName() : "",
                    "0", "参数为空",
                    OssUploader.getUploadType(uploadParams), true);
            return uploadTask;
        }
        // A file path set in the params replaces the model's file name, so every model uploaded
        // with the same params takes that same name.
        if (uploadParams != null && !StringUtils.isEmpty(uploadParams.getFilePath())) {
            model.setStrFileName(uploadParams.getFilePath());
        }

        // The existence check runs only for a non-empty path; an empty path passes through to the
        // uploader unchecked.
        if (!StringUtils.isEmpty(model.getStrFilePathName()) && !new File(model.getStrFilePathName()).exists()) {
            onUploadFailed(uploadParams.hashCode(), callback, progressListener, listener, resultHandler,
                    model != null ? model.getStrFileName() : "",
                    model != null ? model.getStrFilePathName() : "", "0", "文件不存在",
                    OssUploader.getUploadType(uploadParams), true);
            return uploadTask;
        }

        // With compression on, the upload is deferred to the storage handler, where
        // RetryUploadRunnable stores the model and checks network conditions before uploading. The
        // caller then gets the fresh task made above, not one from the uploader.
        if (uploadParams != null && uploadParams.getCompress()) {
            RetryUploadRunnable retryUploadRunnable = new RetryUploadRunnable(this, uploadParams, model, index, callback, progressListener, listener, resultHandler);
            HandlerProvider.getInstance().getStorageHandler().post(retryUploadRunnable);
        } else {
            // The notify flag selects uploadWithNotify. Both variants report through a new wrapper
            // bound to this model, its index and all the receivers.
            if (uploadParams != null && uploadParams.getNotify()) {
                uploadTask = uploader
                        .uploadWithNotify(model,
                                uploadParams,
                                new UploadCallbackWrapper(index, model, uploadParams, callback, progressListener, listener, resultHandler));
            } else {
                uploadTask = uploader
                        .upload(model,
                                uploadParams,
                                new UploadCallbackWrapper(index, model, uploadParams, callback, progressListener, listener, resultHandler));
            }
        }
        return uploadTask;
    }

    /**
     * Single-file route: the index is 0 and there is no batch handler. Because nothing registers
     * batch progress here, only per-file receivers matter.
     */
    private UploadTask uploadModel(final UnUploadPicModel model, final UploadParams uploadParams, final UploadCallback callback,
                                   final UploadListener progressListener, final UploadSessionInfo listener) {
        return uploadInternal(0, model, uploadParams, callback, progressListener, listener, null);
    }

    /**
     * Returns the text after the last '/': "/sdcard/DCIM/a.jpg" gives "a.jpg", and a path without
     * '/' comes back whole. split drops trailing empty strings, so "dir/b/" gives "b". "/" gives
     * an empty array, whose index throws and lands in the catch, returning "".
     */
    private String getFileName(String filePath) {
        try {
            if (TextUtils.isEmpty(filePath)) {
                return "";
            }
            String[] arr = filePath.split("/");
            if (arr != null) {
                String fileName = arr[arr.length - 1];
                LogUtils.d("获取文件名为：" + fileName);
                return fileName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Every branch returns the same cached OssUploader whatever uploader type the params carry,
     * and null params get it too.
     */
    final Uploader getUploader(UploadParams uploadParams) {
        if (uploadParams != null && uploadParams.getUploaderType() != ImageupLoaderType.QINIU.value()) {
            if (uploadParams.getUploaderType() == ImageupLoaderType.OSS.value()) {
                return createDefaultUploader();
            } else {
                return createDefaultUploader();
            }
        } else {
            return createDefaultUploader();
        }
    }

    /**
     * The uploader is built with the context and config held at that moment and reused until init
     * clears it.
     */
    private Uploader createDefaultUploader() {
        if (uploader == null) {
            uploader = new OssUploader(context, uploaderConfig);
        }
        return uploader;
    }

    /**
     * Forwards to UserManager and swallows any exception thrown there, so a reporting error does
     * not reach the upload flow.
     */
    private void reportOssFail(UploadParams uploadParams, UnUploadPicModel uploadPicModel, String code, String message) {
        try {
            UserManager.getInstance().onOssFail(uploadParams, uploadPicModel, code, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted to TaskManager, so the file-size lookup and stats calls run off the caller's thread.
     * Null strings become "", so the map holds no null values, and fileSize is added only for a
     * file that exists. The same map is also sent as JSON text to reportOssFail.
     */
    private void reportGaUploadFail(final String name, final String filePath, final String code, final String message, final String domain, final int uploadType,
                                    final int ossChannel, final int tokenRetry, final int ossRetry, final int ecsRetry) {
        TaskManager.getInstance().postRunnable("handleGaUploadFail", new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("name", name == null ? "" : name);
                    params.put("uploadType", uploadType);
                    params.put("code", code == null ? "" : code);
                    params.put("message", message == null ? "" : message);
                    params.put("domain", domain == null ? "" : domain);
                    params.put("filePath", filePath == null ? "" : filePath);
                    if (!StringUtils.isEmpty(filePath)) {
                        File file = new File(filePath);
                        if (file.exists()) {
                            params.put("fileSize", file.length());
                        }
                    }
                    params.put("ossChannel", ossChannel);
                    params.put("tokenRetry", tokenRetry);
                    params.put("ossRetry", ossRetry);
                    params.put("ecsRetry", ecsRetry);
                    ProtocolInterpreter.getDefault().create(IStat.class).onEventGa("/oss_upload_fail", params);
                    LogUtils.d(LOG_TAG, "handleGaUploadFail ");
                    JSONObject jsonObject = new JSONObject(params);
                    // The JSON text carries every field; the params and model arguments are passed
                    // as null here.
                    reportOssFail(null, null, "上传失败", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unlike the failure report, this runs on the calling thread. It reads the file size and the
     * retry and channel counters from the uploader's result.
     */
    private void reportGaUploadSuccess(final UploadResult result, final String name, final int uploadType) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("name", name == null ? "" : name);
            params.put("uploadType", uploadType);
            String filePath = result.getFilePath() == null ? "" : result.getFilePath();
            if (!StringUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    params.put("fileSize", file.length());
                }
            }

            params.put("tokenRetry", result.getTokenRetry());
            params.put("ossRetry", result.getOssRetry());
            params.put("ecsRetry", result.getEcsRetry());
            params.put("ossChannel", result.getOssChannel());
            ProtocolInterpreter.getDefault().create(IStat.class).onEventGa("/oss_upload_success", params);
            LogUtils.d(LOG_TAG, "handleGaUploadSuccess ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fields are assigned before the check, so an init that throws still leaves the new context
     * and config in place. cacheDao and the cached uploader keep their previous values in that
     * case.
     */
    private void initConfig(final Context context, final PartRequest uploaderConfig) {
        this.context = context;
        this.uploaderConfig = uploaderConfig;
        if (uploaderConfig == null || uploaderConfig.getParams() == null) {
            throw new RuntimeException("imageUploaderConfig params error");
        }
        cacheDao = new CompleteRequest(this.context);
        // Dropping the uploader makes getUploader build a new OssUploader with the config just
        // set.
        uploader = null;
    }

    private void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Shared failure path for uploads that never reach the uploader, and for RetryResultRunnable
     * when no stored row matched. It notifies each non-null receiver in a fixed order (callback,
     * session listener, progress listener, batch handler), then clears progress for
     * paramsHashCode. Everything sits in one try, so a throwing receiver stops the later ones and
     * skips clearProgress. With isGaProcess false, no stats event is sent.
     */
    final void onUploadFailed(int paramsHashCode, final UploadCallback callback, final UploadListener progressListener, final UploadSessionInfo listener,
                              final UploadSource resultHandler, String name, String filePath, String code, String message, int uploadType, boolean isGaProcess) {
        try {
            if (isGaProcess) {
                // No upload attempt was made, so the channel and retry counters go out as 0 and
                // the domain as an empty string.
                reportGaUploadFail(name, filePath, code, message, "", uploadType, 0, 0, 0, 0);
            }

            if (callback != null) {
                callback.onFail(filePath, code, message);
            }

            if (listener != null) {
                UploadResult result = new UploadResult();
                result.setSuccess(false);
                result.setMessage(message);
                result.setDomain(message);
                result.setCode(code);
                result.setFilePath(filePath);
                listener.onFail(result);
            }

            if (progressListener != null) {
                // The progress listener gets a one-element list holding just this path, not the
                // batch's other failed paths.
                List<String> failedList = new ArrayList<>();
                failedList.add(filePath);
                progressListener.onFailure(failedList, code, message);
            }

            if (resultHandler != null) {
                // The batch handler gets a failed result with code and message only, with no
                // per-file success or failure lists.
                BatchUploadResult result = new BatchUploadResult();
                result.setSuccess(false);
                result.setCode(code);
                result.setMessage(message);
                resultHandler.onResult(result);

            }
            clearProgress(paramsHashCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes a batch's entries from both progress stores. It is called when a batch reaches its
     * final result and when a file fails before upload. Errors are printed and swallowed.
     */
    final void clearProgress(int hashCode) {
        try {
            UploadProgressCache.getInstance().removeProgress(hashCode);
            ProgressListener.getInstance().clearAll(hashCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public void initLegacy(final Context context, final PartRequest uploaderConfig) {
    }


    @Deprecated
    public boolean canUploadLegacy(final List<UnUploadPicModel> fileNames) {
        return false;
    }

    @Deprecated
    public void setupLegacy(final Context context, final PartRequest uploaderConfig) {
    }

    @Deprecated
    public void setLegacyProgress(boolean initPercent, final UploadCallback callback) {
    }

    /**
     * A null params becomes a default build, and that object's hashCode is the key any progress
     * for this upload uses.
     */
    @Deprecated
    public void uploadModel(final UnUploadPicModel model, final UploadParams uploadParams, final UploadCallback callback) {
        UploadParams options = uploadParams == null ? UploadParams.newBuilder().build() : uploadParams;
        this.uploadModel(model, options, callback, null, null);
    }

    @Deprecated
    public void uploadModelWithListener(final UnUploadPicModel model, final UploadParams options, final UploadCallback callback, UploadSessionInfo listener) {
        UploadParams uploadParams = options == null ? UploadParams.newBuilder().build() : options;
        this.uploadModel(model, uploadParams, callback, null, listener);
    }

    /**
     * Builds a model from the path and names it by its last path segment through getFileName.
     */
    @Deprecated
    public void uploadFilePathLegacy(final String filePath, final UploadParams options, final UploadSessionInfo listener) {
        UnUploadPicModel model = new UnUploadPicModel();
        model.setStrFilePathName(filePath);
        model.setStrFileName(getFileName(filePath));
        UploadParams uploadParams = options == null ? UploadParams.newBuilder().build() : options;
        this.uploadModel(model, uploadParams, null, null, listener);
    }

    @Deprecated
    public void uploadListLegacy(final List<UnUploadPicModel> models, final UploadParams options, final UploadCallback callback) {
        // Same as uploadListWithProgress without a progress listener, so no batch progress is
        // registered.
        this.uploadListForResults(models, options, callback, null);
    }

    @Deprecated
    public void uploadListWithProgress(final List<UnUploadPicModel> models, final UploadParams options,
                                       final UploadCallback callback, final UploadListener progressListener) {
        this.uploadListForResults(models, options, callback, progressListener);
    }


    @Deprecated
    public void uploadListWithCallbacks(final List<UnUploadPicModel> models, final UploadParams options, final UploadSessionInfo listener, final UploadListener progressListener) {
        this.uploadListWithProgressCallbacks(models, options, listener, progressListener);
    }


    @Deprecated
    public List<UploadTask> uploadListForResult(final List<UnUploadPicModel> models, final UploadParams options, final UploadCallback callback) {
        return uploadListForResults(models, options, callback, null);
    }

    /**
     * Batch upload with a per-file callback and an optional progress listener. A null or empty
     * list fails once through the callback with code "0" and an empty path and message, and
     * returns an empty list. Paths are registered before the first upload starts, so the batch is
     * known in full before any wrapper reports. Without a progress listener nothing is registered.
     * Tasks come back in model order.
     */
    @Deprecated
    public List<UploadTask> uploadListForResults(final List<UnUploadPicModel> models, UploadParams options, final UploadCallback callback, final UploadListener progressListener) {
        List<UploadTask> uploadTasks = new ArrayList<>();
        if (models == null || models.size() == 0) {
            if (callback != null) {
                callback.onFail("", "0", "");
            }
            return uploadTasks;
        }
        options = options == null ? UploadParams.newBuilder().build() : options;
        if (progressListener != null) {
            List<String> paths = new ArrayList<>();
            for (UnUploadPicModel pic : models) {
                paths.add(pic.getStrFilePathName());
            }
            UploadProgressCache.getInstance().initProgress(options.hashCode(), paths);
            ProgressListener.getInstance().initPaths(options.hashCode(), paths);
        }
        for (int i = 0; i < models.size(); i++) {
            UploadTask uploadTask = uploadInternal(i, models.get(i), options, callback, progressListener, null, null);
            if (uploadTask != null) {
                uploadTasks.add(uploadTask);
            }
        }
        return uploadTasks;
    }

    /**
     * Batch upload that reports per-file results to listener, and percentages plus one aggregate
     * result to resultHandler. A null or empty list fails to both receivers with code "0".
     * Progress is registered only when resultHandler is given, keyed by the same options.hashCode
     * the wrappers and clearProgress use.
     */
    public List<UploadTask> uploadListWithHandler(final List<UnUploadPicModel> models, UploadParams options, final UploadSessionInfo listener, final UploadSource resultHandler) {
        List<UploadTask> uploadTasks = new ArrayList<>();
        if (models == null || models.size() == 0) {
            if (listener != null) {
                UploadResult result = new UploadResult();
                result.setSuccess(false);
                result.setMessage("uploadFile list can not be null");
                result.setCode("0");
                listener.onFail(result);
            }
            if (resultHandler != null) {
                BatchUploadResult result = new BatchUploadResult();
                result.setSuccess(false);
                result.setCode("0");
                result.setMessage("uploadFile list can not be null");
                resultHandler.onResult(result);
            }
            return uploadTasks;
        }
        options = options == null ? UploadParams.newBuilder().build() : options;
        if (resultHandler != null) {
            List<String> paths = new ArrayList<>();
            for (UnUploadPicModel pic : models) {
                paths.add(pic.getStrFilePathName());
            }
            UploadProgressCache.getInstance().initProgress(options.hashCode(), paths);
            ProgressListener.getInstance().initPaths(options.hashCode(), paths);
        }
        for (int i = 0; i < models.size(); i++) {
            // No per-file callback or progress listener here; results reach only the session
            // listener and the batch handler.
            UploadTask uploadTask = uploadInternal(i, models.get(i), options, null, null, listener, resultHandler);
            if (uploadTask != null) {
                uploadTasks.add(uploadTask);
            }
        }
        return uploadTasks;
    }

    /**
     * Same shape as uploadListWithHandler, but the progress listener drives registration and
     * receives percentages and the final outcome. An empty list is reported only to the session
     * listener.
     */
    @Deprecated
    public List<UploadTask> uploadListWithProgressCallbacks(final List<UnUploadPicModel> models, UploadParams options, final UploadSessionInfo listener, final UploadListener progressListener) {
        List<UploadTask> uploadTasks = new ArrayList<>();
        if (models == null || models.size() == 0) {
            if (listener != null) {
                UploadResult result = new UploadResult();
                result.setSuccess(false);
                result.setMessage("uploadFile list can not be null");
                result.setCode("0");
                listener.onFail(result);
            }
            return uploadTasks;
        }
        options = options == null ? UploadParams.newBuilder().build() : options;
        if (progressListener != null) {
            List<String> paths = new ArrayList<>();
            for (UnUploadPicModel pic : models) {
                paths.add(pic.getStrFilePathName());
            }
            UploadProgressCache.getInstance().initProgress(options.hashCode(), paths);
            ProgressListener.getInstance().initPaths(options.hashCode(), paths);
        }
        for (int i = 0; i < models.size(); i++) {
            UploadTask uploadTask = uploadInternal(i, models.get(i), options, null, progressListener, listener, null);
            if (uploadTask != null) {
                uploadTasks.add(uploadTask);
            }
        }
        return uploadTasks;
    }

    @Deprecated
    public UploadTask uploadModelForResult(final UnUploadPicModel model, final UploadParams options, final UploadCallback callback) {
        UploadParams uploadParams = options == null ? UploadParams.newBuilder().build() : options;
        return this.uploadModel(model, uploadParams, callback, null, null);
    }

    @Deprecated
    public UploadTask uploadModelForResultWithListener(final UnUploadPicModel model, final UploadParams options, final UploadCallback callback, UploadSessionInfo listener) {
        UploadParams uploadParams = options == null ? UploadParams.newBuilder().build() : options;
        return this.uploadModel(model, uploadParams, callback, null, listener);
    }

    public UploadTask uploadFilePath(final String filePath, final UploadParams options, final UploadSessionInfo listener) {
        UnUploadPicModel model = new UnUploadPicModel();
        model.setStrFilePathName(filePath);
        model.setStrFileName(getFileName(filePath));
        UploadParams uploadParams = options == null ? UploadParams.newBuilder().build() : options;
        return this.uploadModel(model, uploadParams, null, null, listener);
    }

    /**
     * Resets every pending row to status 0 and rewrites the store by clearing it and reinserting
     * the list. On the main thread the work is posted to TaskManager; otherwise it runs inline.
     * Unlike retryPendingUploads, it starts no upload and keeps rows for missing files and their
     * tokens.
     */
    @Deprecated
    public void resetUploadStatus() {
        try {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                TaskManager.getInstance().postRunnable("opt", new Runnable() {
                    @Override
                    public void run() {
                        List<UnUploadPicModel> pendingList = cacheDao.queryPending();
                        if (pendingList != null) {
                            for (UnUploadPicModel pic : pendingList) {
                                if (pic != null) {
                                    pic.status = 0;
                                }
                            }
                            cacheDao.clear();
                            cacheDao.insert(pendingList);
                        }
                    }
                });
            } else {
                List<UnUploadPicModel> pendingList = cacheDao.queryPending();
                if (pendingList != null) {
                    for (UnUploadPicModel pic : pendingList) {
                        if (pic != null) {
                            pic.status = 0;
                        }
                    }
                    cacheDao.clear();
                    cacheDao.insert(pendingList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works in two steps through AsyncTaskHelper: onExcute prunes and rewrites the pending rows
     * and returns them, and onFinish uploads that list again. Rows whose non-empty path no longer
     * points to an existing file are dropped, and the rest get status 0 and an empty token. init
     * must have run first, since context and cacheDao come from it.
     */
    public void retryPendingUploads() {
        try {
            AsyncTaskHelper.execute(context, "", new AsyncTaskHelper.TaskCallback() {
                @Override
                public Object onExcute() {
                    if (cacheDao == null) {
                        return null;
                    }
                    List<UnUploadPicModel> pendingList = cacheDao.queryPending();
                    if (pendingList != null) {
                        Iterator<UnUploadPicModel> it = pendingList.iterator();
                        while (it.hasNext()) {
                            UnUploadPicModel pic = it.next();
                            //过滤下
                            if (!StringUtils.isEmpty(pic.getStrFilePathName()) && !new File(pic.getStrFilePathName()).exists()) {
                                it.remove();
                            }
                        }
                        for (UnUploadPicModel pic : pendingList) {
                            pic.status = 0;
                            pic.setStrToken("");
                        }
                    }
                    // When queryPending returned null, the store is still cleared and insert gets
                    // null. The null result then makes onFinish skip the upload.
                    cacheDao.clear();
                    cacheDao.insert(pendingList);
                    return pendingList;
                }

                @Override
                public void onFinish(Object result) {
                    if (result != null) {
                        List<UnUploadPicModel> pendingList = (List<UnUploadPicModel>) result;
                        // With compression on, each model goes through RetryUploadRunnable again,
                        // so it is re-stored and waits for network conditions. No callback is
                        // passed, so outcomes show up only in stats and in the store.
                        uploadListLegacy(pendingList, UploadParams.newBuilder().setBackground(false).setCompress(true).build(), null);
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Per-upload bridge from the uploader back to the caller. It keeps the model, the params that
     * key the batch, the batch index (held in uploadType) and the caller's four receivers, any of
     * which may be null.
     */
    class UploadCallbackWrapper implements UploadSessionInfo {
        private UnUploadPicModel picModel;
        private UploadCallback resultCallback;
        private UploadListener progressListener;
        private UploadParams uploadOptions;
        private UploadSessionInfo listener;
        private UploadSource resultHandler;
        private int uploadType;

        public UploadCallbackWrapper(int uploadType, final UnUploadPicModel picModel, final UploadParams uploadOptions,
                                     final UploadCallback resultCallback, final UploadListener progressListener, final UploadSessionInfo listener,
                                     final UploadSource resultHandler) {
            this.picModel = picModel;
            this.resultCallback = resultCallback;
            this.progressListener = progressListener;
            this.uploadOptions = uploadOptions;
            this.listener = listener;
            this.resultHandler = resultHandler;
            this.uploadType = uploadType;
        }

        /**
         * Saves this file's progress, then turns the batch totals into a percentage: current 150
         * of total 300 gives 0.5 and sends 50. A current above a non-zero total is capped, so 320
         * of 300 reports 100. The batch's progress entry is removed as soon as current equals
         * total, before the percentage goes out. The lock is this per-file wrapper, while
         * handleUploadStatus locks the manager.
         */
        private void updateProgress(int uploadType, String filePath, int process) {
            synchronized (this) {
                int parameterHashCode = uploadOptions.hashCode();
                UploadProgressCache.getInstance().saveProgress(parameterHashCode, filePath, uploadType, process);
                int current = UploadProgressCache.getInstance().getCurrentProgress(parameterHashCode);
                int total = UploadProgressCache.getInstance().getTotalProgress(parameterHashCode);
                if (current == total) {
                    UploadProgressCache.getInstance().removeProgress(parameterHashCode);
                }
                if (current > total && total != 0) {
                    current = total;
                }
                float percentf = (current * 1.0f) / (total * 1.0f);
                int rCurrent = (int) (percentf * 100);

                if (progressListener != null) {
                    progressListener.onProgress(rCurrent);
                }
                //handler
                if (resultHandler != null) {
                    resultHandler.onProcess(filePath, process, rCurrent);
                }
                LogUtils.i(LOG_TAG, "===>currentProgress:" + current + "===>totalProgress:" + total + "==》hashCode：" + parameterHashCode + "==>process:" + process);
            }
        }

        /**
         * Records this file's result under the batch key, then checks whether the batch is done.
         * When every file succeeded, it sends onSuccess and a success aggregate. Otherwise, once
         * all files have finished, the progress listener gets the failed paths and the handler
         * gets both the success and failure lists. Each receiver call has its own try, so one
         * throwing does not block the other or the clearProgress that ends each finished case.
         * Locking the manager serializes this across all wrappers.
         */
        private void handleUploadStatus(UploadResult result) {
            try {
                synchronized (ImageUploadManager.this) {
                    int parameterHashCode = uploadOptions.hashCode();
                    ProgressListener.getInstance().updateResult(parameterHashCode, result);
                    if (result.isSuccess()) {

                        if (ProgressListener.getInstance().isAllSuccess(uploadOptions.hashCode())) {
                            LogUtils.i(LOG_TAG, "===>updateStatus 全部成功");
                            try {
                                if (progressListener != null) {
                                    progressListener.onSuccess();
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            try {
                                if (resultHandler != null) {
                                    List<UploadResult> successList = ProgressListener.getInstance().getResults(uploadOptions.hashCode(), true);
                                    BatchUploadResult batchUploadResult = new BatchUploadResult();
                                    batchUploadResult.setSuccess(true);
                                    batchUploadResult.setSuccessResults(successList);
                                    resultHandler.onResult(batchUploadResult);
                                }

                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            //清理进度
                            clearProgress(parameterHashCode);
                        } else if (ProgressListener.getInstance().isAllFinished(uploadOptions.hashCode())) {
                            // A success that completes the batch with some files failed still
                            // reports the batch as a failure.
                            LogUtils.i(LOG_TAG, "===>updateStatus 全部完成");
                            try {
                                if (progressListener != null) {
                                    progressListener.onFailure(ProgressListener.getInstance().getFailedPaths(uploadOptions.hashCode()),
                                            "0", result == null ? "" : result.getMessage() + "");
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            try {
                                if (resultHandler != null) {
                                    List<UploadResult> successList = ProgressListener.getInstance().getResults(uploadOptions.hashCode(), true);
                                    List<UploadResult> failedList = ProgressListener.getInstance().getResults(uploadOptions.hashCode(), false);
                                    BatchUploadResult batchUploadResult = new BatchUploadResult();
                                    batchUploadResult.setSuccess(false);
                                    batchUploadResult.setSuccessResults(successList);
                                    batchUploadResult.setFailedResults(failedList);
                                    resultHandler.onResult(batchUploadResult);
                                }

                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            //清理进度
                            clearProgress(parameterHashCode);
                        }
                    } else {
                        // A failed file ends the batch only when it is the last to finish; earlier
                        // failures change nothing here beyond recording the result.
                        if (ProgressListener.getInstance().isAllFinished(uploadOptions.hashCode())) {
                            LogUtils.i(LOG_TAG, "===>updateStatus 没有全部成功");
                            try {
                                if (progressListener != null) {
                                    progressListener.onFailure(ProgressListener.getInstance().getFailedPaths(uploadOptions.hashCode()),
                                            "0", result == null ? "" : result.getMessage() + "");
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            try {
                                if (resultHandler != null) {
                                    List<UploadResult> successList = ProgressListener.getInstance().getResults(uploadOptions.hashCode(), true);
                                    List<UploadResult> failedList = ProgressListener.getInstance().getResults(uploadOptions.hashCode(), false);
                                    BatchUploadResult batchUploadResult = new BatchUploadResult();
                                    batchUploadResult.setSuccess(false);
                                    batchUploadResult.setSuccessResults(successList);
                                    batchUploadResult.setFailedResults(failedList);
                                    resultHandler.onResult(batchUploadResult);
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            //清理进度
                            clearProgress(parameterHashCode);
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        /**
         * Sends a stats event carrying the uploader's channel and retry counters, then tells the
         * callback and the session listener before the batch check runs.
         */
        @Override
        public void onFail(UploadResult result) {
            if (result != null) {
                reportGaUploadFail(picModel != null ? picModel.getStrFileName() : "", result.getFilePath(), result.getCode(),
                        result.getMessage(), result.getDomain(), OssUploader.getUploadType(uploadOptions),
                        result.getOssChannel(), result.getTokenRetry(), result.getOssRetry(), result.getEcsRetry());
            }
            if (resultCallback != null) {
                resultCallback.onFail(result.getFilePath(), result.getCode(), result.getMessage());
            }
            if (listener != null) {
                listener.onFail(result);
            }
            handleUploadStatus(result);
        }

        /**
         * Progress reaches the callback and the session listener directly. The batch percentage is
         * computed only when a progress listener or batch handler exists.
         */
        @Override
        public void onProcess(String filePath, int process) {

            if (resultCallback != null) {
                resultCallback.onProcess(filePath, process);
            }

            if ((progressListener != null) || (resultHandler != null)) {
                updateProgress(uploadType, filePath, process);
            }

            if (listener != null) {
                listener.onProcess(filePath, process);
            }

        }

        /**
         * The stored row is deleted only when compression was on, the case in which
         * RetryUploadRunnable writes it. On the main thread, that database work is posted to
         * TaskManager.
         */
        @Override
        public void onSuccess(UploadResult result) {
            if (result != null) {
                reportGaUploadSuccess(result, picModel != null ? picModel.getStrFileName() : "", OssUploader.getUploadType(uploadOptions));
            }
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                TaskManager.getInstance().postRunnable("opt", new Runnable() {
                    @Override
                    public void run() {
                        if (uploadOptions.getCompress() && picModel != null && cacheDao != null) {
                            cacheDao.delete(picModel);
                            List<UnUploadPicModel> tempList = cacheDao.queryPending();
                            LogUtils.d(LOG_TAG, "上传成功后，删除数据库数据，未上传成功的数据有：" + (tempList != null ? tempList.size() : 0));
                        }
                    }
                });
            } else {
                if (uploadOptions.getCompress() && picModel != null && cacheDao != null) {
                    cacheDao.delete(picModel);
                    List<UnUploadPicModel> tempList = cacheDao.queryPending();
                    LogUtils.d(LOG_TAG, "上传成功后，删除数据库数据，未上传成功的数据有：" + (tempList != null ? tempList.size() : 0));
                }
            }
            if (resultCallback != null) {
                // With forceUpload, the callback gets the uploaded URL; otherwise it gets the
                // local file path.
                if (uploadOptions.getForceUpload()) {
                    resultCallback.onSuccess(result.getResultUrl());
                } else {
                    resultCallback.onSuccess(result.getFilePath());
                }
            }
            if (listener != null) {
                listener.onSuccess(result);
            }
            // Runs last, so per-file receivers hear about this file before any batch aggregate is
            // sent.
            handleUploadStatus(result);
        }
    }

}
