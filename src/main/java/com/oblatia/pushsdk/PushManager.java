/*
 * Singleton that chooses one push channel type, initializes the matching registered channel, and
 * falls back to a backup channel when nothing matching can be initialized. init registers a local
 * broadcast receiver, builds the preference, HTTP and local stores, then picks the type: on first
 * install it fetches it from the server in a background task, otherwise it reads the stored
 * default type. Channel implementations come from PushBroadcastManager, which
 * PushSdkContentProvider subclasses fill. Initialized channels are kept in channels and receive
 * the later start and user-registration calls.
 */
package com.oblatia.pushsdk;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.preferences.PreferenceStore;
import com.oblatia.framework.util.AppInfoUtil;
import com.oblatia.pushsdk.callback.IPushCallback;
import com.oblatia.pushsdk.callback.PushCallbackDispatcher;
import com.oblatia.pushsdk.client.PushBroadcastManager;
import com.oblatia.pushsdk.client.PushResultHandler;
import com.oblatia.pushsdk.http.PushHttpManager;
import com.oblatia.pushsdk.store.LocalPushStore;
import com.oblatia.pushsdk.receiver.QuavolixPushReceiver;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.AsyncTaskHelper;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {
    public static final String TAG = "PushSDK";

    /**
     * Holds the single instance, created when getInstance first loads this holder class; JVM class
     * initialization makes that creation happen only once, even with concurrent callers.
     */
    private static class SingletonHolder {
        static PushManager instance = new PushManager();
    }

    public static PushManager getInstance() {
        return SingletonHolder.instance;
    }

    private Context context;
    private final String prefsName = "push_new_user_sp";
    private final String newUserKey = "push_new_user_key";
    private PreferenceStore prefs = null;
    private PushHttpManager httpManager = null;
    private LocalPushStore localStore = null;
    private PushConfig config;
    private boolean initialized;
    private boolean receiverRegistered;
    /**
     * Built in initComponents from localStore; its mainListener goes to the chosen channel and its
     * silentListener to the backup channel.
     */
    private PushResultHandler channelHelper;

    /**
     * Channels that were initialized; notifyStart and registerUser reach only these, so they do
     * nothing until initChannel has added one.
     */
    private ArrayList<PushChannel> channels = new ArrayList<>();

    /**
     * Starts at 0; initPushWayStrategy increments it on its first run, so the strategy request is
     * issued at most once per instance.
     */
    private int initState;

    /**
     * 上报新用户
     */
    public final synchronized void registerNewUser() {
        // Returns early for the host app. Before init, prefs is null and the resulting exception
        // is caught and printed, so nothing is uploaded.
        try {
            if (isHostApp()) {
                return;
            }
            boolean status = prefs.getBoolean(newUserKey, false);
            if (status) {
                return;
            }
            // The flag is written before the background upload starts, so another call made while
            // the upload runs sees true and returns early; the task sets it back to false on a
            // null or failed result, letting a later call retry.
            prefs.putBoolean(newUserKey, true);
            AsyncTaskHelper.execute(context, new AsyncTaskHelper.TaskCallback() {
                @Override
                public Object onExcute() {
                    HttpResult result = httpManager.uploadNewUser();
                    if (result != null && result.isSuccess()) {
                        prefs.putBoolean(newUserKey, true);
                    } else {
                        prefs.putBoolean(newUserKey, false);
                    }
                    return null;
                }

                @Override
                public void onFinish(Object result) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void init(PushConfig config) {
        if(initialized){
            LogUtils.d(PushManager.TAG, "已经初始化了！！");
            return;
        }
        initialized = true;
        LogUtils.info(PushManager.TAG, "开始PushSDK init");
        this.config = config;
        // Order matters: initComponents creates localStore and channelHelper, which initPush and
        // initChannel dereference.
        registerPushReceiver();
        initComponents();
        initPush();
    }

    private void initComponents() {
        prefs = new PreferenceStore(context, prefsName, true);
        httpManager = new PushHttpManager(this.context);
        localStore = new LocalPushStore(this.context);
        channelHelper = new PushResultHandler(localStore);
        channels.clear();
    }

    /**
     * 初始化推送服务
     */
    private void initPush(){

        // Runs first, so a strategy fetch may already be in flight; on first install both it and
        // the branch below can call fetchPushType.
        initPushWayStrategy();

        // The first-install flag is cleared and committed before the fetch; fetchPushType sets it
        // back to true when the request or the parsing fails.
        if (localStore.isFirstInstall()) {
            localStore.setFirstInstall(false);
            localStore.commit();
            LogUtils.d(PushManager.TAG, "第一次安装，将从服务端获取");
            AsyncTaskHelper.execute(context, new AsyncTaskHelper.TaskCallback() {
                @Override
                public Object onExcute() {
                    return fetchPushType();
                }

                @Override
                public void onFinish(Object result) {
                    if (result == null) {
                        LogUtils.d(PushManager.TAG, "error : initPush result is null");
                        return;
                    }
                    try {
                        int pushType = Integer.parseInt(result.toString());
                        initChannel(pushType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Later launches use the stored default type, not the stored current type, and go
            // straight to initChannel without any network call.
            int pushType = localStore.getDefaultPushType();
            LogUtils.d(PushManager.TAG, "非第一次安装，获取本地推送类型：" + pushType);
            initChannel(pushType);
        }
    }

    /**
     * 初始化推送策略
     */
    private void initPushWayStrategy() {
        if (initState == 0) {
            initState += 1;

            // A background fetch starts only when localStore reports that a strategy request is
            // due; its result is ignored because fetchPushType stores the types itself.
            if (localStore.shouldRequestStrategy()) {
                LogUtils.d(PushManager.TAG, "initPushWayStrategy 触发请求通讯通道策略");
                AsyncTaskHelper.execute(AppContextHolder.getAppContext(), new AsyncTaskHelper.TaskCallback() {
                    @Override
                    public Object onExcute() {
                        try {
                            // This switch, default true, enables a random delay only for requests
                            // made during the 00:00 minute of the device's local time.
                            boolean pushWaySwitch = DoorHelper.getBoolean(context, "is_push_way_strategy_delayed", true);
                            if (pushWaySwitch) {
                                Calendar calendar = Calendar.getInstance();
                                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                                int minute = calendar.get(Calendar.MINUTE);
                                if (hour == 0 && minute == 0) {

                                    Random r = new Random();

                                    // nextInt(20) yields 0 to 19, so the sleep lasts 0 to 19
                                    // seconds; for example 7 gives 7000 ms. An interrupted sleep
                                    // is caught and the fetch still runs.
                                    int delay = r.nextInt(20);
                                    Thread.sleep(delay * 1000);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return fetchPushType();
                    }

                    @Override
                    public void onFinish(Object result) {

                    }
                });
            }
        }
    }

    // 渠道值：2 小米，3 极光，4 Oppo，6 Vivo，7 华为，11 荣耀
    private Integer fetchPushType() {

        // Requests the channel strategy and stores two values: the current type from data.channel
        // and the default type from data.base_channel. Any value outside the listed set maps to 2,
        // and optInt yields 0 for a missing key, which also maps to 2; for example, a channel of 5
        // stores type 2.
        try {
            int pushType;
            HttpResult result = httpManager.requestCircleChannel();
            // On network failure nothing new is stored; the first-install flag is set back to true
            // and the stored default type is returned.
            if (result == null || !result.isSuccess()) {
                LogUtils.d(PushManager.TAG, "获取网络推送类型失败");
                localStore.setFirstInstall(true);
                return localStore.getDefaultPushType();
            }

            JSONObject object = new JSONObject(result.getResult().toString());
            // Without a data key the code falls through to the end, which sets the first-install
            // flag and returns 2. A data value that is not an object returns 2 without storing
            // anything.
            if (object.has("data")) {
                JSONObject dataObject = object.optJSONObject("data");
                if (dataObject != null) {
                    //推送渠道
                    int pushChannel = dataObject.optInt("channel");
                    LogUtils.d(PushManager.TAG, "获取网络下发推送渠道值为 ：" + pushChannel);
                    if (pushChannel == 2) {
                        LogUtils.d(PushManager.TAG, "获取网络推送类型为 小米推送");
                        pushType = 2;
                    } else if (pushChannel == 3) {
                        LogUtils.d(PushManager.TAG, "获取网络推送类型为 极光推送");
                        pushType = 3;
                    }else if (pushChannel == 4) {
                        LogUtils.d(PushManager.TAG, "获取网络推送类型为 Oppo推送");
                        pushType = 4;
                    }else if (pushChannel == 6) {
                        LogUtils.d(PushManager.TAG, "获取网络推送类型为 Vivo推送");
                        pushType = 6;
                    }else if (pushChannel == 7) {
                        LogUtils.d(PushManager.TAG, "获取网络推送类型为 华为推送");
                        pushType = 7;
                    }else if (pushChannel == 11) {
                        LogUtils.d(PushManager.TAG, "获取网络推送类型为 荣耀推送");
                        pushType = 11;
                    } else {
                        pushType = 2;
                    }
                    localStore.setPushType(pushType);

                    //默认推送渠道
                    int defaultPushChannel = dataObject.optInt("base_channel");
                    LogUtils.d(PushManager.TAG, "获取网络下发默认推送渠道值为 ："+defaultPushChannel);
                    int defaultPushType;
                    if (defaultPushChannel == 2) {
                        LogUtils.d(PushManager.TAG, "获取默认网络推送类型为 小米推送");
                        defaultPushType = 2;
                    } else if (defaultPushChannel == 3) {
                        LogUtils.d(PushManager.TAG, "获取默认网络推送类型为 极光推送");
                        defaultPushType = 3;
                    }else if (defaultPushChannel == 4) {
                        LogUtils.d(PushManager.TAG, "获取默认网络推送类型为 Oppo推送");
                        defaultPushType = 4;
                    }else if (defaultPushChannel == 6) {
                        LogUtils.d(PushManager.TAG, "获取默认网络推送类型为 Vivo推送");
                        defaultPushType = 6;
                    }else if (defaultPushChannel == 7) {
                        LogUtils.d(PushManager.TAG, "获取默认网络推送类型为 华为推送");
                        defaultPushType = 7;
                    }else if (defaultPushChannel == 11) {
                        LogUtils.d(PushManager.TAG, "获取默认网络推送类型为 荣耀推送");
                        defaultPushType = 11;
                    } else {
                        defaultPushType = 2;
                    }

                    localStore.setDefaultPushType(defaultPushType);
                } else {
                    pushType = 2;
                }
                return pushType;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached on JSON errors, other exceptions or a missing data key: the first-install flag
        // is set back to true and channel 2 is returned.
        localStore.setFirstInstall(true);
        return 2;
    }

    /**
     * 初始化具体的Push通道功能
     */
    private void initChannel(int pushType) {
        if (localStore == null || channelHelper == null) {
            return;
        }
        int localPush = localStore.getPushType();
        // A value of -1 means keep the stored current type.
        if (pushType == -1) {
            localStore.setPushType(localPush);
            pushType = localPush;
        }
        ArrayList<ChannelEntry> callbacks = PushBroadcastManager.getInstance().getCallbacks();
        // Only the first entry whose id matches is used; if its channel is null, nothing is added
        // and the loop still stops.
        for (ChannelEntry entry : callbacks){
            if(entry.getChannelId() != pushType){
                continue;
            }
            PushChannel channel = entry.getChannel();
            if(channel != null){
                LogUtils.d(PushManager.TAG ,"初始化渠道："+entry.getChannelId());
                channel.init(channelHelper.mainListener);
                channels.add(channel);
            }
            break;
        }
        // When no channel was added, the stored type read before this call is written back, and
        // the backup path initializes the entry with that id. For example, requested type 4 with
        // no entry for id 4 and stored type 2 initializes entry 2 with the silent listener.
        if(channels.isEmpty()){
            localStore.setPushType(localPush);
            initBackupChannel();
        }
    }

    /**
     * 初始化备用渠道
     */
    public final void initBackupChannel() {
        if (localStore == null || channelHelper == null) {
            return;
        }
        // Uses the stored current type, which initChannel has just written back; any channel added
        // here joins channels beside those already there.
        int pushType = localStore.getPushType();
        ArrayList<ChannelEntry> callbacks = PushBroadcastManager.getInstance().getCallbacks();
        for (ChannelEntry entry : callbacks){
            if(entry.getChannelId() != pushType){
                continue;
            }
            PushChannel channel = entry.getChannel();
            if(channel != null){
                LogUtils.d(PushManager.TAG ,"初始化备用渠道："+entry.getChannelId());
                channel.init(channelHelper.silentListener);
                channels.add(channel);
            }
            break;
        }
    }

    public synchronized void registerPushReceiver() {
        // The flag stops repeated calls from registering a second receiver for action_socket_data
        // through LocalBroadcastManager.
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_socket_data");
            LocalBroadcastManager.getInstance(context).registerReceiver(new QuavolixPushReceiver(), filter);
        }

    }

    /**
     * 是否是主APP
     */
    public boolean isHostApp() {
        // True only when the app context exists and its package name equals the fixed name below;
        // registerNewUser skips the upload in that case.
        if (AppContextHolder.getAppContext() == null) {
            return false;
        }
        String packName = AppInfoUtil.getPackageInfo(AppContextHolder.getAppContext()).packageName;

        if (packName.equals("com.menstrual.menstrualcycle")) {
            return true;
        }

        return false;
    }

    public void addCallback(IPushCallback callback) {
        PushCallbackDispatcher.getInstance().addCallback(callback);
    }

    public void removeCallback(IPushCallback callback) {
        PushCallbackDispatcher.getInstance().removeCallback(callback);
    }

    public void releaseCallback(IPushCallback callback) {

    }

    public String getChannelName(int channel) {
        // Before init, localStore is null and each of the name getters returns an empty string.
        return localStore != null ? localStore.getChannelName(channel) : "";
    }

    public String getCurrentChannelName() {
        return localStore != null ? getChannelName(localStore.getPushType()) : "";
    }

    public String getDefaultChannelName() {
        return localStore != null ? getChannelName(localStore.getDefaultPushType()) : "";
    }

    public PushConfig getConfig() {
        return config;
    }

    public void bindChannels(Context context, String url, String token) {
        // Binding and unbinding reach only entries with id 2, whatever type initChannel chose.
        ArrayList<ChannelEntry> callbacks = PushBroadcastManager.getInstance().getCallbacks();
        if(callbacks != null){
            for (ChannelEntry entry : callbacks){
                if(entry.getChannelId() == 2){
                    entry.bindChannel(context, url, token);
                }
            }
        }
    }

    public void unbindChannels(Context context, String token) {
        ArrayList<ChannelEntry> callbacks = PushBroadcastManager.getInstance().getCallbacks();
        if(callbacks != null){
            for (ChannelEntry entry : callbacks){
                if(entry.getChannelId() == 2){
                    entry.unbindChannel(context, token);
                }
            }
        }
    }

    private PushManager() {
        // The app context is read once, when getInstance first creates the instance, so
        // AppContextHolder must already hold it by then.
        context = AppContextHolder.getAppContext();
    }

    public void notifyStart() {
        for (PushChannel channel : channels){
            channel.onStart();
        }
    }

    /**
     * userId and hasBind are unboxed for each channel call, so null values throw once any channel
     * is present.
     */
    public void registerUser(Long userId, Boolean hasBind) {
        LogUtils.info(TAG, "registerUser userId = " + userId+" isTest = "+hasBind);
        for (PushChannel channel : channels){
            channel.registerUser(userId, hasBind);
        }

    }
}
