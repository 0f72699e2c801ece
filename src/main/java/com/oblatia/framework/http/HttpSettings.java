package com.oblatia.framework.http;

/**
 * Switches of the HTTP layer set from the door config.
 */
public class HttpSettings {
    private static final HttpSettings INSTANCE = new HttpSettings();
    private volatile boolean domainAddEnabled = true;

    public static HttpSettings getInstance() {
        return INSTANCE;
    }

    public void setDomainAddEnabled(boolean enabled) {
        domainAddEnabled = enabled;
    }
}
