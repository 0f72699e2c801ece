package com.oblatia.framework.imageuploader;

import com.oblatia.framework.imageuploader.model.UploadResult;

import java.util.List;

/**
 * Per-file callback: progress, then on success the remote URL (or the local path) or the full
 * result, on failure the error or the full result. A caller overrides the form it reads; passed as
 * the full-result listener it gets the UploadResult forms, as the batch listener the UploadListener
 * forms (PublishImageHelper).
 */
public interface UploadCallback extends UploadSessionInfo, UploadListener {
    void onProcess(String filePath, int process);

    default void onSuccess(String result) {
    }

    default void onFail(String filePath, String code, String message) {
        onFailure(message, filePath, code);
    }

    /** The failure with the error first, as the APM upload hears it. */
    default void onFailure(String errorDescription, String uploadMark, String data) {
    }

    @Override
    default void onProgress(int percent) {
    }

    @Override
    default void onSuccess() {
    }

    @Override
    default void onFailure(List<String> failedPaths, String code, String message) {
    }

    @Override
    default void onSuccess(UploadResult result) {
    }

    @Override
    default void onFail(UploadResult result) {
    }
}
