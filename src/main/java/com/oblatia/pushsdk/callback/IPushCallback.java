/*
 * Receiver contract for push events: raw intents, parsed messages, alias confirmations and
 * registration ids, each tagged with the push client type except the registration id.
 */
package com.oblatia.pushsdk.callback;

import android.content.Intent;

import com.oblatia.pushsdk.model.PushMsgModel;

public interface IPushCallback {
    public void onPushMessage(int pushClientType, PushMsgModel pushMsgModel);

    public void onIntentMessage(int pushClientType, Intent intent);

    public void onAliasSet(int pushClientType, String alias);

    public void onRegIdReceived(String regID);
}
