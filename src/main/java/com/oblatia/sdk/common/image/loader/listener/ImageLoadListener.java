package com.oblatia.sdk.common.image.loader.listener;

/**
 * LoadListener under the name some callers use.
 */
public interface ImageLoadListener extends LoadListener {
}
