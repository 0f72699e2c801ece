/*
 * Handles one socket delivery, given as a data type plus an Intent whose socket_data extra holds
 * the payload. handle switches on the data type and casts the extra to the payload type that case
 * expects. Push messages go through handlePushMessage into the inherited MessageProcessor flow,
 * chat and offline chat go to the dispatch helpers, and status models go to handleStatus. handle
 * catches and prints any exception, including a cast that does not match the extra, so a bad
 * delivery is not passed on to the caller.
 */
package com.oblatia.taking.doctor.message.socket;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.oblatia.framework.util.Base64Util;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.pushsdk.model.SocketOperationKey;
import com.oblatia.pushsdk.model.StatusModel;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.taking.doctor.message.MessageProcessor;
import com.oblatia.taking.doctor.message.model.PeerModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SocketProcessor extends MessageProcessor {
    private static final String TAG = "SocketProcessor";
    private int dataType;
    private Intent intent;
    /**
     * Source value set for each push message that handlePushMessage passes on, before process
     * runs.
     */
    public static final int PUSH_EVENT_TYPE = 8;

    public SocketProcessor(Context context, int dataType, Intent intent) {
        this.context = context;
        this.dataType = dataType;
        this.intent = intent;
    }

    /**
     * Drops null models, empty JSON and any message whose msg_type is feed_card. Each remaining
     * message is rebuilt as a new PushMsgModel from the JSON and its Base64 encoding (from the
     * platform default charset bytes), and keeps the original msg_id.
     */
    private void handlePushMessage(PushMsgModel pushMsgModel) {
        try {
            if (pushMsgModel == null) return;
            if (TextUtils.isEmpty(pushMsgModel.jsonString)) return;
            JSONObject object = new JSONObject(pushMsgModel.jsonString);
            if (object.has("msg_type")) {
                String msgType = object.optString("msg_type");
                if ("feed_card".equals(msgType)) return;
            }
            PushMsgModel msg = new PushMsgModel(pushMsgModel.jsonString, new String(Base64Util.encode(pushMsgModel.jsonString.getBytes())));
            msg.msg_id = pushMsgModel.msg_id;
            // pushMsg is overwritten on each call, so messages from a batch are processed strictly
            // one at a time.
            pushMsg = msg;
            setSource(PUSH_EVENT_TYPE);
            process();//消息处理逻辑
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleStatus(StatusModel model) {
        if (model == null) return;
        try {
            LogUtils.d(TAG, " 接收器handleStatusModel ：" + model.status);
            int status = model.status;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @Cost
    public void handle() {
        Log.d("dynamic", "execute ");
        try {
            // Cases 1 and 2 are single and batched push messages, 10 and 11 are an incoming chat
            // and its response, 12 is offline chat, and 40 is a status model. Any other data type
            // does nothing.
            switch (dataType) {
                case 1: {//接收自定义消息
                    PushMsgModel pushMsgModel = (PushMsgModel) intent.getSerializableExtra("socket_data");
                    handlePushMessage(pushMsgModel);
                    break;
                }
                case 10: {//接收聊天消息
                    PeerModel peerModel = (PeerModel) intent.getSerializableExtra("socket_data");
                    dispatchChat(SocketOperationKey.RECEIVE_CHAT_MSG, peerModel);
                    break;
                }
                case 11: {//接收聊天消息反馈
                    PeerModel peerModel = (PeerModel) intent.getSerializableExtra("socket_data");
                    dispatchChat(SocketOperationKey.RECEIVE_CHAT_RESPONE_MSG, peerModel);
                    break;
                }
                case 2: {//接收推送消息列表
                    ArrayList<PushMsgModel> pushMsgModels = (ArrayList<PushMsgModel>) intent.getSerializableExtra("socket_data");
                    // A null batch is skipped; each element goes through the same filter and
                    // processing as a single push message.
                    if (pushMsgModels != null) {
                        for (PushMsgModel pushModel : pushMsgModels) {
                            handlePushMessage(pushModel);
                        }
                    }
                    break;
                }
                case 40: {//状态代码
                    StatusModel statusModel = (StatusModel) intent.getSerializableExtra("socket_data");
                    handleStatus(statusModel);
                    break;
                }
                case 12: {
                    List<PeerModel> peerModels = (List<PeerModel>) intent.getSerializableExtra("socket_data");
                    // Offline chat is dispatched only for a non-null, non-empty list.
                    if (peerModels != null && peerModels.size() > 0) {
                        dispatchOfflineChat(SocketOperationKey.RECEIVE_CHAT_OFFLINE_MSG, peerModels);
                    }
                    break;
                }
                case 110: {
                    ArrayList<PushMsgModel> pushMsgModels = (ArrayList<PushMsgModel>) intent.getSerializableExtra("socket_data");
                    if (pushMsgModels != null) {
                        for (PushMsgModel pushModel : pushMsgModels) {
                            //暂不处理
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dispatchChat(final SocketOperationKey operationKey, final PeerModel peerModel) {

    }

    private void dispatchOfflineChat(final SocketOperationKey operationKey, final List<PeerModel> peerModels) {

    }


}
