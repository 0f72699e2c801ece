/*
 * Supplies the push channel to the base provider by returning the clientAdapter field of the
 * shared OppoPushClient singleton.
 */
package com.oblatia.oppopushsdk;

import com.oblatia.oppopushsdk.client.OppoPushClient;
import com.oblatia.pushsdk.ChannelEntry;
import com.oblatia.pushsdk.PushSdkContentProvider;

public class OppoPushContentProvider extends PushSdkContentProvider {
	@Override
	public ChannelEntry createChannel() {
		return OppoPushClient.getInstance().clientAdapter;
	}
}
