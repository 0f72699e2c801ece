/*
 * First stage of a compressed upload, run on the storage handler. It writes the model into the
 * manager's store with status 0. When upload conditions hold, it reloads every row, marks the one
 * with the same file path as status 1, and posts a RetryResultRunnable carrying that row to the
 * upload handler. All fields are copied from uploadInternal so the second stage can build the same
 * callback wrapper.
 */
package com.oblatia.framework.imageuploader;

import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetworkUtil;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class RetryUploadRunnable implements Runnable {
    /**
     * Package-private fields that RetryResultRunnable reads directly.
     */
    final ImageUploadManager manager;
    final UploadParams uploadParams;
    final UnUploadPicModel model;
    /**
     * The model's index in its batch.
     */
    final int uploadType;
    final UploadCallback callback;
    final UploadSessionInfo listener;
    final UploadSource resultHandler;
    final UploadListener progressListener;

    RetryUploadRunnable(ImageUploadManager manager, UploadParams uploadParams, UnUploadPicModel model,
                        int uploadType, UploadCallback callback, UploadListener progressListener,
                        UploadSessionInfo listener, UploadSource resultHandler) {
        this.manager = manager;
        this.uploadParams = uploadParams;
        this.model = model;
        this.uploadType = uploadType;
        this.callback = callback;
        this.progressListener = progressListener;
        this.listener = listener;
        this.resultHandler = resultHandler;
    }

    @Override
    public void run() {
        // The extra-params map is turned into JSON text only when no string exists yet, so an
        // existing string is kept even if the map differs. A failure while serializing is printed,
        // and the row is still written.
        if (uploadParams.getCompress() && manager.cacheDao != null) {
            LogUtils.d("ImageUploader-Oss", "RetryAtNextAppStartIfFail 为true 插入数据库");
            List<UnUploadPicModel> unUploadPicModelList = new ArrayList<>();
            try {
                if (model.extraQueryParams != null && !model.extraQueryParams.isEmpty()) {
                    if (StringUtils.isEmpty(model.extraQueryParamsJSONString)) {
                        Iterator iter = model.extraQueryParams.entrySet().iterator();
                        JSONObject jsonObj = new JSONObject();
                        while (iter.hasNext()) {
                            Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iter.next();
                            jsonObj.put(entry.getKey(), entry.getValue());
                        }
                        model.extraQueryParamsJSONString = jsonObj.toString();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            unUploadPicModelList.add(model);
            // Status 0 is the value resetUploadStatus and retryPendingUploads give to rows waiting
            // for upload; update writes this one-element list.
            model.status = 0;
            manager.cacheDao.update(unUploadPicModelList);
        }
        // Resumable uploads go ahead whenever the cache exists; all others also need a connected
        // Wi-Fi network. If neither holds, no callback fires, and the stored row stays at status 0
        // for retryPendingUploads.
        if ((uploadParams.getResumable() && manager.cacheDao != null)
                || (!uploadParams.getResumable() && NetworkUtil.isNetworkConnected(manager.context) && NetworkUtil.isWifi(manager.context)
                && manager.getUploader(uploadParams) != null && manager.cacheDao != null)) {
            LogUtils.d("ImageUploader-Oss", "RetryAtNextAppStartIfFail 为true 符合网络条件，开始更新数据库状态");
            // Every row is reloaded and its extra query params are rebuilt from the JSON text into
            // a HashMap, so the original key order is not kept. A row whose JSON fails to parse
            // keeps the map it was loaded with.
            List<UnUploadPicModel> unUploadPicModelList = manager.cacheDao.queryAll();
            if (unUploadPicModelList != null) {
                try {
                    for (UnUploadPicModel unUploadPicModel : unUploadPicModelList) {
                        if (!StringUtils.isEmpty(unUploadPicModel.extraQueryParamsJSONString)) {
                            try {
                                JSONObject jsonObject = new JSONObject(unUploadPicModel.extraQueryParamsJSONString);
                                HashMap<String, Object> linkedHashMap = new HashMap<>();
                                Iterator<String> itor = jsonObject.keys();
                                while (itor.hasNext()) {
                                    String key = itor.next();
                                    Object value = jsonObject.get(key);
                                    linkedHashMap.put(key, value);
                                }
                                unUploadPicModel.extraQueryParams = linkedHashMap;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The first row whose path equals the model's path is set to status 1, and the
                // whole list is written back. Paths are compared exactly, so a model with a null
                // path never matches and the next stage reports failure.
                UnUploadPicModel modifiedPicModel = null;
                for (UnUploadPicModel unUploadPicModel : unUploadPicModelList) {
                    if (unUploadPicModel.getStrFilePathName() != null && model.getStrFilePathName() != null
                            && unUploadPicModel.getStrFilePathName().equals(model.getStrFilePathName())) {
                        unUploadPicModel.status = 1;
                        manager.cacheDao.update(unUploadPicModelList);
                        modifiedPicModel = unUploadPicModel;
                        break;
                    }
                }

                // Database work stays on the storage handler; the upload itself moves to the
                // upload handler.
                RetryResultRunnable retryResultRunnable = new RetryResultRunnable(this, modifiedPicModel);
                HandlerProvider.getInstance().getUploadHandler().post(retryResultRunnable);
            } else {
                // With no rows to read, the batch's progress is cleared and no receiver is told.
                manager.clearProgress(uploadParams.hashCode());
            }
        } else {
            LogUtils.d("ImageUploader-Oss", "RetryAtNextAppStartIfFail 为true 不符合网络条件，中止上传");
        }
    }

}
