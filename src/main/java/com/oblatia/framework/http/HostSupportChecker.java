package com.oblatia.framework.http;

/**
 * The app's own hosts under the name FrameworkManager asks (isSupported): HostRegistry's.
 */
public final class HostSupportChecker {
    private HostSupportChecker() {
    }

    public static HostRegistry getInstance() {
        return HostRegistry.getInstance();
    }
}
