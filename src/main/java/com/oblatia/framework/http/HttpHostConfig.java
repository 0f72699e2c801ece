package com.oblatia.framework.http;

/**
 * The app's own hosts under the name the web fragment asks (containsHost): HostRegistry's.
 */
public final class HttpHostConfig {
    private HttpHostConfig() {
    }

    public static HostRegistry getInstance() {
        return HostRegistry.getInstance();
    }
}
