package com.oblatia.sdk.common.image.listener;

import com.oblatia.sdk.common.image.loader.listener.LoadListener;

/**
 * The image loader's callbacks under the names the float ball's stacked avatars use.
 */
public final class ImageCallbacks {
    private ImageCallbacks() {
    }

    /** A bitmap load's callback: a LoadListener. */
    public interface BitmapLoadListener extends LoadListener {
    }
}
