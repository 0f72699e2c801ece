package com.oblatia.framework.share.sdk;

import android.content.Context;

/**
 * The DingTalk callback's name for ShareSdkManager: the same handlers.
 */
public final class ShareHandlerFactory {
    private ShareHandlerFactory() {
    }

    public static ShareSdkManager getInstance(Context context) {
        return ShareSdkManager.getInstance(context);
    }
}
