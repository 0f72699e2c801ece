package com.oblatia.sdk.common.http.config;

import android.content.Context;

import java.io.File;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import okhttp3.Cache;
import okhttp3.HttpUrl;

/**
 * HTTP cache settings: the hosts whose answers are cached (or all, with cache-all), and the
 * hosts whose failed connections are not retried (none is set in this app). The cache is 50 MB in the app's cache folder.
 */
public class OKHttpConfig {
    private static final long CACHE_SIZE = 50L * 1024 * 1024;
    private static final Set<String> cacheHosts = new CopyOnWriteArraySet<>();
    private static final Set<String> noRetryHosts = new CopyOnWriteArraySet<>();
    private static volatile boolean cacheAll;
    private static volatile Cache cache;
    private static File cacheDir;

    public static synchronized void init(Context context) {
        if (cacheDir == null && context != null) {
            cacheDir = new File(context.getApplicationContext().getCacheDir(), "okhttp");
        }
    }

    public static void addCacheHost(String host) {
        if (host != null && !host.isEmpty()) {
            cacheHosts.add(host);
        }
    }

    public static void setCacheAll(boolean all) {
        cacheAll = all;
    }

    public static boolean isCacheEnabled() {
        return cacheAll;
    }

    /** The shared cache; null before init. */
    public static synchronized Cache getCache() {
        if (cache == null && cacheDir != null) {
            cache = new Cache(cacheDir, CACHE_SIZE);
        }
        return cache;
    }

    public static boolean isCacheUrl(String url) {
        return hostIn(url, cacheHosts);
    }

    public static boolean isNoRetryUrl(String url) {
        return hostIn(url, noRetryHosts);
    }

    private static boolean hostIn(String url, Set<String> hosts) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        return httpUrl != null && hosts.contains(httpUrl.host());
    }
}
