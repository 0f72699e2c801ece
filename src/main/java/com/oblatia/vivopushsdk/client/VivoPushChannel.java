/*
 * Holds the single Vivo push client, created lazily through a holder class on the first
 * getInstance call; init creates the VivoPushRegistrar once, and getPushConfig returns null until
 * init has run.
 */
package com.oblatia.vivopushsdk.client;

import com.oblatia.pushsdk.PushChannel;
import com.oblatia.pushsdk.client.BasePushClient;
import com.oblatia.vivopushsdk.register.VivoPushRegistrar;

public class VivoPushChannel extends BasePushClient {

    private VivoPushRegistrar registrar;

    private static class SingletonHolder {
        static VivoPushChannel instance = new VivoPushChannel();
    }

    public static VivoPushChannel getInstance() {
        return SingletonHolder.instance;
    }

    private VivoPushChannel() {
    }

    @Override
    public int getPushType() {
        // Fixed push type that tags this channel's registration results and click messages.
        return 6;
    }

    @Override
    public PushChannel getPushConfig() {
        return registrar;
    }

    @Override
    public synchronized void init() {
        if (registrar == null) {
            registrar = new VivoPushRegistrar();
        }
    }
}
