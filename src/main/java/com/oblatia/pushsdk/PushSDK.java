package com.oblatia.pushsdk;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.pushsdk.callback.IPushCallback;
import com.oblatia.pushsdk.callback.PushCallbackDispatcher;

/**
 * The app's entry to push: hands on to PushManager (init, receiver, user) and sets the primary
 * callback. A config missing the Xiaomi keys is rejected by PushConfig, and init then goes on
 * without one.
 */
public class PushSDK {
    private static final PushSDK INSTANCE = new PushSDK();

    public static PushSDK getInstance() {
        return INSTANCE;
    }

    public void init(PushSDKInitParams params) {
        PushManager.getInstance().init(params.toConfig());
    }

    public void setCallback(IPushCallback callback) {
        PushCallbackDispatcher.getInstance().setPrimaryCallback(callback);
    }

    public void registerPushReceiver() {
        PushManager.getInstance().registerPushReceiver();
    }

    public void registerUser(long userId, ConfigManager.Environment environment) {
        PushManager.getInstance().registerUser(userId, environment == ConfigManager.Environment.TEST);
    }
}
