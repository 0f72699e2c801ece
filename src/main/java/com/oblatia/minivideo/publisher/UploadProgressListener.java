package com.oblatia.minivideo.publisher;

/**
 * Hears the upload progress of a video being published.
 */
public interface UploadProgressListener {
    void onProgress(long current, int total);
}
