/*
 * Logs batch image-upload callbacks at info level without further handling: per-file and total
 * progress while the batch runs, then the success and failure counts from the result.
 */
package app.guide.listeners;

import android.annotation.SuppressLint;

import com.oblatia.framework.imageuploader.UploadSource;
import com.oblatia.framework.imageuploader.model.BatchUploadResult;
import com.oblatia.sdk.core.LogUtils;

/**
 * Suppresses the lint warning about concatenating strings inside log calls, which every message
 * here does.
 */
@SuppressLint("ConcatenateStringAtLog")
public class ImageUploaderListListener implements UploadSource {
    private static final String TAG = "SimpleImageUploaderListResultListener";
    @Override
    public void onProcess(String filePath, int fileProcess, int totalProcess) {
        LogUtils.i(TAG, "onProcess filePath=" + filePath + ",fileProcess=" + fileProcess + ",totalProcess=" + totalProcess);
    }

    @Override
    public void onResult(BatchUploadResult result) {
        LogUtils.i(TAG, "onResult result.listSuccess.size=" + result.getSuccessList().size());
        LogUtils.i(TAG, "onResult result.listFail.size=" + result.getFailList().size());
    }
}
