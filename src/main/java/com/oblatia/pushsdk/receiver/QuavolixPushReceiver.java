package com.oblatia.pushsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblatia.pushsdk.callback.PushCallbackDispatcher;
import com.oblatia.pushsdk.callback.PushMessageCache;
import com.oblatia.pushsdk.client.PushBroadcastManager;

/**
 * Takes the in-app "action_socket_data" broadcasts the channels send (PushBroadcastManager) and
 * hands each intent to the push callbacks, with its channel. An intent that comes before any
 * callback (or before the primary one) is kept and replayed when one is set.
 */
public class QuavolixPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int pushClientType = intent.getIntExtra(PushBroadcastManager.pushType, -1);
        PushCallbackDispatcher dispatcher = PushCallbackDispatcher.getInstance();
        if (dispatcher.getPrimaryCallback() == null) {
            PushMessageCache.getInstance().cacheOldMessage(pushClientType, intent);
        }
        if (dispatcher.getCallbacks().isEmpty()) {
            PushMessageCache.getInstance().cacheMessage(pushClientType, intent);
        }
        dispatcher.dispatchIntent(pushClientType, intent);
    }
}
