/*
 * Supplies the push content provider base with the channel entry held by the HwPushManager
 * singleton, read anew at each createChannel call.
 */
package com.oblatia.hwpushsdk;

import com.oblatia.hwpushsdk.manager.HwPushManager;
import com.oblatia.pushsdk.ChannelEntry;
import com.oblatia.pushsdk.PushSdkContentProvider;

public class HwPushContentProvider extends PushSdkContentProvider {

    @Override
    public ChannelEntry createChannel() {
        return HwPushManager.getInstance().channelEntry;
    }
}
