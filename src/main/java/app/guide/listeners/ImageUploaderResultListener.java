/*
 * Logs each single-file upload event at info level and does nothing else: success and failure
 * report the result's file path, and progress reports the path and the progress value.
 */
package app.guide.listeners;

import android.annotation.SuppressLint;

import com.oblatia.framework.imageuploader.UploadSessionInfo;
import com.oblatia.framework.imageuploader.model.UploadResult;
import com.oblatia.sdk.core.LogUtils;

/**
 * Allows string concatenation in the log calls below without a lint warning.
 */
@SuppressLint("ConcatenateStringAtLog")
public class ImageUploaderResultListener implements UploadSessionInfo {
    private static final String TAG = "SimpleImageUploaderResultListener";
    @Override
    public void onSuccess(UploadResult result) {
        LogUtils.i(TAG, "onSuccess result.filePath=" + result.getFilePath());
    }

    @Override
    public void onFail(UploadResult result) {
        LogUtils.i(TAG, "onFail result.filePath=" + result.getFilePath());
    }

    @Override
    public void onProcess(String filePath, int process) {
        LogUtils.i(TAG, "onProcess filePath=" + filePath + ",process=" + process);
    }
}
