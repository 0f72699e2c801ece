package com.oblatia.sdk.common.download.listener;

import com.oblatia.sdk.common.download.callback.DownloadCallback;

/**
 * A download's callback under the name the web protocols use: a DownloadCallback.
 */
public abstract class DownloadListener extends DownloadCallback {
}
