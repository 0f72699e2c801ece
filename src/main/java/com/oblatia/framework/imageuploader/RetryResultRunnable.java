/*
 * Second stage of a compressed upload, run on the upload handler after RetryUploadRunnable has
 * marked the matching stored row. It uploads that stored row, not the caller's model, through the
 * manager's uploader. The new UploadCallbackWrapper is built from the parent's params, index and
 * receivers. With no matching row, it reports failure through onUploadFailed without a stats
 * event.
 */
package com.oblatia.framework.imageuploader;

import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.sdk.core.LogUtils;

class RetryResultRunnable implements Runnable {
    final RetryUploadRunnable parent;
    final UnUploadPicModel picModel;

    RetryResultRunnable(RetryUploadRunnable parent, UnUploadPicModel picModel) {
        this.parent = parent;
        this.picModel = picModel;
    }

    @Override
    public void run() {
        if (picModel != null) {
            LogUtils.d("ImageUploader-Oss", "RetryAtNextAppStartIfFail 为true 符合网络条件，开始上传:" + picModel.getStrFileName());
            // The stored copy carries extra query params rebuilt from its JSON text.
            UnUploadPicModel model = picModel;
                    if (parent.uploadParams.getNotify()) {
                        parent.manager.getUploader(parent.uploadParams)
                                .uploadWithNotify(model, parent.uploadParams, parent.manager.new UploadCallbackWrapper(parent.uploadType, model,
                                        parent.uploadParams, parent.callback, parent.progressListener, parent.listener, parent.resultHandler));
                    } else {
                        parent.manager.getUploader(parent.uploadParams)
                                .upload(model, parent.uploadParams, parent.manager.new UploadCallbackWrapper(parent.uploadType, model,
                                        parent.uploadParams, parent.callback, parent.progressListener, parent.listener, parent.resultHandler));
                    }
        } else {
            LogUtils.w("ImageUploader-Oss", "RetryAtNextAppStartIfFail 为true 失败！！");
            // The failure names the parent's own model, since the matched row is null here.
            parent.manager.onUploadFailed(parent.uploadParams.hashCode(), parent.callback, parent.progressListener,
                    parent.listener, parent.resultHandler, parent.model != null ? parent.model.getStrFileName() : "",
                    parent.model != null ? parent.model.getStrFilePathName() : "",
                    "0", "不符合上传条件",
                    OssUploader.getUploadType(parent.uploadParams), false);
        }
    }

}
