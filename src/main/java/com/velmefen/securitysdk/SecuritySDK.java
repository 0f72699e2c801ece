package com.velmefen.securitysdk;

/**
 * The app's secret store (signing keys by name). The keys live in a native library that is not
 * part of the sources, so every key is empty here and requests signed with it are refused by the
 * server.
 */
public class SecuritySDK {
    private static final SecuritySDK INSTANCE = new SecuritySDK();

    public static SecuritySDK getInstance() {
        return INSTANCE;
    }

    public String getSecret(String name) {
        return "";
    }
}
