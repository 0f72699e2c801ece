package com.quavolix.frescopainter;

import android.graphics.Bitmap;

/**
 * Receives the bitmap that FrescoPainter.fetchBitmap fetched, or why it failed.
 */
public interface PrefetchListener {
    void onSuccess(Bitmap bitmap);

    void onFailure(Throwable throwable);
}
