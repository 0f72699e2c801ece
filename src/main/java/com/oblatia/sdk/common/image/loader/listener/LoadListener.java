package com.oblatia.sdk.common.image.loader.listener;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Hears how an image load ends: the view (when there is one) and bitmap (when decoded) on success,
 * the url and a reason on failure, the bytes so far, and loader-specific extras.
 */
public interface LoadListener {
    void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... extra);

    void onFail(String url, Object... extra);

    void onProgress(int current, int total);

    void onExtend(Object... extra);
}
