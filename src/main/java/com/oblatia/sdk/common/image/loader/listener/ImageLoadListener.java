package com.oblatia.sdk.common.image.loader.listener;

/**
 * The image loader's callback under the name the web title bar protocols use: a LoadListener.
 */
public interface ImageLoadListener extends LoadListener {
}
