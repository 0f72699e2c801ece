package com.oblatia.framework.config;

/**
 * Switch set of a page or of the application, given as bit flags.
 */
public class ConfigSwitch {
    private final int flags;

    public ConfigSwitch(int flags) {
        this.flags = flags;
    }
}
