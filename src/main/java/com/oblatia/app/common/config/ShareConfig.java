package com.oblatia.app.common.config;

/**
 * The third-party login keys. No QQ client id ships with the sources, so it is empty and the QQ
 * login it would be used for is refused by the service.
 */
public class ShareConfig {
    private static final ShareConfig INSTANCE = new ShareConfig();

    public static ShareConfig getInstance() {
        return INSTANCE;
    }

    public String getQZONE_CLIENT_ID() {
        return "";
    }
}
