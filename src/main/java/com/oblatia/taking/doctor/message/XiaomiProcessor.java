/*
 * Processor for push messages from the SDK or the socket. A tapped message becomes an intent for
 * NotificationTranslucentActivity. If the app is not in the foreground, the main activity is
 * started first and that intent is parked in PendingIntentCache. Any other message takes the
 * shared process path.
 */
package com.oblatia.taking.doctor.message;

import android.content.Intent;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.taking.doctor.message.manager2.MessageStateManager;
import com.oblatia.taking.doctor.message.manager.PendingIntentCache;
import com.oblatia.taking.doctor.message.model.MessagePushModel;

public class XiaomiProcessor extends MessageProcessor {
    private static final String TAG = "XiaomiProcessor";

    public XiaomiProcessor(PushMsgModel pushMsg) {
        // Uses the application context, which is why every intent started from here carries
        // NEW_TASK.
        this.context = AppContextHolder.getContext();
        this.pushMsg = pushMsg;
    }

    @Override
    @Cost
    public void handle() {
        if (pushMsg.isClick()) {
            LogUtils.warn(TAG, "execute push click");
            MessagePushModel model = new MessagePushModel(pushMsg.jsonString, pushMsg.jsonStringBase64);
            Intent homeIntent = null;
            // Only a background app gets the main activity started ahead of the notification
            // screen.
            if (!MessageStateManager.getInstance().isForeground()) {
                homeIntent = createMainActivityIntent();
            }
            Intent targetIntent = NotificationTranslucentActivity.getNotifyIntent(AppContextHolder.getContext(), model);
            if (targetIntent != null) {
                targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The extras carry the source channel, the message serial number, and the model a
                // second time under another key.
                targetIntent.putExtra("pushClientType", getSource());
                targetIntent.putExtra("sn", pushMsg.getMsgSn());
                targetIntent.putExtra("MESSAGE_MODEL_KEY", model);
            }
            if (homeIntent != null) {
                // Parked in the cache rather than started, so only the main activity is launched
                // now.
                PendingIntentCache.getInstance().pushIntent(targetIntent);
                context.startActivity(homeIntent);
            } else if (targetIntent != null) {
                context.startActivity(targetIntent);
            }
        } else {
            process();
        }
    }

    /**
     * CLEAR_TOP with NEW_TASK brings an existing main activity forward and removes any activities
     * above it in its task.
     */
    public Intent createMainActivityIntent() {
        Intent intent = new Intent();
        intent.setClassName(AppContextHolder.getContext().getPackageName(),"com.oblatia.taking.doctor.MainActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
}
