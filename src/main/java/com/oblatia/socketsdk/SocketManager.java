/*
 * Singleton that owns one RTCClient and runs the push socket through it: initWithDeviceType
 * creates and configures the client once, login picks an auth header and logs in, and the send
 * methods wrap a JSON command in Base64 before handing it to the client. Server messages come in
 * through the RTCListener, go first to QuavoLixSocketReceiver and then to handleServerMessage. For
 * type 40 messages it updates loginStatus, re-requests authorization, or schedules a reconnect
 * with a growing delay. loginStatus, userId, lastUserId, loggedOut and disconnecting are shared
 * between these paths and the main-thread Runnables they post. Until init has set appContext and
 * rtcClient, login returns -1 and the sends fail.
 */
package com.oblatia.socketsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.oblatia.app.common.util.EnvConfig;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.app.UserManager;
import com.oblatia.framework.common.AppCommon;
import com.oblatia.framework.statistics.StatisticsAgent;
import com.oblatia.framework.statistics.StatisticsManager;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.framework.util.AppInfoUtil;
import com.oblatia.framework.util.Base64Util;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.common.taskold.AsyncTaskHelper;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetworkUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.socketsdk.model.BaseChatModel;
import com.rtc.RTCClient;
import com.rtc.RTCListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p/>
 * Socket管理类
 */

public class SocketManager {
    private static final String LOG_TAG = "MYPUSH-SocketManager";
    private Context appContext;
    /**
     * Chosen once from EnvConfig.isTestEnv when the class loads; login copies host and port into
     * tcpServerUrl and tcpServerPort on every call.
     */
    public final static String TCP_SERVER_HOST = EnvConfig.isTestEnv ? "203.0.113.10" : "socket-host.example";
    public final static int TCP_SERVER_PORT = EnvConfig.isTestEnv ? 3000 : 5000;

    private RTCClient rtcClient;
    private String tcpServerUrl;// 服务器地址
    private int tcpServerPort;// 服务器端口
    private long userId;//用户ID
    /**
     * Last status from a type 40 server message, or 4 as set by logout; login treats 2 as already
     * logged in.
     */
    private int loginStatus;
    /**
     * Counts authorization re-requests made for status 6; once it reaches 5, a further status 6
     * leads to a forced login instead.
     */
    private int loginRetryCount;
    private boolean enabled = true;//false不打开socket
    /**
     * Set by logout while the network is up, so the next failure status is not reported as
     * tcp_connect_fails; handleServerMessage clears it 10 s after such a failure.
     */
    private boolean disconnecting = false;//是否是主动掉线
    private boolean loggedOut = false;//logout()后不再自动重连，login()时清除
    /**
     * Base step of the linear reconnect backoff: the delay is reconnectCount * 1000 ms, so the
     * third failure in a row waits 3000 ms.
     */
    private final int retryDelayMs = 1000;
    /**
     * Reset to 0 by any type 40 status other than 3, 4, 5 or 6.
     */
    private int reconnectCount = 0;
    /**
     * reconnect logs in with this id; login sets it once its early checks pass, even when it then
     * finds the user already logged in.
     */
    private long lastUserId;//上次的user_id

    /**
     * True while a background task is dispatching the head of pendingMessages; it keeps
     * drainPendingQueue from starting a second task.
     */
    private boolean queueBusy;
    /**
     * FIFO queue: enqueueMessage appends at the end and drainPendingQueue takes from index 0.
     */
    private List<String> pendingMessages = new ArrayList<String>();

    /**
     * 授权为空时直接登录,进行用户id上报
     */
    private void reportNoAuthLogin() {
        // Any exception is printed and dropped, so the forced login that calls this still goes
        // ahead.
        try {
            HashMap<String, Object> eventParams = new HashMap<>();
            eventParams.put("userid", getUserId());
            StatisticsManager.getInstance(AppContextHolder.getContext()).postEvent("/tcp_noauth_login", eventParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copy-on-write list, so code iterating it through getListeners sees a snapshot while
     * addListener or removeListener run.
     */
    private CopyOnWriteArrayList<SocketReceiverListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * login takes the authorization-header path only when this returns true; when it returns
     * false, login calls rtcClient.login with whatever header the client already has.
     */
    private boolean isCrashOptDisabled() {
        return ConfigHelper.Companion.isValid(AppContextHolder.getContext(), "disableSocketCrashOpt");
    }

    /**
     * Flags are checked in a fixed order and the first true one wins; if none match, the index is
     * scaled, e.g. index 2 gives 20000. Used only when initWithDeviceType gets a negative type.
     */
    private int resolveDeviceType() {
        if (AppCommon.isDeviceType0()) {
            return 0;
        }
        if (AppCommon.isDeviceType10000()) {
            return 10000;
        }
        if (AppCommon.isDeviceType70000()) {
            return 70000;
        }
        if (AppCommon.isDeviceType60000()) {
            return 60000;
        }
        if (AppCommon.isDeviceType30000()) {
            return 30000;
        }
        return AppCommon.getDeviceTypeIndex() * 10000;
    }

    private SocketManager() {

    }

    /**
     * The holder class is loaded on the first getInstance call, so the JVM creates the single
     * instance lazily and only once.
     */
    private static class SocketManagerHolder {
        static SocketManager instance = new SocketManager();
    }

    public static SocketManager getInstance() {
        return SocketManagerHolder.instance;
    }

    /**
     * One background task per message. onFinish clears the flag and recurses, so messages reach
     * QuavoLixSocketReceiver in enqueue order. An empty queue ends the chain.
     */
    private void drainPendingQueue() {
        // A task already in flight calls back here from onFinish, so returning leaves the new
        // message queued instead of dispatching two at once.
        if (queueBusy) return;
        List<String> list = pendingMessages;
        if (list == null || list.size() == 0) {
            queueBusy = false;
            return;
        }
        // Set before the task starts so that any call arriving meanwhile returns at the busy
        // check.
        queueBusy = true;
        final String message = pendingMessages.remove(0);
        AsyncTaskHelper.execute(AppContextHolder.getContext(), new AsyncTaskHelper.TaskCallback() {

            @Override
            public Object onExcute() {
                QuavoLixSocketReceiver.dispatchMessage(message);
                return null;
            }

            @Override
            public void onFinish(Object result) {
                // Must be cleared before recursing; otherwise the recursive call returns at the
                // busy check and the rest of the queue stays stuck.
                queueBusy = false;
                drainPendingQueue();
            }
        });
    }

    /**
     * 发送失败统计
     *
     * @param fail 返回错误码
     * @param sn   message cmd
     */
    private void reportSendFailure(int fail, int sn) {
        try {
            // A result of 0 counts as success and nothing is reported.
            if (fail != 0) {
                HashMap<String, Object> eventParams = new HashMap<>();
                eventParams.put("cmd", sn);
                eventParams.put("fail", fail);
                eventParams.put("connect", getInstance().getLoginStatus());
                eventParams.put("socket_uid", getInstance().getUserId());
                StatisticsManager.getInstance(appContext).postEvent("/tcp_send_fails", eventParams);
                // This send result also triggers a non-forced login with the framework's current
                // user id, which may request authorization first.
                if (fail == -9993) {
                    getInstance().loginUser(UserManager.getInstance().getUserId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理服务器消息，type为40时表示登录状态变化
     */
    private void handleServerMessage(String message) {
        try {
            // The payload is Base64 of JSON text; bad Base64 or non-JSON throws and is only
            // printed.
            String srcMessage = new String(Base64Util.decode(message));
            JSONObject jsonObject = new JSONObject(srcMessage);
            int type = jsonObject.optInt("type");
            // Only type 40 is handled; other messages were already handed raw to
            // QuavoLixSocketReceiver by the listener.
            if (type == 40) {
                loginStatus = jsonObject.optInt("login_status");
                // Status 6 returns early, so it is never reported, dispatched or retried below.
                // With loginRetryCount at 0 to 4 it asks for authorization again (five times in
                // all); from then on it posts a forced login for the current userId on the main
                // thread.
                if (loginStatus == 6) {
                    if (loginRetryCount < 5) {
                        loginRetryCount++;
                        SocketAuthManager.getInstance().requestAuth(true);
                    } else {
                        //在主线程忽略授权直接登录
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                login(getUserId(), true);
                            }
                        });
                    }
                    return;
                }

                // Only statuses 3, 4 and 5 can reach this point above 2, and they are reported
                // only while the network is up.
                if (appContext != null && NetworkUtil.isNetworkAvailable(appContext) && loginStatus > 2) { //上传连接失败状态
                    if (!disconnecting) {
                        HashMap<String, Object> eventParams = new HashMap<>();
                        eventParams.put("status", loginStatus);
                        StatisticsManager.getInstance(appContext).postEvent("/tcp_connect_fails", eventParams);
                        LogUtils.warn(LOG_TAG, "连接失败，status:" + loginStatus + " 进行统计tcp_connect_fails");
                    } else {
                        LogUtils.warn(LOG_TAG, "链接失败主动断连，无需统计");

                        // The failure right after a logout is skipped, and the flag is cleared 10
                        // s later so that later failures count again.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                disconnecting = false;
                            }
                        }, 10000);
                    }
                }

                // 3, 4 and 5 schedule a reconnect after reconnectCount * 1000 ms (1 s, then 2 s,
                // and so on). loggedOut is read when the Runnable runs, so a logout in the
                // meantime cancels it. These statuses are not passed to dispatchLoginStatus.
                if (loginStatus == 3 || loginStatus == 5 || loginStatus == 4) {
                    reconnectCount++;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!loggedOut) {
                                reconnect();
                            }
                        }
                    }, reconnectCount * retryDelayMs);
                } else {
                    // Any other status ends the backoff and goes to QuavoLixSocketReceiver with
                    // the original, still encoded, message; 2 is also counted as tcp_connected.
                    reconnectCount = 0;
                    if (loginStatus == 2) {
                        StatisticsAgent.onEvent(appContext, "tcp_connected");// 链接成功
                    }

                    QuavoLixSocketReceiver.dispatchLoginStatus(loginStatus, message);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 连接'cid'登录
     *
     * @return 返回连接结果。
     */
    public int login(long user_id, boolean force) {
        // Returns -1 when sockets are disabled, init has not run, the id is 0, status is already
        // 2, authorization is only being requested, or an exception occurs; otherwise it returns
        // rtcClient.login's result.
        try {
            if (!enabled) {
                LogUtils.warn(LOG_TAG, "enableSocket false");
                return -1;
            }
            if (appContext == null) {
                LogUtils.warn(LOG_TAG, "push not init");
                return -1;
            }
            // Only 0 is rejected: a negative id passes but does not replace userId, so with userId
            // 42, login(-1, false) logs in cid "42" while lastUserId becomes -1.
            if (user_id == 0) {
                LogUtils.debug(LOG_TAG, "socket 地址端口为空或者用户ID为空");
                return -1;
            }
            String serverUrl = tcpServerUrl = TCP_SERVER_HOST;
            int serverPort = tcpServerPort = TCP_SERVER_PORT;
            // Updated before the already-logged-in check, so even a call that changes nothing
            // re-enables auto reconnect and changes its target.
            lastUserId = user_id;
            loggedOut = false;
            if (loginStatus == 2) {
                LogUtils.debug(LOG_TAG, "====》已经登录哟");
                return -1;
            }
            //RTC设置tcpServer地址
            rtcClient.setServerAddress(serverUrl, serverPort);
            if (user_id > 0) {
                userId = user_id;
            }
            if (userId > 0) {
                LogUtils.debug(LOG_TAG, "执行登录");
                // The cid is the decimal user id, with an empty second argument.
                rtcClient.setCid(userId + "", "");
                LogUtils.debug(LOG_TAG, "Socket登录 userId:" + lastUserId + "==>mTcpServerUrl:" + tcpServerUrl + "==>mTcpServerPort:" + tcpServerPort);
                if (!isCrashOptDisabled()) {
                    return rtcClient.login();
                }
                String[] headers;
                String signature;
                // With no signature, a forced call logs in with an empty header and reports it. A
                // non-forced call asks for authorization and falls through to return -1.
                if (StringUtils.isEmpty(signature = SocketAuthManager.getInstance().getSig())) {
                    if (force) {
                        LogUtils.debug(LOG_TAG, "Socket授权为空忽略授权，直接登录");
                        reportNoAuthLogin();
                        headers = new String[]{};
                        rtcClient.setHeader(headers);
                        return rtcClient.login();
                    } else {
                        LogUtils.debug(LOG_TAG, "Socket授权为空，进行请求,请求成功后登陆");
                        SocketAuthManager.getInstance().requestAuth(false);
                    }
                } else {
                    // A forced call sends an empty header even when a signature exists.
                    if (force) {
                        headers = new String[]{};
                        rtcClient.setHeader(headers);
                        return rtcClient.login();
                    }
                    // Header text is "Authorization:" followed directly by the signature, with no
                    // space.
                    headers = new String[]{"Authorization:" + signature};
                    LogUtils.debug(LOG_TAG, "Socket授权不为空为空，进行登录");
                    rtcClient.setHeader(headers);
                    return rtcClient.login();
                }
            } else {
                LogUtils.debug(LOG_TAG, "cid is 0");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int loginUser(long user_id) {
        return login(user_id, false);
    }

    /**
     * Before any login, lastUserId is 0, so this returns -1.
     */
    public int reconnect() {
        return loginUser(lastUserId);
    }

    public int connect() {
        return reconnect();
    }

    public int disconnect() {
        return logout();
    }

    /**
     * 断连操作
     *
     * @return 断连结果，出错时返回-1
     */
    public int logout() {
        int res = -1;
        try {
            // Reporting and the disconnecting flag depend on the network; without it the next
            // failure status is reported as usual.
            if (NetworkUtil.isNetworkAvailable(appContext)) {
                disconnecting = true;
                //统计
                HashMap<String, Object> eventParams = new HashMap<>();
                eventParams.put("status", loginStatus);
                eventParams.put("socket_uid", getInstance().getUserId());
                StatisticsManager.getInstance(appContext).postEvent("/tcp_logout", eventParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LogUtils.debug(LOG_TAG, "Socket 退出登录");
            // Status 4 is set before disconnecting, so getLoginStatus and login's
            // already-logged-in check see the change at once. loggedOut blocks scheduled
            // reconnects until the next login.
            loginStatus = 4;//退出状态
            loggedOut = true;
            res = rtcClient.clientDisconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 功能：主动向服务器上报被屏蔽用户的 ID
     */
    public void blockUsers(String sn, List<String> block_users) {
        // A null or empty list sends nothing; empty ids are dropped, but a list of only empty ids
        // still sends an empty array.
        if (block_users == null || block_users.size() == 0) {
            return;
        }
        try {
            JSONArray array = new JSONArray();
            for (String bu : block_users) {
                if (!TextUtils.isEmpty(bu)) {
                    array.put(bu);
                }
            }

            JSONObject result = new JSONObject();
            result.put("sn", sn);
            result.put("cmd", 5);
            // The array goes in as its JSON text, a string value: ids 7 and 9 become
            // "[\"7\",\"9\"]" rather than a nested array.
            result.put("block_users", array.toString());
            LogUtils.debug(LOG_TAG, "内容为：" + result.toString());
            String sendData = result.toString();
            // Encoded with the platform default charset; the client result is only logged, not
            // reported or returned.
            int res = rtcClient.sendMessage(new String(Base64Util.encode(sendData.getBytes())));
            LogUtils.debug(LOG_TAG, "返回值为：" + res);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能：主动向服务器上报取消屏蔽的用户 ID
     */
    public void unblockUsers(String sn, List<String> block_users) {
        // Same payload as blockUsers, but with cmd 6.
        if (block_users == null || block_users.size() == 0) {
            return;
        }
        try {
            JSONArray array = new JSONArray();
            for (String bu : block_users) {
                if (!TextUtils.isEmpty(bu)) {
                    array.put(bu);
                }
            }

            JSONObject result = new JSONObject();
            result.put("sn", sn);
            result.put("cmd", 6);
            result.put("block_users", array.toString());
            LogUtils.debug(LOG_TAG, "内容为：" + result.toString());
            String sendData = result.toString();
            int res = rtcClient.sendMessage(new String(Base64Util.encode(sendData.getBytes())));
            LogUtils.debug(LOG_TAG, "返回值为：" + res);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeListener(SocketReceiverListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Sends {sn, to, cmd 3, data} as Base64 JSON. A non-zero result is reported through
     * reportSendFailure. It returns the client result, or -1 on any exception such as a null
     * model.
     */
    public int sendChatMessage(BaseChatModel baseChatModel) {
        int res = -1;
        try {
            String sn = baseChatModel.getSn();
            String to = baseChatModel.getMsgTo();
            String data = baseChatModel.getChatData();

            JSONObject result = new JSONObject();
            result.put("sn", sn);
            LogUtils.debug(LOG_TAG, "chat sn send socet:" + sn);
            result.put("to", to);
            result.put("cmd", 3);
            result.put("data", data);
            LogUtils.debug(LOG_TAG, "内容为：" + result.toString());
            String sendData = result.toString();
            res = rtcClient.sendMessage(new String(Base64Util.encode(sendData.getBytes())));
            LogUtils.debug(LOG_TAG, "返回值为：" + res);
            reportSendFailure(res, 3);
        } catch (Exception e) {
            e.printStackTrace();
            res = -1;
        }
        return res;
    }

    /**
     * The target goes under public_service, the payload under public_service_data, with cmd 8;
     * failures are reported with cmd 8.
     */
    public int sendPublicServiceMessage(BaseChatModel baseChatModel) {
        int res = -1;
        try {
            String sn = baseChatModel.getSn();
            String to = baseChatModel.getMsgTo();
            String publicServiceData = baseChatModel.getChatData();

            JSONObject result = new JSONObject();
            result.put("sn", sn);
            LogUtils.debug(LOG_TAG, "chat sn send socet:" + sn);
            result.put("public_service", to);
            result.put("cmd", 8);
            result.put("public_service_data", publicServiceData);
            LogUtils.debug(LOG_TAG, "内容为：" + publicServiceData);
            String sendData = result.toString();
            res = rtcClient.sendMessage(new String(Base64Util.encode(sendData.getBytes())));
            LogUtils.debug(LOG_TAG, "返回值为：" + res);
            reportSendFailure(res, 8);
        } catch (Exception e) {
            e.printStackTrace();
            res = -1;
        }
        return res;
    }


    /*
    * 动态的发送包判断加入cmd指令
    * */
    @Deprecated
    public int sendDynamicPing() {
        String sendData = "";
        int res = -1;
        try {
            JSONObject result = new JSONObject();
            result.put("cmd", 11);
            sendData = result.toString();
            LogUtils.debug("dynamic", "mClient.sendMessage");
            res = rtcClient.sendMessage(new String(Base64Util.encode(sendData.getBytes())));
            LogUtils.debug(LOG_TAG, "返回值为：" + res);
        } catch (Exception e) {
            e.printStackTrace();
            res = -1;
        }
        return res;
    }

    /**
     * 向tcp服务发送消息
     *
     * @param message 要发送的消息字符串
     * @return 发送结果，出错时返回-1
     */
    public int sendRaw(String message) {
        int res = -1;
        try {
            if (rtcClient == null) return -1;
            if (StringUtils.isEmpty(message)) {
                return -1;
            }
            res = rtcClient.sendMessage(message);
            LogUtils.debug(LOG_TAG, "返回值为：" + res);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 设置是否启用socket，设置false时不再登录
     */
    public void setEnabled(boolean enable) {
        // Read only at the start of login, so it does not disconnect a session that is already up.
        enabled = enable;
    }

    /**
     * Null and duplicate listeners are ignored, so each listener appears at most once.
     */
    public void addListener(SocketReceiverListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 解密
     */
    public String decrypt(String res) {
        try {
            // Returns "" on any exception, including the null client before init.
            return rtcClient.decrypt(res);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 功能：主动向服务器上报当前 'block version'
     */
    public void sendBlockVersion(String sn, String block_version) {
        try {
            JSONObject result = new JSONObject();
            result.put("sn", sn);
            result.put("cmd", 7);
            result.put("block_version", block_version);
            LogUtils.debug(LOG_TAG, "内容为：" + result.toString());
            String sendData = result.toString();
            int res = rtcClient.sendMessage(new String(Base64Util.encode(sendData.getBytes())));
            LogUtils.debug(LOG_TAG, "返回值为：" + res);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" before init or if the client throws.
     */
    public String getDeviceToken() {
        String string = "";
        try {
            if (rtcClient != null) {
                string = rtcClient.getDT();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * 获取登录状态
     */
    public int getLoginStatus() {
        return loginStatus;
    }

    /**
     * 获取用户ID
     */
    public long getUserId() {
        return userId;
    }

    /**
     * 生成序列号
     */
    public synchronized String getSerialNumber() {
        // Synchronized on the manager; returns "" if the client throws or is not yet created.
        try {
            return rtcClient.getSN() + "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public synchronized void init(Context appContext) {
        initWithDeviceType(appContext, -1);
    }

    @Cost
    public synchronized void initWithDeviceType(Context context,int deviceType) {
        try {
            appContext = context.getApplicationContext();
            if (rtcClient == null) {
                rtcClient = new RTCClient();
                rtcClient.initJniEnv(new RTCListener() {

                    @Override
                    public void handleMessage(String message) {
                        LogUtils.info(LOG_TAG, "handleMessage:" + message);
                        // Receivers get every raw message, type 40 included, before
                        // handleServerMessage updates loginStatus.
                        QuavoLixSocketReceiver.dispatchMessage(message);
                        handleServerMessage(message);
                    }

                    @Override
                    @Cost
                    public void onKvsEvent(int type, String key, byte[] value) {
                        QuavoLixSocketReceiver.dispatchKvsEvent(type, key, value);
                    }
                });
                // SyncCacheManager receives the client before its cache is read and passed to
                // rtcClient.init.
                SyncCacheManager.getInstance().init(context, rtcClient);

                int[] blockVersionKey = new int[1];
                blockVersionKey[0] = 0;
                rtcClient.init(SyncCacheManager.getInstance().readCache(), blockVersionKey);
                rtcClient.setVersion(AppInfoUtil.getPackageInfo(context).versionCode + "");
                rtcClient.setClientVersion(AppInfoUtil.getPackageInfo(context).versionName);
                //RTC设置周期性探测间隔
                rtcClient.setKeepAliveInterval(20 * 1000);
                // A negative type, such as the -1 passed by init, means resolve it from the device
                // flags.
                if (deviceType < 0) {
                    rtcClient.setDeviceType(resolveDeviceType());
                } else {
                    rtcClient.setDeviceType(deviceType);
                }
                // Starts with the framework's current user; login later replaces the cid with its
                // own userId.
                rtcClient.setCid(UserManager.getInstance().getUserId() + "", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect later dispatch.
     */
    public CopyOnWriteArrayList<SocketReceiverListener> getListeners() {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        return listeners;
    }


    /**
     * 创建虚拟用户使用
     */
    public String createVirtualUserToken(String kv, String uid, long timestamp) {
        String str = "";
        if (kv == null) {
            kv = "";
        }
        if (uid == null) {
            uid = "";
        }
        try {
            // Null inputs become ""; the result is "" when the client is missing or throws.
            if (rtcClient != null)
                return rtcClient.virtualUserToken(kv, uid, timestamp);
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * 将消息加入队列,由后台任务依次分发给MeetYouSocketReceiver.
     */
    public void enqueueMessage(String message) {
        // If a task is already running, the new message is picked up when that task's onFinish
        // drains the queue again.
        pendingMessages.add(message);
        drainPendingQueue();
    }
}
