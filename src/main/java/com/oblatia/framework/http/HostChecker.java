package com.oblatia.framework.http;

/**
 * The app's own hosts under the name the web bridge asks (isTrustedUrl): HostRegistry's.
 */
public final class HostChecker {
    private HostChecker() {
    }

    public static HostRegistry getInstance() {
        return HostRegistry.getInstance();
    }
}
