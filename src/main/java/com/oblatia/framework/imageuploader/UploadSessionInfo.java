package com.oblatia.framework.imageuploader;

import com.oblatia.framework.imageuploader.model.UploadResult;

/**
 * Per-file listener with the full result.
 */
public interface UploadSessionInfo {
    void onProcess(String filePath, int process);

    void onSuccess(UploadResult result);

    void onFail(UploadResult result);
}
