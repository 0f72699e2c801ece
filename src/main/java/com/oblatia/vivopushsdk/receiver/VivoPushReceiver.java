/*
 * Receives Vivo SDK callbacks for notification clicks and registration ids; a click's vivo_data
 * payload is Base64-decoded into a click-flagged PushMsgModel and sent through
 * PushBroadcastManager with the Vivo push type, following the same steps as VivoPushClickActivity.
 */
package com.oblatia.vivopushsdk.receiver;

import android.content.Context;

import com.oblatia.framework.util.Base64Util;
import com.oblatia.pushsdk.client.PushBroadcastManager;
import com.oblatia.pushsdk.model.BaseBizMsgModel;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.vivopushsdk.client.VivoPushChannel;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

@Deprecated
public class VivoPushReceiver extends OpenClientPushMessageReceiver {
    private static final String LOG_TAG = "MYPUSH-VivoPushReceiver";

    /**
     * Any exception from decoding, model construction or dispatch is printed and swallowed, so a
     * malformed payload produces no message.
     */
    private void handleClickMessage(String msgId, String contentClick) {
        try {
            String msgContent = new String(Base64Util.decode(contentClick));
            BaseBizMsgModel msgModel = new PushMsgModel(msgContent, contentClick);
            msgModel.msg_id = msgId;
            msgModel.setClick(true);

            dispatchClickModel(msgModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dispatchClickModel(BaseBizMsgModel msgModel) {
        PushBroadcastManager.getInstance().sendSocketData(msgModel, VivoPushChannel.getInstance().getPushType());
    }


    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        String skipContent = msg.getSkipContent();
        String contentClick = msg.getParams().get("vivo_data");
        LogUtils.info(LOG_TAG, "onNotificationMessageClicked通知栏点击： msgId " + msg.getMsgId() + " ;content=" + skipContent + " ;contentClick=" + contentClick);

        // A missing vivo_data entry becomes an empty string before decoding.
        if (contentClick == null) {
            contentClick = "";
        }

        handleClickMessage(msg.getMsgId() + "", contentClick);
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        // Only logs the id; VivoPushRegistrar reads the id itself through PushClient.getRegId and
        // reports it to the listener.
        LogUtils.info(LOG_TAG, "onReceiveRegId regId = " + regId);
    }
}
