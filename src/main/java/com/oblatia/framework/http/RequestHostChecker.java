package com.oblatia.framework.http;

/**
 * The app's own hosts under the name the header and sign interceptors ask (isSupportedHost):
 * HostRegistry's.
 */
public final class RequestHostChecker {
    private RequestHostChecker() {
    }

    public static HostRegistry getInstance() {
        return HostRegistry.getInstance();
    }
}
