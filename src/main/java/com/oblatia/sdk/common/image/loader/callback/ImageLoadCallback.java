package com.oblatia.sdk.common.image.loader.callback;

import com.oblatia.sdk.common.image.loader.listener.LoadListener;

/**
 * LoadListener under the name some callers use.
 */
public interface ImageLoadCallback extends LoadListener {
}
