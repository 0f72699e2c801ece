package com.oblatia.sdk.common.image.loader.callback;

import com.oblatia.sdk.common.image.loader.listener.LoadListener;

/**
 * The image loader's callback under the name the title bar uses: a LoadListener.
 */
public interface ImageLoadListener extends LoadListener {
}
