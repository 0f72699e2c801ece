package com.oblatia.sdk.common.image.callback;

/**
 * Told the url of an image whose status changed.
 */
public interface StatusCallback {
    void onNotify(String url);
}
