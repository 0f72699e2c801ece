package com.oblatia.framework.imageuploader;

import com.oblatia.framework.imageuploader.model.UploadTask;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;

/**
 * Transfers one file to the upload server and reports through the listener.
 */
public interface Uploader {
    UploadTask upload(UnUploadPicModel model, UploadParams params, UploadSessionInfo listener);

    /**
     * Same as upload, shown to the user as a notification while it runs.
     */
    UploadTask uploadWithNotify(UnUploadPicModel model, UploadParams params, UploadSessionInfo listener);
}
