package com.oblatia.framework.imageuploader;

import java.util.List;

/**
 * Batch progress listener: percent of the batch, then success or the paths that failed.
 */
public interface UploadListener {
    void onProgress(int percent);

    void onSuccess();

    void onFailure(List<String> failedPaths, String code, String message);
}
