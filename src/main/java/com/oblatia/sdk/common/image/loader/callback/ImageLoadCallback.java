package com.oblatia.sdk.common.image.loader.callback;

import com.oblatia.sdk.common.image.loader.listener.LoadListener;

/**
 * The image loader's callback under the name the share sheet uses: a LoadListener.
 */
public interface ImageLoadCallback extends LoadListener {
}
