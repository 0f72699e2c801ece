package com.oblatia.sdk.wrapper.cache;

import android.content.Context;

/**
 * Sets up the named caches at start.
 */
public class QuavolixCacheLoader {
    public static void init(Context context) {
        CacheManager.getInstance().init(context);
    }
}
