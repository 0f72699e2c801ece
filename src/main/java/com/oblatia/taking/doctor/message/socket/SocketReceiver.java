/*
 * Parses JSON text received over a socket, turns each message into a model chosen by its numeric
 * "type" field, and hands the result to the main thread. Callers enter through dispatchAsync,
 * which runs the parsing as a task through AsyncTaskHelper, and dispatchReceivedData then routes
 * each message to one handler per type. Handlers other than the type-33 logger end in
 * broadcastModel or broadcastData, which wrap the model in an Intent under the "socket_data" extra
 * and post it to the main looper. There, SocketProcessor handles it unless the type is 90 or 100,
 * and then every registered SocketDataListener receives it. Types 2 and 12 keep state between
 * calls: their parts are collected in pending lists until a part arrives whose offline_leftsize is
 * 0.
 */
package com.oblatia.taking.doctor.message.socket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.util.Base64Util;
import com.oblatia.pushsdk.model.BaseBizMsgModel;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.pushsdk.model.StatusModel;
import com.oblatia.sdk.common.taskold.AsyncTaskHelper;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.taking.doctor.message.model.ChatModel;
import com.oblatia.taking.doctor.message.model.PeerModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收并处理socket发送过来的消息
 */
public class SocketReceiver {

    private static final String TAG = "MYPUSH-SocketReceiver";

    /**
     * Registered callbacks, kept free of duplicates by addListener and called in insertion order
     * by notifyListeners on the main thread.
     */
    private ArrayList<SocketDataListener> listeners = new ArrayList<>();

    /**
     * Models from type-2 batch parts, collected until a part reports offline_leftsize 0 and then
     * flushed as one list; the list itself is the lock object for this.
     */
    private final ArrayList<BaseBizMsgModel> pendingMessageList = new ArrayList<>();

    /**
     * Same role as pendingMessageList, but for type-12 offline batches of PeerModel, locked on
     * itself.
     */
    private final ArrayList<PeerModel> pendingOfflineMessages = new ArrayList<>();

    /**
     * Read once, when the singleton is built, and used only for its package name in outgoing
     * Intents.
     */
    private Context context = AppContextHolder.getContext();

    /**
     * Returns the one shared instance, so listeners and pending batch lists are shared by every
     * caller.
     */
    public static SocketReceiver getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and Java class
     * initialization makes that creation happen once even across threads.
     */
    private static class SingletonHolder {

        static SocketReceiver INSTANCE = new SocketReceiver();

    }

    private SocketReceiver() {

    }

    /**
     * Callback for parsed socket events; implementations are registered with addListener.
     */
    public interface SocketDataListener {

        /**
         * Called on the main thread after SocketProcessor, with the Intent whose "socket_data"
         * extra holds the model and eventType set to the message's type code, such as 2 or 60.
         */
        void handleMessageDataDetail(Intent intent, int eventType);
    }

    /**
     * 分发活动的接收数据
     */
    private void dispatchReceivedData(int what, String from, String jsonObj) {
        // Only JSONException is caught here, so a malformed message is printed and dropped without
        // reaching any handler.
        try {
            JSONObject jsonData = new JSONObject(jsonObj);
            // A missing or non-numeric "type" reads as 0, which matches no case, so the message is
            // silently ignored; unknown codes are ignored the same way.
            int type = jsonData.optInt("type");
            LogUtils.log(TAG, "Socket收到数据：" + jsonObj + "==>type为：" + type);

            switch (type) {
                // Type 33 is only logged and never reaches SocketProcessor or listeners.
                case 33:
                    logReceivedData(type, jsonData);
                    break;
                case 30://客户端版本
                    handleVersionCode(type, jsonData);
                    break;
                case 90://推送消息
                    handlePushMessage(jsonObj, from);
                    break;
                case 100://自定义消息
                    handleCustomMessage(jsonObj, from);
                    break;
                case 110://多个类型的消息放在一个msgs里
                    handleMixedMessages(jsonObj, from);
                    break;
                case 1://推送单条消息
                    handleSinglePushMessage(jsonObj, from);
                    break;
                case 2://批量消息
                    handleMessageList(jsonObj, from);
                    break;
                case 10:
                    handlePeerMessage(jsonObj, from);
                    break;
                case 11:
                    handlePeerUpdate(jsonObj, from);
                    break;
                case 12:
                    handleOfflineMessages(jsonObj, from);
                    break;
                case 40:
                    handleStatusMessage(jsonObj, from);
                    break;
                case 60:
                    handleChatStatus(type, jsonData);
                    break;
                case 61:
                    handleChatBlockUpdate(jsonData);
                    break;
                case 62:
                    handleBlockUsers(jsonData);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 限制回话
     */
    private void handleChatStatus(int type, JSONObject jsonObj) {
        // Missing keys read as "" or 0 rather than failing, so a ChatModel is always broadcast,
        // even for an empty message.
        String sn = jsonObj.optString("sn");
        int msg_status = jsonObj.optInt("status");
        String block_version = jsonObj.optString("block_version");
        ChatModel chatModel = new ChatModel();
        chatModel.sn = sn;
        chatModel.msg_status = msg_status;
        chatModel.block_version = block_version;
        // Type 61 below builds the identical ChatModel from the same three keys; only the event
        // code passed on differs.
        broadcastData(chatModel, 60);
    }

    /**
     * 屏蔽用户列表
     */
    private void handleBlockUsers(JSONObject jsonObj) {
        try {
            String sn = jsonObj.optString("sn");
            int msg_status = jsonObj.optInt("status");
            String block_version = jsonObj.optString("block_version");
            JSONArray block_users = null;
            // Without "block_users" nothing is broadcast; if the key holds something other than an
            // array, getJSONArray throws and the catch below drops the message.
            if (jsonObj.has("block_users")) {
                block_users = jsonObj.getJSONArray("block_users");
            }
            if (block_users != null) {
                ChatModel chatModel = new ChatModel();
                chatModel.sn = sn;
                chatModel.msg_status = msg_status;
                // The whole array is passed on as its JSON text in content, e.g. [1,2] becomes the
                // string "[1,2]".
                chatModel.content = block_users.toString();
                chatModel.block_version = block_version;
                broadcastData(chatModel, 62);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 限制回话
     */
    private void handleChatBlockUpdate(JSONObject jsonObj) {
        String sn = jsonObj.optString("sn");
        int msg_status = jsonObj.optInt("status");
        String block_version = jsonObj.optString("block_version");
        ChatModel chatModel = new ChatModel();
        chatModel.sn = sn;
        chatModel.msg_status = msg_status;
        chatModel.block_version = block_version;
        broadcastData(chatModel, 61);
    }


    /**
     * 处理客户端版本
     */
    private void handleVersionCode(int type, JSONObject jsonObj) {
        try {
            String sn = jsonObj.optString("sn");
            int msg_status = jsonObj.optInt("status");
            // The version string travels in the generic content field of ChatModel under event
            // code 30.
            String vercode = jsonObj.optString("vercode");
            ChatModel chatModel = new ChatModel();
            chatModel.sn = sn;
            chatModel.msg_status = msg_status;
            chatModel.content = vercode;
            broadcastData(chatModel, 30);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logReceivedData(int type, JSONObject jsonObj) {
        try {
            // Logging is the whole handling for type 33.
            LogUtils.log(TAG, "====》handleReceiveData :" + jsonObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理推送消息
     */
    private void handlePushMessage(String jsonObj, String from) {
        try {
            JSONObject jsonObject = new JSONObject(jsonObj);
            String dataStr = jsonObject.optString("data");
            if (dataStr == null) {
                return;
            }
            // optString returns a nested object's JSON text, so "data" may be an object or a
            // string holding JSON; a missing "data" gives "", which makes this constructor throw,
            // and the message is dropped.
            JSONObject dataJson = new JSONObject(dataStr);
            // The model gets the data part re-serialized, with the outer message's sn, to, id and
            // status copied on.
            BaseBizMsgModel model = new PushMsgModel(dataJson.toString(), from);
            model.setMsg_sn(jsonObject.optString("sn"));
            model.setMsg_to(jsonObject.optString("to"));
            model.setMsg_id(jsonObject.optString("id"));
            model.setStatus(jsonObject.optInt("status"));
            broadcastModel(model, 90);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理推送自定义消息
     */
    private void handleCustomMessage(String jsonObj, String from) {
        try {
            JSONObject jsonObject = new JSONObject(jsonObj);
            // Unlike type 90, the model is built from the whole raw message rather than its "data"
            // part.
            BaseBizMsgModel model = new PushMsgModel(jsonObj, from);
            model.setMsg_sn(jsonObject.optString("sn"));
            model.setMsg_to(jsonObject.optString("to"));
            model.setMsg_id(jsonObject.optString("id"));
            model.setStatus(jsonObject.optInt("status"));
            broadcastModel(model, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理多个类型的消息
     */
    private void handleMixedMessages(String jsonObj, String from) {
        try {
            JSONObject jsonObject = new JSONObject(jsonObj);
            ArrayList<BaseBizMsgModel> baseMsgs = new ArrayList<>();
            // One type-110 message can carry a top-level push and a "msgs" batch; both end up in
            // one list, the push first.
            if (jsonObject.has("data")) {//推送消息
                // The top-level push model receives the entire message text, including any "msgs"
                // array.
                BaseBizMsgModel model = new PushMsgModel(jsonObj, from);
                model.setMsg_sn(jsonObject.optString("sn"));
                model.setMsg_to(jsonObject.optString("to"));
                model.setMsg_id(jsonObject.optString("id"));
                model.setStatus(jsonObject.optInt("status"));
                baseMsgs.add(model);
            }

            if (jsonObject.has("msgs")) {//批量消息
                String sn = jsonObject.optString("sn");
                int status = jsonObject.optInt("status");
                int type = jsonObject.optInt("type");
                JSONArray msgs = jsonObject.optJSONArray("msgs");
                if (msgs != null) {
                    JSONObject msgJson;
                    // A batch element whose "data" is not JSON text makes new JSONObject throw,
                    // which abandons the whole message, so none of its models are sent.
                    for (int i = 0; i < msgs.length(); i++) {
                        msgJson = msgs.getJSONObject(i);
                        String dataStr = msgJson.optString("data");
                        JSONObject params = new JSONObject();
                        // Each element is repacked into a flat params object shaped like a single
                        // push message, with "from" taken from the inner data's from_id.
                        JSONObject dataJson = new JSONObject(dataStr);
                        params.put("data", dataJson.toString());
                        params.put("from", dataJson.optString("from_id"));
                        params.put("id", msgJson.optString("id"));
                        // sn + i is string concatenation, which gives each element its own sn:
                        // with sn "abc", elements 0 and 1 get "abc0" and "abc1".
                        params.put("sn", sn + i);
                        params.put("status", status);
                        params.put("time", msgJson.optString("time"));
                        params.put("to", msgJson.optString("to"));
                        params.put("type", type);
                        // getBytes uses the platform default charset, and the Base64 text of
                        // params is passed as the model's second constructor argument.
                        String base64data = new String(Base64Util.encode(params.toString().getBytes()));
                        BaseBizMsgModel model = new PushMsgModel(params.toString(), base64data);
                        model.setMsg_sn(sn + i);
                        model.setMsg_to(msgJson.optString("to"));
                        model.setMsg_id(msgJson.optString("id"));
                        model.setStatus(status);
                        baseMsgs.add(model);
                    }
                }
            }

            // The list is sent even when empty, e.g. when the message has neither "data" nor
            // "msgs".
            broadcastData(baseMsgs, 110);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理多个推送消息
     */
    private void handleMessageList(String jsonObj, String from) {
        try {
            ArrayList<BaseBizMsgModel> models = new ArrayList<>();
            JSONObject object = new JSONObject(jsonObj);
            // Number of batch parts still to come; it decides below whether this call flushes the
            // pending list.
            int oflen = object.optInt("offline_leftsize");
            String sn = object.optString("sn");
            String msgs = object.optString("msgs");
            // "msgs" is read as text and parsed again, so it may arrive as an array or as a string
            // holding one.
            if (!TextUtils.isEmpty(msgs)) {
                JSONArray msgJsons = new JSONArray(msgs);
                for (int i = 0; i < msgJsons.length(); i++) {
                    JSONObject jsonObject = msgJsons.getJSONObject(i);
                    // Each element's "data" may be an object or a string of JSON; optJSONObject
                    // returns null for the string form, which is then parsed.
                    JSONObject dataJson = jsonObject.optJSONObject("data");
                    if (dataJson == null) {
                        dataJson = new JSONObject(jsonObject.optString("data"));
                    }
                    BaseBizMsgModel model = new PushMsgModel(dataJson.toString(), from);
                    // sn, to, id and status come from the outer batch object, so every model from
                    // one part carries the same values.
                    model.setMsg_sn(sn);
                    model.setMsg_to(object.optString("to"));
                    model.setMsg_id(object.optString("id"));
                    model.setStatus(object.optInt("status"));
                    models.add(model);
                }
            }
            // Only the final part of the batch broadcasts: a positive offline_leftsize yields no
            // broadcast and its models are held until the final part, and a missing key reads as 0.
            synchronized (pendingMessageList) {
                pendingMessageList.addAll(models);
                if (oflen == 0) {//合并消息处理完毕
                    ArrayList<BaseBizMsgModel> all = new ArrayList<>(pendingMessageList);
                    pendingMessageList.clear();
                    broadcastData(all, 2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理推送单条消息
     */
    private void handleSinglePushMessage(String jsonObj, String from) {
        try {
            JSONObject jsonObject = new JSONObject(jsonObj);
            // Same object-or-string handling of "data" as in handleMessageList; a missing "data"
            // throws and drops the message.
            JSONObject dataJson = jsonObject.optJSONObject("data");
            if (dataJson == null) {//data为字符串
                dataJson = new JSONObject(jsonObject.optString("data"));
            }
            BaseBizMsgModel model = new PushMsgModel(dataJson.toString(), from);
            model.setMsg_sn(jsonObject.optString("sn"));
            model.setMsg_to(jsonObject.optString("to"));
            model.setMsg_id(jsonObject.optString("id"));
            model.setStatus(jsonObject.optInt("status"));
            broadcastModel(model, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理PEER消息
     */
    private void handlePeerMessage(String jsonObj, String from) {
        try {
            // PeerModel parses the raw text itself; any exception from it is printed and the
            // message dropped.
            PeerModel model = new PeerModel(jsonObj, from);
            broadcastModel(model, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理PEER消息更新
     */
    private void handlePeerUpdate(String jsonObj, String from) {
        try {
            PeerModel model = new PeerModel(jsonObj, from);
            broadcastModel(model, 11);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理离线消息
     */
    private void handleOfflineMessages(String jsonObj, String from) {
        try {
            ArrayList<PeerModel> models = new ArrayList<>();
            JSONObject object = new JSONObject(jsonObj);
            String sn = object.optString("sn");
            int status = object.optInt("status");
            // A missing offline_leftsize reads as 0, so a part without it flushes the pending
            // offline list at once.
            int oflen = object.optInt("offline_leftsize");
            int type = object.optInt("type");
            // optJSONArray returns null when "msgs" is absent or not an array; that part then adds
            // nothing but can still trigger a flush.
            JSONArray msgs = object.optJSONArray("msgs");
            if (msgs != null) {
                JSONObject msgJson;
                for (int i = 0; i < msgs.length(); i++) {
                    msgJson = msgs.getJSONObject(i);
                    String dataStr = msgJson.optString("data");
                    JSONObject params = new JSONObject();
                    JSONObject dataJson = new JSONObject(dataStr);
                    params.put("data", dataJson.toString());
                    params.put("from", dataJson.optString("from_id"));
                    params.put("id", msgJson.optString("id"));
                    // Unlike type 110, every element keeps the same unindexed sn.
                    params.put("sn", sn);
                    params.put("status", status);
                    params.put("time", msgJson.optString("time"));
                    params.put("to", msgJson.optString("to"));
                    params.put("type", type);
                    String base64data = new String(Base64Util.encode(params.toString().getBytes()));
                    BaseBizMsgModel model = new PushMsgModel(params.toString(), base64data);
                    model.setMsg_sn(sn);
                    model.setMsg_to(msgJson.optString("to"));
                    model.setMsg_id(msgJson.optString("id"));
                    model.setStatus(status);
                    // Only the PeerModel built from params and its Base64 text is collected and
                    // broadcast.
                    models.add(new PeerModel(sn, status, type, params.toString(), base64data));
                }
            }
            // Adding and flushing under one lock keeps a part that arrives during a flush from
            // being cleared unsent.
            synchronized (pendingOfflineMessages) {
                pendingOfflineMessages.addAll(models);
                if (oflen == 0) {//合并消息处理完毕
                    ArrayList<PeerModel> all = new ArrayList<>(pendingOfflineMessages);
                    pendingOfflineMessages.clear();
                    broadcastData(all, 12);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理状态消息
     */
    private void handleStatusMessage(String jsonObj, String from) {
        // No catch here, so any JSONException from StatusModel rises to the catch in
        // dispatchReceivedData.
        StatusModel model = new StatusModel(jsonObj, from);
        broadcastModel(model, 40);
    }

    /**
     * 在主线程发送广播
     */
    public void dispatchOnMainThread(final Intent intent, final int type) {
        // Posting to the main looper moves all processing and listener calls onto the UI thread,
        // in posting order.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (type != 100 && type != 90) {//自定义消息和推送消息不走socketProcessor
                    // SocketProcessor runs before the listeners, so they see the message after it
                    // has been handled there.
                    new SocketProcessor(AppContextHolder.getContext(), type, intent).handle();
                }
                notifyListeners(intent, type);
            }
        });
    }

    /**
     * 添加事件监听
     */
    public void addListener(SocketDataListener listener) {
        // Null is ignored rather than stored, so notifyListeners never calls a null listener.
        if (listener == null) {
            return;
        }
        // contains uses equals, so a listener already present is not added twice and is not
        // notified twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 移除事件监听
     */
    public void removeListener(SocketDataListener listener) {
        if (listener == null) {
            return;
        }
        // Null or an unregistered listener leaves the list unchanged.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void dispatchAsync(final int what, final String from, final String jsonObj) {
        // The JSON parsing runs as the AsyncTaskHelper task; onFinish does nothing, since all
        // output goes out through dispatchOnMainThread.
        AsyncTaskHelper.execute(AppContextHolder.getContext(), new AsyncTaskHelper.TaskCallback() {
            @Override
            public Object onExcute() {
                dispatchReceivedData(what, from, jsonObj);
                return null;
            }

            @Override
            public void onFinish(Object rst) {

            }
        });
    }


    public void broadcastModel(BaseBizMsgModel dataModel, int type) {
        Intent intent = new Intent();
        // The package restriction keeps the Intent within this app; the Intent goes straight to
        // SocketProcessor and the listeners on the main thread.
        intent.setPackage(context.getPackageName());
        intent.setAction("action_socket_data");
        Bundle bundle = new Bundle();
        // Receivers read the model back under the "socket_data" key, cast to the concrete class
        // for the event type.
        bundle.putSerializable("socket_data", dataModel);
        intent.putExtras(bundle);
        dispatchOnMainThread(intent, type);
    }

    /**
     * Used for ChatModel and for list payloads such as ArrayList, which is Serializable; it builds
     * the same Intent as broadcastModel.
     */
    public void broadcastData(Serializable data, int type) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("action_socket_data");
        Bundle bundle = new Bundle();
        bundle.putSerializable("socket_data", data);
        intent.putExtras(bundle);
        dispatchOnMainThread(intent, type);
    }

    //通知所有已注册监听事件的地方
    private void notifyListeners(Intent intent, int eventType) {
        // Listeners run in the order they were added, each receiving the same Intent instance.
        for (SocketDataListener listener : listeners) {
            listener.handleMessageDataDetail(intent, eventType);
        }
    }

}
