package com.oblatia.framework.imageuploader;

import com.oblatia.framework.imageuploader.model.BatchUploadResult;

/**
 * Batch result handler: each file's progress with the batch percent, then one result for the
 * whole batch.
 */
public interface UploadSource {
    void onProcess(String filePath, int fileProcess, int totalProcess);

    void onResult(BatchUploadResult result);
}
