package com.oblatia.common.apm.callback;

/**
 * Hears how an APM zip upload ended: the uploaded file's name, or why it failed.
 */
public interface ZipUploadCallback {
    void onSuccess(String fileName);

    void onFailed(String error);
}
