/*
 * Singleton push client for the Huawei channel: init lazily creates the PushCallback channel once,
 * getPushConfig hands it out, and getPushType supplies the type sent with each registration
 * result.
 */
package com.oblatia.hwpushsdk.manager;

import com.oblatia.hwpushsdk.channel.PushCallback;
import com.oblatia.pushsdk.PushChannel;
import com.oblatia.pushsdk.callback.PushClientListener;
import com.oblatia.pushsdk.client.BasePushClient;

public class HwPushManager extends BasePushClient {

    private PushCallback pushCallback;

    private HwPushManager() {

    }

    private static class SingletonHolder {static HwPushManager INSTANCE = new HwPushManager();}

    public static HwPushManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public synchronized void init() {
        // The synchronized check-then-create makes concurrent init calls build one PushCallback;
        // before init, getPushConfig returns null.
        if (pushCallback == null) {
            pushCallback = new PushCallback();
        }
    }

    @Override
    public PushChannel getPushConfig() {
        return pushCallback;
    }

    public PushClientListener getPushCallback() {
        return getListener();
    }

    @Override
    public int getPushType() {
        return 7;
    }
}
