/*
 * Supplies the push SDK's content provider with the Vivo channel entry, read from the shared
 * VivoPushChannel singleton on each createChannel call.
 */
package com.oblatia.vivopushsdk;

import com.oblatia.pushsdk.PushSdkContentProvider;
import com.oblatia.pushsdk.ChannelEntry;
import com.oblatia.vivopushsdk.client.VivoPushChannel;

/**
 * Vivo推送的Provider接入
 */
public class VivoPushContentProvider extends PushSdkContentProvider {

    @Override
    public ChannelEntry createChannel() {
        return VivoPushChannel.getInstance().channelEntry;
    }
}
