package com.oblatia.sdk.common.image.loader.callback;

import com.oblatia.sdk.common.image.loader.listener.LoadListener;

/**
 * The image loader's callback under the name the web page uses: a LoadListener.
 */
public interface ImageLoaderCallback extends LoadListener {
}
