package com.oblatia.sdk.common.image.callback;

import com.oblatia.sdk.common.image.loader.listener.LoadListener;

/**
 * Holds LoadListener under the name some callers use.
 */
public final class ImageLoadCallback {
    public interface OnLoadListener extends LoadListener {
    }

    private ImageLoadCallback() {
    }
}
