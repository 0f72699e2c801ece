package com.oblatia.sdk.common.image.loader;

import com.oblatia.sdk.common.image.loader.listener.LoadListener;

/**
 * Holds LoadListener under the name some callers use; the loader itself is
 * com.oblatia.sdk.common.image.ImageLoader.
 */
public final class ImageLoader {
    public interface OnImageLoadListener extends LoadListener {
    }

    private ImageLoader() {
    }
}
