package com.oblatia.framework.http;

/**
 * The app's own hosts under the name the web view client asks (isOwnHost): HostRegistry's.
 */
public final class HttpHostManager {
    private HttpHostManager() {
    }

    public static HostRegistry getInstance() {
        return HostRegistry.getInstance();
    }
}
