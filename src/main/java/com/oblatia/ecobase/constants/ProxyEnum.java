package com.oblatia.ecobase.constants;

/**
 * Actions a shop page hands to ActionHelper by name. No file gives the action of YOUBI (the page
 * after a coin sign-in), so it stays unset and nothing is done.
 */
public enum ProxyEnum {
    YOUBI(null);

    private final String proxy;

    ProxyEnum(String proxy) {
        this.proxy = proxy;
    }

    public String getProxy() {
        return proxy;
    }
}
