/*
 * Connects the socket SDK to the app and wraps outgoing chat, public-service and raw messages into
 * SDK calls. As the listener registered with SocketManagerHelper, it forwards errors to
 * SocketReceiver and posts a MessageUpdateEvent on every connection state change. The single
 * instance is created lazily through a holder class, and its constructor does the registration.
 * Socket callbacks therefore reach this class only after getInstance has been called once.
 */
package com.oblatia.taking.doctor.message.socket;

import com.oblatia.socketsdk.SocketManagerHelper;
import com.oblatia.socketsdk.SocketReceiverListener;
import com.oblatia.socketsdk.model.BaseChatModel;
import com.oblatia.taking.doctor.message.event.MessageUpdateEvent;
import com.oblatia.taking.doctor.message.model.ChatModel;

import org.greenrobot.eventbus.EventBus;

public class SocketController extends SocketReceiverListener {
    private static final String TAG = "SocketController";

    private static class SocketControllerHolder {
        static SocketController instance = new SocketController();
    }

    public static SocketController getInstance() {
        return SocketControllerHolder.instance;
    }

    @Override
    public void onError(int operationCode, String error, String key) {
        super.onError(operationCode, error, key);
        SocketReceiver.getInstance().dispatchAsync(operationCode, error, key);//分发错误消息
    }

    @Override
    public void onStateChanged(int state) {
        super.onStateChanged(state);
        try {
            // Every state value posts the same event with a null payload, so subscribers refresh
            // without being told the new state.
            MessageUpdateEvent event = new MessageUpdateEvent(null);
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onKvsEvent(int code, String content, byte[] data) {
        super.onKvsEvent(code, content, data);

    }

    @Override
    public void onMessage(int code, String message) {
        super.onMessage(code, message);
    }

    /**
     * 发送点对点的聊天消息接口
     *
     * @param chatModel
     * @return
     */
    public int sendChat(ChatModel chatModel) {
        // Returns -1 for a null model without calling the SDK. Otherwise it sends to the model's
        // own msg_to and returns the SDK's result.
        if (null == chatModel) return -1;
        return sendChatTo(chatModel.msg_to, chatModel);
    }

    /**
     * 发送点对点的聊天消息接口
     *
     * @param accountId
     * @param chatModel
     * @return
     */
    public int sendChatTo(String accountId, ChatModel chatModel) {
        if (null == chatModel) return -1;
        // Only the recipient, the serial number and the model's send JSON are copied into the SDK
        // model.
        BaseChatModel model = new BaseChatModel();
        model.setMsgTo(accountId);//对方账号ID
        model.setSn(chatModel.sn);
        model.setChatData(chatModel.getSendJsonString());
        return SocketManagerHelper.getInstance().sendChatMessage(model);
    }

    /**
     * 通过服务通道发送聊天消息
     *
     * @param chatModel
     * @return
     */
    public int sendChatDirect(ChatModel chatModel) {
        if (null == chatModel) return -1;
        BaseChatModel model = new BaseChatModel();
        model.setMsgTo(chatModel.msg_to);//对方用户ID
        model.setSn(chatModel.sn);
        model.setChatData(chatModel.getSendJsonString());
        // Builds the same SDK model as sendChatTo, but sends it through the public-service channel
        // and always addresses it to the model's msg_to.
        return SocketManagerHelper.getInstance().sendPublicServiceMessage(model);
    }

    public int sendRaw(String rawString) {
        return SocketManagerHelper.getInstance().sendRaw(rawString);
    }

    //断开链接
    public void disconnect(){
        SocketManagerHelper.getInstance().logout();
    }

    private SocketController() {
        SocketManagerHelper.getInstance().setListener(this);
    }
}
