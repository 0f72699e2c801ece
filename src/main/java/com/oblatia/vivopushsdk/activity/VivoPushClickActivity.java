/*
 * Handles a tap on a Vivo push notification: onCreate reads the message id and the Base64 payload
 * from the launching intent, decodes the payload into a click-flagged PushMsgModel and hands it to
 * PushBroadcastManager under the Vivo channel's push type. The activity shows no content of its
 * own and finishes at the end of onCreate, whether or not handling succeeded.
 */
package com.oblatia.vivopushsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.util.Base64Util;
import com.oblatia.pushsdk.client.PushBroadcastManager;
import com.oblatia.pushsdk.model.BaseBizMsgModel;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.vivopushsdk.client.VivoPushChannel;

/**
 * Provides a public startup entry for the host notification click events.
 */
public class VivoPushClickActivity extends VelmefenActivity {
    private static final String LOG_TAG = "VivoPushClickActivity";

    /**
     * Keeps both the decoded text and the raw Base64 in the model; any exception from decoding,
     * building or dispatching is printed and swallowed, so a bad payload drops the click without
     * failing the activity.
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
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        try {
            LogUtils.info(LOG_TAG, "vivo push点击跳转到了VivoPushClickActivity");

            if (getTitleBar() != null) {
                getTitleBar().setCustomTitleBar(-1);
            }

            Intent intent = getIntent();
            if (null != intent) {
                // A missing id extra yields 0, which is passed on as the string "0".
                long messageID = intent.getLongExtra("vivo_push_messageId", 0);
                String contentClick = intent.getStringExtra("vivo_data");

                // A missing payload is replaced by an empty string so the decode call never
                // receives null.
                if (contentClick == null) {
                    contentClick = "";
                }
                LogUtils.info(LOG_TAG, "onNotificationMessageClicked通知栏点击： msgId " + messageID + " ;contentClick=" + contentClick);

                handleClickMessage(messageID + "", contentClick);

                LogUtils.info(LOG_TAG, "intent整体数据：" + intent.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sits outside the try so the activity closes even when reading the intent throws.
        finish();
    }
}
