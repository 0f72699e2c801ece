package com.oblatia.framework.ui.photo.listener;

/**
 * Reports, on the main thread, the compression of the index-th path src of one batch.
 */
public interface CompressCallback {
    void onCompressed(boolean success, int index, String src);
}
