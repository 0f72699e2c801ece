/*
 * Facade singleton over SocketManager. Most methods forward unchanged; login adds a same-user
 * check, and sendMessageWithCallback links a raw send to SocketManagerController's timeout
 * registry. On construction it registers itself as a SocketManager listener and registers a
 * QuavoLixSocketReceiver for a local broadcast action. Listener events are forwarded to the single
 * delegate set by setListener, and KVS events update SyncCacheManager first. appContext is read
 * from AppContextHolder at construction, so init relies on that context existing when getInstance
 * is first called.
 */
package com.oblatia.socketsdk;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.socketsdk.model.BaseChatModel;

import java.util.List;

/**
 * <p/>
 * socket控制器 包含Socket方面的实现 包含超时时间的处理
 */

public class SocketManagerHelper extends SocketReceiverListener {

    private static final String LOG_TAG = "SocketManagerHelper";
    private boolean closing = false;
    /**
     * Holds only one delegate; setListener replaces it, and null silences forwarding.
     */
    private SocketReceiverListener listener;
    private Context appContext;

    private synchronized void prepare() {
    }

    public void removeListener(SocketReceiverListener listener) {
        SocketManager.getInstance().removeListener(listener);
    }

    @Override
    public void onError(int error, String title, String describe) {
        if (listener != null) {
            listener.onError(error, title, describe);
        }
    }

    @Override
    public void onStateChanged(int state) {
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    @Override
    public void onKvsEvent(int type, String key, byte[] value) {
        // The cache is updated even when no delegate is set, and before the delegate sees the
        // event.
        SyncCacheManager.getInstance().receiveSync(type, key, value);

        if (listener != null) {
            listener.onKvsEvent(type, key, value);
        }

    }

    @Override
    public void onMessage(int messageType, String message) {
        //收到消息
        super.onMessage(messageType, message);
        if (listener != null) {
            listener.onMessage(messageType, message);
        }
    }

    public void blockUsers(String sn, List<String> block_users) {
        SocketManager.getInstance().blockUsers(sn, block_users);
    }

    public String decrypt(String res) {
        return SocketManager.getInstance().decrypt(res);
    }

    public void sendBlockVersion(String sn, String block_version) {
        SocketManager.getInstance().sendBlockVersion(sn, block_version);
    }

    public String getDeviceToken() {
        return SocketManager.getInstance().getDeviceToken();
    }

    public int getLoginStatus() {
        return SocketManager.getInstance().getLoginStatus();
    }

    public String getSerialNumber() {
        return SocketManager.getInstance().getSerialNumber();
    }

    public String createVirtualUserToken(String kv, String uid, long timestamp) {
        return SocketManager.getInstance().createVirtualUserToken(kv, uid, timestamp);

    }

    public void addListener(SocketReceiverListener listener) {
        SocketManager.getInstance().addListener(listener);
    }

    public void unblockUsers(String sn, List<String> block_users) {
        SocketManager.getInstance().unblockUsers(sn, block_users);
    }

    /**
     * 发送聊天消息
     *
     */
    public int sendChatMessage(BaseChatModel baseChatModel) {
        return SocketManager.getInstance().sendChatMessage(baseChatModel);
    }

    /**
     * 发送公众服务消息
     *
     */
    public int sendPublicServiceMessage(BaseChatModel baseChatModel) {
        return SocketManager.getInstance().sendPublicServiceMessage(baseChatModel);
    }

    //专门用于CMD来判断是否动态
    public int sendDynamicPing() {
        return SocketManager.getInstance().sendDynamicPing();
    }

    public int sendRaw(String message) {
        return SocketManager.getInstance().sendRaw(message);
    }

    /**
     * 发送消息，发送成功后登记超时回调
     *
     * @param sn       # 对应发送数据这里metadata # 对应的sn
     * @param message  # 需要发送的消息题 { msgs:[ { data:[ { sn: senData: }]}]}
     */
    public void sendMessageWithCallback(String sn, String message, TimedCallback callback) {
        int res = SocketManager.getInstance().sendRaw(message);
        // A result of 0 counts as sent, and the timeout is registered only then. An empty message
        // never gets here, because sendRaw returns -1 for it and leads to -10001; so -10002 in
        // practice means an empty sn.
        if (res == 0) {
            if (StringUtils.isNotEmpty(sn) && StringUtils.isNotEmpty(message) && callback != null) {
                SocketManagerController.getInstance().scheduleTimeout(sn, callback);
            } else if (callback != null) {
                callback.onResult(res, -10002, -1, "sn为空或者message为空", "");
            }
        } else {
            if (callback != null) {
                // res is the client result, or -1 before init or on error.
                callback.onResult(res, -10001, -1, "发送失败：" + res, "");
            }
        }
    }

    public void setListener(SocketReceiverListener listener) {
        this.listener = listener;
    }

    public void init() {
        prepare();
        // Uses the context captured in the constructor.
        SocketManager.getInstance().init(appContext);
    }

    public void initWithDeviceType(int deviceType) {
        SocketManager.getInstance().initWithDeviceType(appContext, deviceType);
    }
    public void reconnect() {
        SocketManager.getInstance().reconnect();
    }


    /**
     * 登录时需要跟当前用户ID比较,相同且已登录时不再登录,不相同需要先登出
     */
    public void login(long userId) {
        // For the same user, status 1 or 2 counts as logged in; any other status, e.g. 3 for user
        // 42, goes straight to loginUser(42). For a different user, logout runs first: it sets
        // status 4 and loggedOut, and loginUser then clears loggedOut.
        if (SocketManager.getInstance().getUserId() == userId) {
            if (getLoginStatus() == 2 || getLoginStatus() == 1) {
                LogUtils.debug(LOG_TAG, "====》已登录,无需再登录");
                return;
            }
        } else {
            SocketManager.getInstance().logout();
        }
        SocketManager.getInstance().loginUser(userId);

    }

    public void logout() {
        SocketManager.getInstance().logout();

    }

    /**
     * 单例
     */
    private static class SocketManagerHelperHolder {
        static SocketManagerHelper instance = new SocketManagerHelper();
    }

    public static SocketManagerHelper getInstance() {
        return SocketManagerHelperHolder.instance;
    }

    /**
     * Registers itself as a SocketManager listener and registers a QuavoLixSocketReceiver for the
     * local broadcast action. Both stay for the singleton's lifetime.
     */
    private SocketManagerHelper() {
        SocketManager.getInstance().addListener(this);//这句是核心，add进去自己
        appContext = AppContextHolder.getContext();
        IntentFilter filters = new IntentFilter();
        filters.addAction("com.velmefen.socket.intent.RECEIVE");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(new QuavoLixSocketReceiver(), filters);
    }


}
