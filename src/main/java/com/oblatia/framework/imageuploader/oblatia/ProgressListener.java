package com.oblatia.framework.imageuploader.oblatia;

/**
 * Progress of one chunked upload, from 0 to 1.
 */
public interface ProgressListener {
    void onProgress(float progress);
}
