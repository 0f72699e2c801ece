package com.oblatia.framework.ui.photo.loader;

import android.net.Uri;

/**
 * Receives, on the main thread, the media-store changes PhotoController observes: onChange hands
 * each to onPhotoChange, which subclasses override.
 */
public abstract class ChangeCallback {

    public void onChange(Uri uri, long time, PhotoBatch batch) {
        onPhotoChange(uri, time, batch);
    }

    public void onPhotoChange(Uri uri, long time, Object source) {
    }
}
