package com.oblatia.framework.http;

/**
 * Matches the app's own hosts (HostRegistry's), under the name the web view's URL helper uses.
 */
public final class UrlFilter {
    public static final UrlFilter DEFAULT = new UrlFilter();

    private UrlFilter() {
    }

    public boolean matches(String url) {
        return HostRegistry.getInstance().isOwnHost(url);
    }
}
