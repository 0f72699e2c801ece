package com.oblatia.framework.ui.webview.preload;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.webview.cache.WebViewCacheManager;

/**
 * Which resources of another site's page the app serves itself: those already fetched into the
 * web resource cache.
 */
public class PrefetchResourcesTool {
    private static final PrefetchResourcesTool INSTANCE = new PrefetchResourcesTool();

    public static PrefetchResourcesTool getInstance() {
        return INSTANCE;
    }

    public boolean canInterceptRequest(String originUrl, String url) {
        return WebViewCacheManager.getInstance(AppContextHolder.getContext()).hasCache(url);
    }
}
