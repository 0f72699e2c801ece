/*
 * Receives Huawei HMS push callbacks and passes them to the app's push layer. A data message is
 * parsed as JSON, and its Base64 payload is decoded. It is then sent out twice: once as a
 * pass-through broadcast through PushBroadcastManager, and once to the PushClientListener from
 * HwPushManager as an arrived message. Token and token-error callbacks from both overloads go into
 * two synchronized reporters. These keep per-instance state so that the same token, or a repeated
 * error, is not reported twice.
 */
package com.oblatia.hwpushsdk.receiver;

import android.os.Bundle;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.oblatia.framework.util.Base64Util;
import com.oblatia.hwpushsdk.manager.HwPushManager;
import com.oblatia.pushsdk.callback.PushClientListener;
import com.oblatia.pushsdk.client.PushBroadcastManager;
import com.oblatia.pushsdk.model.BaseBizMsgModel;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

public class HuaWeiPushReceiver extends HmsMessageService {
    private static final String LOG_TAG = "HuaWeiPushReceiver";
    /**
     * Last token passed on to the listener. It is used to skip repeat reports of the same value.
     */
    private String token;
    /**
     * Set after the first token error, so any later errors on this instance are only passed to
     * super.
     */
    private boolean tokenErrorReported;
    /**
     * Fixed code sent with every token failure. It is not taken from the exception.
     */
    private int errorCode = -10086;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        try {
            String messageString = message.getData();
            // optString returns an empty string when "msgId" or "payload" is missing. If the JSON
            // cannot be parsed, the catch skips both the broadcast and the listener report.
            JSONObject jsonObject = new JSONObject(messageString);
            String msgId = jsonObject.optString("msgId");
            String msgContent = jsonObject.optString("payload");
            // The decoded text is the model's content, and the undecoded Base64 string is kept as
            // its raw data. A decode failure here also skips both steps.
            dispatchPassThroughMsg(msgId, new String(Base64Util.decode(msgContent)), msgContent);
            // This still runs if the broadcast failed, because dispatchPassThroughMsg catches its
            // own exceptions.
            reportNotification(msgId, msgContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dispatchPassThroughMsg(String msgId, String msgContent, String rawData) {
        try {
            LogUtils.debug("PushSDK", "华为收到透传数据：" + msgContent);
            BaseBizMsgModel baseBizMsgModel = new PushMsgModel(msgContent, rawData);
            baseBizMsgModel.msg_id = msgId;
            broadcastMsg(baseBizMsgModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void reportToken(String token) {
        try {
            // Empty tokens are ignored. A token equal to the stored one is not reported again. For
            // example, "abc" followed by "abc" reports once, and a later "xyz" reports again.
            if (StringUtils.isNotEmpty(token) && !token.equals(this.token)) {
                // The token is stored before the listener is called, so it counts as reported even
                // when no listener is set.
                this.token = token;
                PushClientListener pushClientListener = HwPushManager.getInstance().getPushCallback();
                if (null != pushClientListener) {
                    pushClientListener.onRegisterSuccess(token, HwPushManager.getInstance().getPushType());
                }
                LogUtils.info(LOG_TAG, "onRegSuccess：" + token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void reportTokenError(int errorCode) {
        // The flag is set before the listener check, so an error that arrives while no listener is
        // set is never reported later.
        if (!this.tokenErrorReported) {
            this.tokenErrorReported = true;
            LogUtils.error(LOG_TAG, "onTokenError errorCode=" + errorCode);
            PushClientListener pushClientListener = HwPushManager.getInstance().getPushCallback();
            if (null != pushClientListener) {
                pushClientListener.onRegisterFailed("errorCode =" + errorCode, HwPushManager.getInstance().getPushType());
            }
        }
    }

    private void reportNotification(String msgId, String msgContent) {
        try {
            // Decodes the payload again here instead of reusing the text from onMessageReceived,
            // so this method only needs the raw Base64.
            String parseContent = new String(Base64Util.decode(msgContent));
            PushMsgModel model = new PushMsgModel(parseContent, msgContent);
            model.msg_id = msgId;
            // Marks the model with pushChange 7 for the listener. The pass-through model does not
            // get this value.
            model.pushChange = 7;
            PushClientListener listener = HwPushManager.getInstance().getPushCallback();
            if (listener != null) {
                listener.onMessageArrived(model, HwPushManager.getInstance().getPushType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void broadcastMsg(BaseBizMsgModel msg) {
        try {
            // Failures are logged and swallowed so that one bad broadcast does not stop the
            // listener report.
            PushBroadcastManager.getInstance().sendSocketData(msg, HwPushManager.getInstance().getPushType());
        } catch (Exception exception) {
            exception.printStackTrace();
            LogUtils.debug("PushSDK", "华为透传消息广播发送异常:" + exception.getMessage());
        }
    }

    @Override
    public void onNewToken(String token) {
        // super is called first, and then the token goes through the same dedup path as the Bundle
        // overload.
        super.onNewToken(token);
        reportToken(token);
        LogUtils.info(LOG_TAG, "onNewToken(a)：" + (!StringUtils.isNotEmpty(token) ? "token是空" : token));
    }

    @Override
    public void onTokenError(Exception e) {
        super.onTokenError(e);
        // Both onTokenError overloads report the same fixed errorCode, and only the first call per
        // instance reaches the listener.
        reportTokenError(this.errorCode);
    }

    @Override
    public void onTokenError(Exception e, Bundle bundle) {
        super.onTokenError(e, bundle);
        reportTokenError(this.errorCode);
    }

    @Override
    public void onNewToken(String token, Bundle bundle) {
        super.onNewToken(token, bundle);
        reportToken(token);
        LogUtils.info(LOG_TAG, "onNewToken(a,b)：" + (!StringUtils.isNotEmpty(token) ? "token是空" : token));
    }
}
