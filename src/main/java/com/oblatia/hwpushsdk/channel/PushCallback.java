/*
 * Adapts the Huawei push client to the PushChannel interface; only init does work, while onStart
 * and registerUser have empty bodies.
 */
package com.oblatia.hwpushsdk.channel;

import android.content.Context;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.hwpushsdk.client.HuaweiPushClient;
import com.oblatia.hwpushsdk.manager.HwPushManager;
import com.oblatia.pushsdk.PushChannel;
import com.oblatia.pushsdk.callback.PushClientListener;

public class PushCallback implements PushChannel {

    private Context context = AppContextHolder.getContext();

    HuaweiPushClient huaweiClient = HuaweiPushClient.getInstance();

    @Override
    public void init(PushClientListener listener) {
        // The listener is stored on the manager before connecting because HuaweiPushClient reads
        // it from there when reporting results.
        HwPushManager.getInstance().setListener(listener);
        huaweiClient.connect();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void registerUser(long uid, boolean doFlush) {

    }
}
