package com.oblatia.framework.imageuploader;

/**
 * Per-file callback by path: progress, the remote URL (or the local path) on success, the error
 * on failure.
 */
public interface UploadCallback {
    void onProcess(String filePath, int process);

    void onSuccess(String result);

    void onFail(String filePath, String code, String message);
}
