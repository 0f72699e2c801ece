/*
 * Callback receiving an upload's string result together with its UploadTask.
 */
package com.oblatia.period.base.callback;

/**
 * @Description: 上传
 */
public interface UploadCallback {
    void onUploadResult(String callback, UploadTask task);
}
