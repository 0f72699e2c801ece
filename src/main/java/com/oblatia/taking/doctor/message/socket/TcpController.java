/*
 * Receives long-connection push data and sends APM logs over the same socket. Once registerPush
 * adds this object to SocketReceiver, handleMessageDataDetail takes deliveries with operation code
 * 90 or 100 and passes the PushMsgModel JSON to handlePush, which dispatches on its type field.
 * APM data goes to ApmController, the door type asks AppController for a door request, config
 * updates trigger a version check, and video IM events are forwarded to an open React Native
 * inquiry page. sendMessage wraps an APM log in a Base64 JSON envelope for the raw socket channel,
 * with or without a result callback.
 */
package com.oblatia.taking.doctor.message.socket;

import android.app.Activity;
import android.content.Intent;

import com.quavolix.android.react.ui.ReactActivity;
import com.oblatia.common.apm.controller.ApmController;
import com.oblatia.common.apm.core.Proguard;
import com.oblatia.framework.common.ClientInfo;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.statistics.ErrorReporter;
import com.oblatia.framework.statistics.TcpCallback;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.framework.ui.configlist.ConfigListService;
import com.oblatia.framework.util.Base64Util;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.socketsdk.SocketManagerHelper;
import com.oblatia.socketsdk.TimedCallback;
import com.oblatia.taking.doctor.aspect.AppController;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 长连接，推送消息处理类
 */
@Proguard
public class TcpController implements SocketReceiver.SocketDataListener {
    /**
     * Values for the apmType argument of sendMessage, which is written to apmlog_type. They are
     * separate from the push type constants below, even though APMLOG_TYPE_APM and TYPE_APM are
     * both 1.
     */
    public static final int APMLOG_TYPE_APM = 1;
    public static final int APMLOG_TYPE_GA = 2;
    /**
     * Command number written into the cmd field of every APM envelope.
     */
    public static final int MSG_CMD_APM = 12;//长连接发送消息CMD

    private static final String TAG = "TcpController";

    private static TcpController instance;

    @Override
    public void handleMessageDataDetail(Intent intent, int operationCode) {
        // Only operation codes 90 and 100 are handled. The extra is read as a PushMsgModel, and
        // any exception while reading or handling it is caught and printed.
        if (90 == operationCode || 100 == operationCode) {
            try {
                LogUtils.i(TAG,"收到apm消息");
                PushMsgModel model = (PushMsgModel) intent.getSerializableExtra("socket_data");
                handlePush(model.getJsonString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //内部类型，门户开了
    public static final int TYPE_DOOR = 10;
    //配置中心更新配置
    public static final int TYPE_CONFIG = 20;

    public static final int TYPE_CALENDAR = 30;

    public static final int TYPE_GET_CALENDAR_DB = 40;
    //APM 日志
    public static final int TYPE_APM = 1;
    public static final int TYPE_VIDEO_IM = 72;

    /**
     * 单例的引用
     *
     * @return
     */
    public static TcpController getInstance() {
        if (null == instance)
            instance = new TcpController();
        return instance;
    }

    /**
     * Builds an envelope with sn, cmd 12, apmlog_type, apmlog_compressed true and apmlog_data,
     * Base64-encodes its JSON text and sends it with sendRaw, returning that result. Any exception
     * is reported to ErrorReporter and returns -1.
     */
    public int sendMessage(String apmString, int apmType) {
        try {

            JSONObject jo = new JSONObject();
            jo.put("sn", SocketManagerHelper.getInstance().getSerialNumber());
            jo.put("cmd", MSG_CMD_APM);
            jo.put("apmlog_type", apmType);
            jo.put("apmlog_compressed", true);
            jo.put("apmlog_data", apmString);
            String apmDataString = new String(Base64Util.encode(jo.toString().getBytes()));
            return SocketManagerHelper.getInstance().sendRaw(apmDataString);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report("1sendMessage tcp exception:" + e.getMessage());

        }
        return -1;
    }

    public void sendMessage(String apmString, int apmType, final TcpCallback callback) {
        try {
            // The serial number is read once and used both inside the envelope and as the first
            // argument to sendMessageWithCallback.
            String sn = SocketManagerHelper.getInstance().getSerialNumber();
            JSONObject jo = new JSONObject();
            jo.put("sn", sn);
            jo.put("cmd", MSG_CMD_APM);
            jo.put("apmlog_type", apmType);
            jo.put("apmlog_compressed", true);
            jo.put("apmlog_data", apmString);
            String apmDataString = new String(Base64Util.encode(jo.toString().getBytes()));
            // TimedCallback is built with 15 * 1000, which is 15000. Its onResult runs the base
            // behaviour first, then forwards ret, cmd, sn, err and data to the caller's callback
            // when one was given, catching anything that callback throws.
            SocketManagerHelper.getInstance().sendMessageWithCallback(sn, apmDataString, new TimedCallback(15 * 1000) {
                @Override
                public void onResult(int ret, int cmd, int sn, String err, String data) {
                    super.onResult(ret, cmd, sn, err, data);
                    try {
                        if (null != callback) {
                            callback.onResult(ret, cmd, sn, err, data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report("2sendMessage tcp exception:" + e.getMessage());

        }
    }

    public boolean isTcpLogin() {
        // True only when the SDK login status equals 2.
        return SocketManagerHelper.getInstance().getLoginStatus() == 2;
    }

    /*注册长连接监听
    * */
    public void registerPush() {
        LogUtils.i(TAG, "==》registerPush");
        // Push deliveries from SocketReceiver reach handleMessageDataDetail only after this object
        // has been added here.
        SocketReceiver.getInstance().addListener(this);
    }


    public void handlePush(String json) throws JSONException {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optInt returns 0 when type is absent or not numeric, and 0 matches no case, so such
            // messages are ignored.
            int type = jsonObject.optInt("type");
            switch (type) {
                case TYPE_APM:
                    String apmData = jsonObject.optString("data");
                    ApmController.getInstance().handle(apmData);
                    break;
                case TYPE_DOOR:
                    AppController.getInstance().requestDoor(true);
                    break;
                case TYPE_CONFIG:
                    //配置中心更新配置
                    JSONObject configureData = jsonObject.optJSONObject("ConfigureData");
                    String version = configureData.optString("version");
                    String appid = configureData.optString("appid");

                    if (!StringUtils.isEmpty(appid) && StringUtils.isEqual(appid,"" + ClientInfo.getAppId())) {
                        if (!StringUtils.isEmpty(version)) {
                            ConfigListService.Companion.checkVersion(version);
                            return;
                        }
                    }
                    if (!StringUtils.isEmpty(version)) {
                        ConfigListService.Companion.checkVersion(version);
                    }
                    break;
                case TYPE_VIDEO_IM:
                    handleVideoIM(jsonObject);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleVideoIM(JSONObject jsonObject) {
        try {
            // If either config key, diableVideoIM or disableVideoIM, is valid, the message is not
            // handled; only the second key logs a warning.
            if (ConfigHelper.Companion.isValid(AppContextHolder.getContext(), "diableVideoIM")) {
                return;
            }
            if(ConfigHelper.Companion.isValid(AppContextHolder.getContext(), "disableVideoIM")){
                LogUtils.w(TAG,"取消弹窗");
                return;
            }
            LogUtils.d(TAG, "handleVideoIM:" + jsonObject.toString());
            String uri = jsonObject.optString("uri");
            int event = jsonObject.optInt("event");
            int order_id = jsonObject.optInt("order_id");
            int diagnose_type = jsonObject.optInt("diagnose_type");
            String counterpart_avatar = jsonObject.optString("counterpart_avatar");
            String counterpart_name = jsonObject.optString("counterpart_name");
            String content = jsonObject.optString("content");

            //顶部的activity
            Activity topActivity = ActivityStackManager.getInstance().getActivityStack().getTopActivity();

            boolean isInSessionPage = false;
            // The top activity counts as an inquiry session page only when it is a ReactActivity
            // whose module name contains ToCInquiryDetail or ToDInquiryDetail.
            if (topActivity instanceof ReactActivity) {
                String aModule = ((ReactActivity) topActivity).getModule();
                if (!StringUtils.isEmpty(aModule) && (aModule.contains("ToCInquiryDetail") || aModule.contains("ToDInquiryDetail"))) {
                    isInSessionPage = true;
                }
            }

            LogUtils.d(TAG, "handleVideoIM isInSessionPage:" + isInSessionPage);

            // Only on such a page is onVideoCallStatus sent to React Native with event, order_id
            // and diagnose_type; on any other page the message is logged and not acted on.
            if (isInSessionPage) {
                HashMap<String, Object> eventData = new HashMap<>();
                eventData.put("event", event);
                eventData.put("order_id", order_id);
                eventData.put("diagnose_type", diagnose_type);
                AppController.getInstance().sendRnEvent("onVideoCallStatus", eventData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds event and diagnose_type to the url inside the uri's params. For url /page with event 2
     * and diagnose_type 1, the url becomes /page?event=2&diagnose_type=1, and a url that already
     * has a query gets them after &. The params object is then turned into JSON, Base64-encoded
     * and placed after the text before the first params= in the original uri. An empty uri or
     * empty url returns the uri unchanged, and so does any exception.
     */
    private String buildNewUri(String uri, int event, int diagnose_type) {
        try {
            if (StringUtils.isEmpty(uri)) {
                return uri;
            }
            String[] dstr = uri.split("params=");
            com.alibaba.fastjson.JSONObject params = com.oblatia.dilutions.utils.DilutionsUtil.getParams(uri);

            String url = params.getString("url");

            if (!StringUtils.isEmpty(url)) {
                if (url.contains("?")) {
                    url += "&event=" + event + "&diagnose_type=" + diagnose_type;
                } else {
                    url += "?event=" + event + "&diagnose_type=" + diagnose_type;
                }

                params.remove("url");
                params.put("url", url);
                String params_str = params.toJSONString();
                byte[] bytes = params_str.getBytes();
                byte[] e = Base64Util.encode(bytes);
                String base64Params = new String(e);

                uri = dstr[0] + "params=" + base64Params;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return uri;
    }
}
