/*
 * Registers this device and user for push with the server, and sends the message module's other
 * HTTP requests through requestWithoutParse using the protocol from getHttpBizProtocol. init,
 * setDeviceToken and onLogin all hand registerPushInfo to TaskManager. A null argument makes it
 * resend the client info saved by the last successful registration. The device key in that body
 * comes through AspectjUtil advice wrapped around DeviceInfoClosure. One shared instance comes
 * from getInstance.
 */
package com.oblatia.taking.doctor.message.manager2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.app.common.http.CommonHttpManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.app.UserManager;
import com.oblatia.framework.http.HttpProtocolFactory;
import com.oblatia.framework.ui.base.VelmefenManager;
import com.oblatia.framework.util.TimeUtil;
import com.oblatia.notifications_permission.NotificationPermissionHelper;
import com.oblatia.pushsdk.store.LocalPushStore;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.StringRequestParams;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.taking.doctor.message.api.MessageApiUrl;
import com.oblatia.taking.doctor.message.db.MessageDBManager;
import com.oblatia.taking.doctor.message.event.MessageDeleteEvent;
import com.oblatia.taking.doctor.message.manager.MessagePreferences;

import java.util.TreeMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the message-module requests. Each request method catches every exception and then returns
 * an empty HttpResult, never null. Also the message module's entry (callers named it
 * message.manager.MessageManager): init after privacy consent, the push registration id, login
 * and logout.
 */
public class MessageManager extends VelmefenManager {
    /**
     * Volatile so that another thread that sees a non-null instance also sees it fully
     * constructed.
     */
    private static volatile MessageManager instance;
    /**
     * Set to true by init; nothing here sets it back.
     */
    private volatile boolean active;
    /**
     * Static description of the DeviceUtils.getPhoneOnlyKey call. It is built once in the static
     * initializer and reused for every join point made in registerPushInfo.
     */
    private static JoinPoint.StaticPart phoneOnlyKeyPoint;
    private Context context;
    public static final int MSG_SWITCH_16 = 0x10;
    public static final int MSG_SWITCH_32 = 0x20;
    public static final int MSG_SWITCH_64 = 0x40;
    public static final int MSG_SWITCH_128 = 0x80;
    public static final int MSG_SWITCH_256 = 0x100;
    public static final int MSG_SWITCH_512 = 0x200;
    public static final int MSG_SWITCH_1024 = 0x400;
    /**
     * Union of the seven bits above: 16+32+64+128+256+512+1024 = 2032 = 0x7F0. registerPushInfo
     * always sends this full mask.
     */
    public static final int MSG_SWITCH_ALL = 0x7F0;// 以上所有开关

    /**
     * Built from the same context in the constructor; getHttpBizProtocol reads its common
     * parameters again on each call.
     */
    private CommonHttpManager commonParams;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MessageManager.java", com.oblatia.taking.doctor.message.manager2.MessageManager.class);
        // Describes a call to DeviceUtils.getPhoneOnlyKey(Context) that returns String, so the
        // advice can tell which method it wraps.
        phoneOnlyKeyPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "getPhoneOnlyKey", "com.oblatia.sdk.core.DeviceUtils", "android.content.Context", "context", "", "java.lang.String"), 124);
    }

    /**
     * The real lookup that DeviceInfoClosure.run reaches; only the context is used, and the
     * manager and join point arguments are ignored.
     */
    static final String getPhoneOnlyKey(MessageManager messageManager,Context context, JoinPoint joinPoint) {
        return DeviceUtils.getPhoneOnlyKey(context);
    }

    public MessageManager() {
        context = AppContextHolder.getContext();
        commonParams = new CommonHttpManager(context);
    }

    public static MessageManager getInstance() {
        // The unsynchronized check keeps later calls lock-free. The second check inside the lock
        // stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (MessageManager.class) {
                if (instance == null) {
                    instance = new MessageManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化消息模块: registers this device again with the client info last registered.
     */
    public void init() {
        // Marked active before the registration is even queued, so isActive reports true whether
        // or not the request later succeeds.
        active = true;
        registerPushInfoAsync(null);
    }

    public boolean isActive() {
        return active;
    }

    /**
     * A new push registration id: registered with the server (and kept once it succeeds).
     */
    public void setDeviceToken(String regId) {
        // The new id replaces the stored client info only if the server accepts it. After a
        // failure, the next null-argument registration still sends the old one.
        registerPushInfoAsync(regId);
    }

    /**
     * After login the registration is sent again, so that it carries the new user id.
     */
    public void onLogin() {
        registerPushInfoAsync(null);
    }

    /**
     * On logout the stored messages go.
     */
    public void clear() {
        // Stored messages are deleted before MessageDeleteEvent is posted, so subscribers that
        // reload find the data already gone.
        MessageDBManager.getInstance().clear();
        EventBus.getDefault().post(new MessageDeleteEvent());
    }

    private void registerPushInfoAsync(final String clientInfo) {
        // The HttpResult is dropped here; a failure shows only as a printed stack trace inside
        // registerPushInfo.
        TaskManager.getInstance().postRunnable("message_register", new Runnable() {
            @Override
            public void run() {
                registerPushInfo(clientInfo);
            }
        });
    }

    /**
     * Shows a message's picture at the given width, or hides the view when there is none.
     */
    public void displayImage(Context context, String url, LoaderImageView view, int width) {
        // A null or empty URL hides the view and loads nothing. Any other URL sets the view
        // visible, which undoes an earlier GONE on the same view.
        if (TextUtils.isEmpty(url)) {
            view.setVisibility(android.view.View.GONE);
            return;
        }
        view.setVisibility(android.view.View.VISIBLE);
        ImageLoadOptions options = new ImageLoadOptions();
        options.width = width;
        ImageLoader.getInstance().loadImage(context, view, url, options, null);
    }

    public com.oblatia.sdk.common.http.HttpResult requestByAccountType(int accountType) {
        com.oblatia.sdk.common.http.HttpResult httpResult = new com.oblatia.sdk.common.http.HttpResult();
        // Any exception leaves the empty HttpResult created above, so callers get a non-null
        // result either way.
        try {
            // TreeMap keeps the keys sorted, so account_type comes before type; for example,
            // accountType 3 gives account_type=3 and type=2.
            TreeMap<String, String> maps = new TreeMap<String, String>();
            maps.put("account_type", accountType + "");
            maps.put("type", "2");
            HttpHelper httpHelper = new com.oblatia.sdk.common.http.HttpHelper();
            StringRequestParams postBody = new com.oblatia.sdk.common.http.StringRequestParams(maps);
            httpResult = requestWithoutParse(httpHelper, MessageApiUrl.DATUM_DETAIL.getUrl(), MessageApiUrl.DATUM_DETAIL.getMethod(), postBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }
    public com.oblatia.sdk.common.http.HttpResult requestMessageConfig() {
        com.oblatia.sdk.common.http.HttpResult httpResult = new com.oblatia.sdk.common.http.HttpResult();
        try {
            HttpHelper httpHelper = new com.oblatia.sdk.common.http.HttpHelper();
            httpResult = requestWithoutParse(httpHelper, MessageApiUrl.MESSAGE_TYPE.getUrl(), MessageApiUrl.MESSAGE_TYPE.getMethod(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }
    /**
     * cid 收集或更新
     */
    public com.oblatia.sdk.common.http.HttpResult registerPushInfo(String client_info) {
        com.oblatia.sdk.common.http.HttpResult httpResult = new com.oblatia.sdk.common.http.HttpResult();
        try {
            int user_id = UserController.getInstance().getUserId(context);
            String md5 = UserManager.getInstance().getDeviceToken();
            // Null or empty input falls back to the client info saved after the last successful
            // registration.
            if (TextUtils.isEmpty(client_info)) {
                client_info = MessagePreferences.getInstance().getClientInfo();
            }

            String client_id = "";
            JSONObject reg_id = null;
            // JSON client info gives client_id from the reg id key read by optString (empty if
            // absent), and the whole object is sent as reg_id. A plain string such as "abc" throws
            // JSONException, so reg_id becomes {} and client_id becomes "abc".
            try {
                reg_id = new JSONObject(client_info);
                client_id = reg_id.optString("xiaomi_reg_id");
            } catch (JSONException e) {
                reg_id = new JSONObject();
                e.printStackTrace();
                client_id = client_info;
            }
            JSONObject jo = new JSONObject();
            jo.put("userID", user_id);
            jo.put("clientID", client_id);
            jo.put("reg_id", reg_id);
            jo.put("devicetoken", md5);
            jo.put("isPush", 1);
            jo.put("notDisturb", 0);
            jo.put("timeZone", com.oblatia.framework.util.TimeUtil.getTimeZone());
            jo.put("is_online", true);
            jo.put("msg_switch", MSG_SWITCH_ALL);

            LocalPushStore localPushStore = new LocalPushStore(context);
            // DeviceUtils.getPhoneOnlyKey 的调用经 AspectjUtil 切面处理
            ProceedingJoinPoint joinPoint = new com.oblatia.taking.doctor.message.manager2.DeviceInfoClosure(new Object[]{this, context, Factory.makeJP(phoneOnlyKeyPoint, this, (Object) null, context)}).linkClosureAndJoinPoint(4096);
            // The advice receives the call instead of DeviceUtils itself, and whatever it returns
            // is sent as mac. The real lookup runs only if the advice proceeds through the
            // closure.
            String mac = (String) AspectjUtil.aspectOf().handleGlobalGetDeviceInfo(joinPoint);

            jo.put("mac", mac);
            jo.put("tcp_type", 0);// 推送类型
            jo.put("channel", localPushStore.getChannel());// 推送渠道
            jo.put("base_channel", localPushStore.getBaseChannel());// 基础推送渠道
            jo.put("manufacturer", Build.MANUFACTURER);// 手机厂商
            jo.put("notifycation_enable", NotificationPermissionHelper.getNotificationEnable(context)); // 通知开关
            HttpHelper httpHelper = new HttpHelper();
            String params = jo.toString();
            JsonRequestParams jsonPostBody = new JsonRequestParams(params, null);
            httpResult = requestWithoutParse(httpHelper, MessageApiUrl.CID_COLLECT.getUrl(), MessageApiUrl.CID_COLLECT.getMethod(), jsonPostBody);
            // Only on success are the client info and the current notification permission saved. A
            // rejected new id is therefore not kept, and the next init or onLogin resends the last
            // accepted one.
            if (httpResult.isSuccess()) {
                MessagePreferences.getInstance().saveClientInfo(client_info);
                MessagePreferences.getInstance().saveNotificationEnable(NotificationPermissionHelper.getNotificationEnable(context));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    @Override
    public com.oblatia.sdk.common.http.HttpBizProtocol getHttpBizProtocol() {
        // Built again on each call from the current common parameters, so any change to them
        // reaches the next request.
        return HttpProtocolFactory.create(context, commonParams.getCommonParams());
    }
}
