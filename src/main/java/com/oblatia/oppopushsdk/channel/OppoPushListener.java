/*
 * Push channel that, on init, hands the client listener to the OppoPushClient singleton and then
 * registers with the vendor push service using the app key and secret from the PushManager config.
 * Registration is skipped when the config is null or either value is empty. onStart and
 * registerUser do nothing.
 */
package com.oblatia.oppopushsdk.channel;

import android.content.Context;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.oppopushsdk.client.OppoPushClient;
import com.oblatia.oppopushsdk.manager.OppoPushManager;
import com.oblatia.pushsdk.PushChannel;
import com.oblatia.pushsdk.PushManager;
import com.oblatia.pushsdk.PushConfig;
import com.oblatia.pushsdk.callback.PushClientListener;
import com.oblatia.sdk.core.StringUtils;

public class OppoPushListener implements PushChannel {
	private Context appContext;

	public OppoPushListener() {
		appContext = AppContextHolder.getContext();
	}

	@Override
	public void init(PushClientListener callback) {
		// The listener is stored before register is called so that OppoPushManager's result
		// callbacks can find it.
		OppoPushClient.getInstance().setListener(callback);
		PushConfig pushConfig = PushManager.getInstance().getConfig();
		if (pushConfig != null && StringUtils.isNotEmpty(pushConfig.getOppoAppKey()) && StringUtils.isNotEmpty(pushConfig.getOppoSecret())) {
			OppoPushManager.getInstance().register(appContext,pushConfig.getOppoAppKey(),pushConfig.getOppoSecret());
		}
	}

	@Override
	public void onStart() {
	}

	@Override
	public void registerUser(long who, boolean fromForground) {
	}
}
