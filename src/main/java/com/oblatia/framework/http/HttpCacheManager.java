package com.oblatia.framework.http;

import com.oblatia.sdk.common.http.config.OKHttpConfig;

/**
 * Tells whether a URL's answers go through the app's HTTP cache (all answers are cached, or the
 * URL's host is one of the cache hosts).
 */
public class HttpCacheManager {
    private static final HttpCacheManager INSTANCE = new HttpCacheManager();

    public static HttpCacheManager getInstance() {
        return INSTANCE;
    }

    public boolean isMatch(String url) {
        return url != null && (OKHttpConfig.isCacheEnabled() || OKHttpConfig.isCacheUrl(url));
    }
}
