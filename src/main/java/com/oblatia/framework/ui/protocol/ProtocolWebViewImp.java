/*
 * Carries out web-page protocol calls on the device. Each public handler takes one call's
 * arguments, does the work (user info, permissions, payment, title bar buttons, page opening and
 * more) and may send a reply. A reply goes to the caller's ResultCallback, or to a CommonCallback
 * in a few handlers, often posted to the main looper. Otherwise OblaTiaJSBridgeUtil dispatches it
 * to a page, with dispatchWait for answers and dispatchListener for events. The page comes from
 * getWebView(CustomWebView) or getReallyWebView, which use a passed view unless
 * "disableWebViewProtocolOpt" is valid. Shared state is mContext, the paying flags read by
 * handleisPaying, and the hasSelectd toggle.
 */
package com.oblatia.framework.ui.protocol;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.app.UserManager;
import com.oblatia.framework.env.DeviceEnvChecker;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.common.apm.g.SessionManager;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.framework.ui.gray.DensityUtil;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.photo.manager.PhotoManager;
import com.oblatia.framework.ui.statinfo.StatInfoAesManager;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.webview.impl.PhotoChooseController;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetworkUtil;
import com.oblatia.sdk.core.NotchUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.UniqueIdUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import androidx.annotation.Nullable;
import com.oblatia.app.common.experiment.ABTestHelper;
import com.oblatia.app.common.abtest.bean.ABTestBean;
import com.oblatia.app.common.callback.CommonCallback;
import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.app.common.protocol.IReactProtocol;
import com.oblatia.common.apm.ApmManager;
import com.oblatia.common.new_apm.db.ApmBean;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.dilutions.utils.ParamsDecoder;
import com.oblatia.framework.experiment.ExperimentManager;
import com.oblatia.framework.base.FrameworkActivity;
import com.oblatia.framework.common.AppCommon;
import com.oblatia.framework.imageuploader.ImageUploaderUtil;
import com.oblatia.framework.imageuploader.ImageUploadManager;
import com.oblatia.framework.imageuploader.ImageupLoaderType;
import com.oblatia.framework.imageuploader.UploadParams;
import com.oblatia.framework.imageuploader.UploadSessionInfo;
import com.oblatia.framework.imageuploader.model.UploadResult;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.permission.PermissionCallback;
import com.oblatia.framework.permission.PermissionManager;
import com.oblatia.framework.preferences.PreferenceUtils;
import com.oblatia.framework.share.ui.TranscultShareActivity;
import com.oblatia.framework.statistics.StatisticsAgent;
import com.oblatia.framework.statistics.StatisticsManager;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.framework.ui.config.ConfigCallback;
import com.oblatia.framework.ui.config.ConfigCenter;
import com.oblatia.framework.ui.config.ConfigValue;
import com.oblatia.framework.ui.event.IntEvent;
import com.oblatia.framework.ui.flutter.IFlutterProtocol;
import com.oblatia.framework.ui.gray.CodePushPaths;
import com.oblatia.framework.ui.gray.MediaSandboxUtils;
import com.oblatia.framework.ui.gray.PermissionUtil;
import com.oblatia.framework.ui.gray.VibrateUtil;
import com.oblatia.framework.ui.gray.UrlUtils;
import com.oblatia.framework.ui.gray.ViewUtil;
import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.framework.ui.keyboard.KeyboardController;
import com.oblatia.framework.ui.pay.PayController;
import com.oblatia.framework.ui.pay.SubmitOrderCallback;
import com.oblatia.framework.ui.pay.SubmitOrderModel;
import com.oblatia.framework.ui.permission.GpsPermissionActivity;
import com.oblatia.framework.ui.photo.util.PhotoAlbumUtil;
import com.oblatia.framework.ui.statusbar.StatusBarHelper;
import com.oblatia.framework.ui.statusbar.StatusBarManager;
import com.oblatia.framework.ui.statusbar.StatusBarUtils;
import com.oblatia.framework.ui.subscribe.SubscribeManager;
import com.oblatia.framework.ui.utils.LocationUtil;
import com.oblatia.framework.ui.utils.QrCodeUtil;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.webview.MediaEvent;
import com.oblatia.framework.ui.webview.MyhFollowEvent;
import com.oblatia.framework.ui.webview.QuavolixWebViewChromeClient;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewBirthdayEvent;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.webview.WebViewDO;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.ui.webview.WebViewFloatVideoManager;
import com.oblatia.framework.ui.webview.WebViewFragment;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.framework.ui.webview.WebViewParamsExtra;
import com.oblatia.framework.ui.webview.WebViewParamsTrans;
import com.oblatia.framework.ui.webview.WebViewToolParams;
import com.oblatia.framework.ui.webview.WebViewTransActivity;
import com.oblatia.framework.ui.webview.impl.PhotoPreviewController;
import com.oblatia.framework.ui.webview.protocol.Schema;
import com.oblatia.framework.ui.webview.protocol.model.AdPageLoadStatistics;
import com.oblatia.framework.ui.webview.protocol.model.PageLoadStatistics;
import com.oblatia.framework.ui.webview.protocol.model.SharePageInfo;
import com.oblatia.framework.ui.webview.webmodule.WebCache;
import com.oblatia.framework.ui.widgets.dialog.ErrorDialogUtil;
import com.oblatia.framework.ui.widgets.dialog.MessageDialog;
import com.oblatia.framework.util.Base64Util;
import com.oblatia.framework.util.BitmapUtil;
import com.oblatia.framework.util.StorageUtil;
import com.oblatia.framework.lifecycle.LifecycleManager;
import com.oblatia.notifications_permission.NotificationPermissionHelper;
import com.oblatia.sdk.common.download.listener.DownloadListener;
import com.oblatia.sdk.common.download.manager.DownloadManager;
import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loader.listener.ImageLoadListener;
import com.oblatia.sdk.common.taskold.AsyncTaskHelper;
import com.oblatia.sdk.wrapper.task.NetworkCallback;
import com.quavolix.media.player.client.util.Utils;
import com.tencent.smtt.sdk.WebView;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Set;
import org.greenrobot.eventbus.EventBus;

/**
 * The no-argument getWebView(), getTitleBar(), getCurrentActivity() and fixUrl() are not defined
 * in this class, so they come from the ProtocolWebBaseImp hierarchy. The paying flags and
 * hasSelectd are instance fields, so their values are shared by every call made on the same
 * instance, whichever page made it.
 */
public class ProtocolWebViewImp extends ProtocolWebBaseImp {
    private static final String TAG = "ProtocolWebViewImp";

    /**
     * handlePay sends this same path as a string literal in its replies, so the constant and that
     * literal name one path.
     */
    public static final String PATH_PAY_GO_BACK = "pay/goback";//支付回退标记链接
    /**
     * Is 1 while a channel-1 PayController.pay call from handleOblatiaPay or handlePay waits for
     * its callback, and 0 otherwise. Every pay request first resets it to 0. handleisPaying
     * reports this value for paymentType 2.
     */
    private int isZfbPaying = 0;
    /**
     * The channel-2 counterpart of isZfbPaying. It starts at the int default 0 and is reported by
     * handleisPaying for paymentType 1.
     */
    private int isWechatPaying;
    /**
     * Read from AppContextHolder once, when the instance is built. Several handlers return early
     * when it is null. Activities started from it set FLAG_ACTIVITY_NEW_TASK.
     */
    private Context mContext = AppContextHolder.getContext();

    /**
     * A selection toggle shared by every text button this instance builds. Building any button
     * resets it to false. Each click passes it to handleClickTitleBarView as isFirst and then
     * flips it. With two text buttons on one bar, a click on one therefore changes what the next
     * click on the other shows.
     */
    boolean hasSelectd = false;

    /**
     * Swaps a text button's label between two texts and reports which one is showing. Callers pass
     * hasSelectd and flip it afterwards, so starting from false the first click shows textSecond
     * and sends {"selected":1}, and the second shows textFirst and sends {"selected":0}. An empty
     * text leaves the label unchanged, but the state is still sent.
     */
    private void handleClickTitleBarView(boolean isFirst, String textFirst, String textSecond, String eventName, TextView tvTitle, CustomWebView webView, Object callback) {
        JSONObject json;
        try {
            json = new JSONObject();
            if (isFirst) {
                if (!StringUtils.isNull(textFirst)) {
                    tvTitle.setText(textFirst);
                }
                json.put("selected", 0);
            } else {
                if (!StringUtils.isNull(textSecond)) {
                    tvTitle.setText("" + textSecond);
                }
                json.put("selected", 1);
            }
            if (callback != null && callback instanceof ResultCallback) {
                final JSONObject finalJson = json;
                // A ResultCallback gets the reply through a main-looper post, even when the click
                // handler already runs on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((ResultCallback) callback).onResult(finalJson.toString());
                    }
                });
            } else {
                // Without a ResultCallback the state goes to the page as an event under eventName
                // (the button's callback id), not as the answer to a waiting call.
                OblaTiaJSBridgeUtil.getInstance().dispatchListener(getWebView(webView), eventName, json.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when at least one activity resolves the intent. queryIntentActivities is asked with
     * flags 0, so nothing is started and no chooser is shown.
     */
    private boolean canOpenIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        return activities.size() > 0;
    }

    /**
     * Reports a click on an image button or the left icon. The payload is the empty object {}, so
     * only the event name, the button's callback id, tells the page which button fired. Delivery
     * follows the same split as handleClickTitleBarView.
     */
    private void handleClickTitleBarRightView(String eventName, CustomWebView customWebView, Object callback) {
        JSONObject json;
        try {
            json = new JSONObject();
            if (callback != null && callback instanceof ResultCallback) {
                final JSONObject finalJson = json;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((ResultCallback) callback).onResult(finalJson.toString());
                    }
                });
            } else {
                OblaTiaJSBridgeUtil.getInstance().dispatchListener(getWebView(customWebView), eventName, json.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the userInfo/get reply on the "opt" task started by handleUserInfoGet. The object
     * from getUserInfo is extended with the IUI user info map, whose entries replace keys of the
     * same name. params, when given, is a JSON array of key names that narrows the reply.
     */
    private void doGetUserInfo(String params, Object callback, CustomWebView customWebView) {
        // With no context nothing is built and nothing is sent, so neither a callback nor the page
        // is answered.
        if (mContext == null) {
            return;
        }
        try {
            JSONObject jsonObject = null;
            jsonObject = getUserInfo(mContext);
            Map<String, Object> userInfo = null;
            try {
                // If the IUI implementation cannot be created or called, the error is printed and
                // the reply goes out without the extra keys.
                userInfo = ProtocolInterpreter.getDefault().create(IUI.class).getUserInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (userInfo != null) {
                for (Map.Entry<String, Object> objectEntry : userInfo.entrySet()) {
                    String key = objectEntry.getKey();
                    Object value = objectEntry.getValue();
                    try {
                        jsonObject.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            JSONObject jsonObjectClone = null;
            // Example of the filter: ["userid","nope",""] gives {"userid":...}, because blank
            // names and keys the object lacks are skipped. If nothing matches, or params is not a
            // JSON array, the filtered copy stays null and the full object is sent instead.
            if (params != null) {
                try {
                    JSONArray jsonArray = new JSONArray(params);
                    int jsonArrayLength = jsonArray.length();
                    jsonObjectClone = new JSONObject();
                    for (int i = 0; i < jsonArrayLength; i++) {
                        String js_key = jsonArray.optString(i);
                        if (StringUtils.isNull(js_key)) {
                            continue;
                        }
                        if (jsonObject.opt(js_key) != null) {
                            jsonObjectClone.put(js_key, jsonObject.opt(js_key));
                        }
                    }
                    if (jsonObjectClone.length() <= 0) {
                        jsonObjectClone = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    jsonObjectClone = null;
                }
            }
            if (jsonObjectClone != null) {
                jsonObject = jsonObjectClone;
            }
            // A ResultCallback is called directly on the task thread, with no main-looper post.
            if (callback != null && callback instanceof ResultCallback) {
                ((ResultCallback) callback).onResult(jsonObject.toString());
            } else {
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView), "userInfo/get", jsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the /appInfo/get reply on the "opt" task. Empty params sends every key getAllParams
     * builds. Otherwise params is a JSON array of names, and only the names listed below are
     * filled in. Whatever was asked for, the IUI app info map is merged last and overwrites
     * matching keys.
     */
    private void doAppInfoGet(String params, Object callback, CustomWebView customWebView) {
        try {
            // Empty or null params skips the parse and answers with the full set, using the same
            // callback-or-page split as the normal path.
            if (!StringUtils.isNotEmpty(params)) {
                if (callback != null && callback instanceof ResultCallback) {
                    ((ResultCallback) callback).onResult(getAllParams().toString());
                } else {
                    OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView), "/appInfo/get", getAllParams().toString());
                }
                return;
            }
            // A params string that is not a JSON array throws here and takes the fallback at the
            // end, which answers with the full set.
            JSONArray jsonArray = new JSONArray(params);
            int jsonArrayLength = jsonArray.length();
            JSONObject jsonObject = new JSONObject();
            // Each name is checked against every known key in turn. A name listed twice is looked
            // up twice, and an unknown name adds nothing. For example, ["sdkversion","resolution"]
            // on a 1080 by 2340 screen gives the API level and "1080,2340", plus the merged app
            // info entries.
            for (int i = 0; i < jsonArrayLength; i++) {
                String js_key = jsonArray.optString(i);
                if (js_key.equals("device_id")) {
                    jsonObject.put("device_id", DeviceUtils2.getDeviceId(mContext));
                }
                if (js_key.equals("openudid")) {
                    jsonObject.put("openudid", DeviceUtils2.getOpenUdid(mContext));
                }
                if (js_key.equals("mac_real")) {
                    jsonObject.put("mac_real", UniqueIdUtils.getDeviceInfo(mContext, UniqueIdUtils.DEVICES_INFO.MAC));
                }
                // statinfo is added only when StatInfoAesManager does not ignore the fixed host.
                // The same host string is passed to ChannelUtil to build the value.
                if (js_key.equals("statinfo") && !StatInfoAesManager.INSTANCE.isIgnoredHost("data.example")) {
                    jsonObject.put("statinfo", ChannelUtil.getStatisticInfoForUrl(mContext, "data.example"));
                }
                if (js_key.equals("myclient")) {
                    jsonObject.put("myclient", ChannelUtil.getMyClient(mContext));
                }

                if (js_key.equals("ua")) {
                    jsonObject.put("ua", DeviceUtils2.getUserAgent(mContext));
                }
                if (js_key.equals("sdkversion")) {
                    jsonObject.put("sdkversion", Build.VERSION.SDK_INT);
                }
                if (js_key.equals("resolution")) {
                    jsonObject.put("resolution", DeviceUtils2.getScreenWidth(mContext) + "," + DeviceUtils2.getScreenHeight(mContext));
                }
                // themeid is answered with the constant 0.
                if (js_key.equals("themeid")) {
                    jsonObject.put("themeid", 0);
                }
                // auth, v_auth, source and themeid are returned only when named in the request,
                // because getAllParams does not add them.
                if (js_key.equals("auth")) {
                    jsonObject.put("auth", UserManager.getInstance().getRealToken());
                }
                if (js_key.equals("v_auth")) {
                    jsonObject.put("v_auth", UserManager.getInstance().getVirtualToken());
                }
                if (js_key.equals("source")) {
                    jsonObject.put("source", ChannelUtil.getSource());
                }
                if (js_key.equals("platform")) {
                    jsonObject.put("platform", DeviceUtils2.getPlatform());
                }
                // The notch check prefers the activity at index 0 of the stack. When that slot is
                // empty it falls back to mContext.
                if (js_key.equals("isnotch")) {
                    Activity act = ActivityStackManager.getInstance().getActivityStack().getActivity(0);
                    if (act != null) {
                        jsonObject.put("isnotch", NotchUtil.hasNotch(act));
                    } else {
                        jsonObject.put("isnotch", NotchUtil.hasNotch(mContext));
                    }
                }
                if (js_key.equals("session_id")) {
                    jsonObject.put("session_id", SessionManager.getInstance().getSessionId());
                }
                // is-em is added only when the environment check returns a successful result.
                // Otherwise the key is left out rather than given a default.
                if (js_key.equals("is-em")) {
                    com.oblatia.framework.common.CommonCallback<String> emCallback = DeviceEnvChecker.getInstance().check(mContext);
                    if (emCallback != null && emCallback.isSuccess()) {
                        jsonObject.put("is-em", emCallback.getData());
                    }
                }

            }
            Map<String, Object> userInfo = null;
            try {
                userInfo = ProtocolInterpreter.getDefault().create(IUI.class).getAppInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (userInfo != null) {
                for (Map.Entry<String, Object> objectEntry : userInfo.entrySet()) {
                    String key = objectEntry.getKey();
                    Object value = objectEntry.getValue();
                    try {
                        jsonObject.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (callback != null && callback instanceof ResultCallback) {
                ((ResultCallback) callback).onResult(jsonObject.toString());
            } else {
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView), "/appInfo/get", jsonObject.toString());
            }
        } catch (Exception e) {
            // Any exception, a malformed params string included, falls back to the full
            // getAllParams set, so a bad request still gets an answer.
            e.printStackTrace();
            if (callback != null && callback instanceof ResultCallback) {
                ((ResultCallback) callback).onResult(getAllParams().toString());
            } else {
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView), "/appInfo/get", getAllParams().toString());
            }
        }
    }

    /**
     * Collects every general app info key for the empty-request and error paths of doAppInfoGet.
     * The keys are filled in order inside one try, so a failure keeps the keys added before it.
     * The IUI map is merged before is-em, openudid and mac_real, so those three win over map
     * entries of the same name. In doAppInfoGet the map is merged last and wins instead.
     */
    private JSONObject getAllParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", DeviceUtils2.getDeviceId(mContext));
            if (!StatInfoAesManager.INSTANCE.isIgnoredHost("data.example")) {
                jsonObject.put("statinfo", ChannelUtil.getStatisticInfoForUrl(mContext, "data.example"));
            }
            jsonObject.put("myclient", ChannelUtil.getMyClient(mContext));
            jsonObject.put("ua", DeviceUtils2.getUserAgent(mContext));
            jsonObject.put("sdkversion", Build.VERSION.SDK_INT);
            jsonObject.put("platform", DeviceUtils2.getPlatform());
            jsonObject.put("session_id", SessionManager.getInstance().getSessionId());
            jsonObject.put("resolution", DeviceUtils2.getScreenWidth(mContext) + "," + DeviceUtils2.getScreenHeight(mContext));
            Activity act = ActivityStackManager.getInstance().getActivityStack().getActivity(0);
            if (act != null) {
                jsonObject.put("isnotch", NotchUtil.hasNotch(act));
            } else {
                jsonObject.put("isnotch", NotchUtil.hasNotch(mContext));
            }

            Map<String, Object> userInfo = null;
            try {
                userInfo = ProtocolInterpreter.getDefault().create(IUI.class).getAppInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (userInfo != null) {
                for (Map.Entry<String, Object> objectEntry : userInfo.entrySet()) {
                    String key = objectEntry.getKey();
                    Object value = objectEntry.getValue();
                    try {
                        jsonObject.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // As in doAppInfoGet, is-em appears only after a successful environment check.
            com.oblatia.framework.common.CommonCallback<String> emCallback = DeviceEnvChecker.getInstance().check(mContext);
            if (emCallback != null && emCallback.isSuccess()) {
                jsonObject.put("is-em", emCallback.getData());
            }
            jsonObject.put("openudid", DeviceUtils2.getOpenUdid(mContext));
            jsonObject.put("mac_real", UniqueIdUtils.getDeviceInfo(mContext, UniqueIdUtils.DEVICES_INFO.MAC));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Answers common/config with the "list" object of the named config. It sends "{}" when the
     * config is not valid or has no list. When from is null or empty by StringUtils.isNull,
     * nothing is sent at all.
     */
    private void doGetConfig(String from, Object callback, CustomWebView customWebView) {
        if (mContext == null) {
            return;
        }
        try {
            if (!StringUtils.isNull(from)) {
                String superbanner_result = new JSONObject().toString();
                // The validity-checked config is read with AppContextHolder's context. The extra
                // null check on config inside the next statement is repeated and has no effect.
                JSONObject config = ConfigHelper.Companion.getValidConfig(AppContextHolder.getContext(), from);
                if (config != null) {
                    JSONObject config_list_data = config != null ? config.optJSONObject("list") : null;
                    if (config_list_data != null) {
                        superbanner_result = config_list_data.toString();
                    }
                }
                if (callback != null && callback instanceof ResultCallback) {
                    ((ResultCallback) callback).onResult(superbanner_result);
                } else {
                    OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView), "common/config", superbanner_result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存JSON数组中的图片到相册，并回调结果
     */
    private void handleAlbumSaveImp(String fileName, final CustomWebView customWebView, Object callback, boolean isMainThread) {
        // fileName holds a JSON array string with one entry per image. With the flag set
        // (handleAlbumSave passes its base64 argument here), each entry is Base64 image data. It
        // is written to a JPEG on the "saveImage" task and then inserted into the album. Otherwise
        // each entry is a URL handed to saveImage for download.
        try {
            // The array is parsed before any entry is handled, so a malformed string saves nothing
            // and goes straight to the error reply.
            final JSONArray jsonArray = new JSONArray(fileName);
            LogUtils.i(TAG, "handleAlbumSave:");
            for (int n = 0; n < jsonArray.length(); n++) {
                final String image = jsonArray.optString(n);
                if (isMainThread) {
                    // Each Base64 entry gets its own posted task. Decoding and file writing
                    // therefore happen off this thread, after this method may have returned.
                    TaskManager.getInstance().postRunnable("saveImage", new Runnable() {
                        @Override
                        public void run() {
                            // The name is the current time in milliseconds followed by
                            // _saveImage.jpg, taken when the task runs.
                            File file = saveBase64AsImageFile(image, System.currentTimeMillis() + "_saveImage.jpg");
                            if (file != null && file.exists()) {
                                PhotoManager.insertImageToAlbum(mContext, file);
                            }
                        }
                    });
                } else {
                    // saveImage only starts the download. The album entry is added later, in the
                    // download's onFinish.
                    saveImage(image);
                }
            }

            // The success reply is sent once every entry has been queued or its download started,
            // not after the files are written. A later decode, write or download failure therefore
            // does not change what the caller was told.
            final HashMap<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put("success", 1);
            resultMap.put("error", 0);
            if (callback != null && callback instanceof ResultCallback) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((ResultCallback) callback).onResult(JSON.toJSONString(resultMap));
                    }
                });
            } else {
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView), "album/save", JSON.toJSONString(resultMap));
            }
        } catch (Exception e) {
            // This branch is reached by failures before the reply, chiefly a fileName that is not
            // a JSON array. It shows a toast and answers {"success":0,"error":3}.
            e.printStackTrace();
            ToastUtil.showToast(mContext, "保存图片失败");
            final HashMap<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put("success", 0);
            resultMap.put("error", 3);
            if (callback != null && callback instanceof ResultCallback) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((ResultCallback) callback).onResult(JSON.toJSONString(resultMap));
                    }
                });
            } else {
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView), "album/save", JSON.toJSONString(resultMap));
            }
        }
    }

    /**
     * Reports a refused storage permission on album/save. The rationale check runs against
     * whatever activity is on top when the refusal arrives. A ResultCallback receives the result
     * through a main-looper post.
     */
    private void handleAlbumSaveFail(CustomWebView customWebView, Object callback) {
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("success", 0);
        boolean shouldShowRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(ActivityStackManager.getInstance().getActivityStack().getTopActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!shouldShowRequestPermission) {
            resultMap.put("error", 1);//用户拒绝授权且勾选不在提示
        } else {
            resultMap.put("error", 2);//用户拒绝授权
        }
        if (callback != null && callback instanceof ResultCallback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ((ResultCallback) callback).onResult(JSON.toJSONString(resultMap));
                }
            });
        } else {
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView), "album/save", JSON.toJSONString(resultMap));
        }
    }

    /**
     * Wraps a response for handleRequest as an object with code, data and message. Null data and a
     * null msg become empty strings, so formatResult(-1, null, null) gives code -1 with data ""
     * and message "". If building the JSON throws, the empty string is returned instead of JSON.
     */
    private String formatResult(int code, Object data, String msg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            if (data == null) {
                data = "";
            }
            jsonObject.put("data", data);
            if (msg == null) {
                msg = "";
            }
            jsonObject.put("message", msg);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 网络状态码转換
     */
    public static int getStatusByNet(Context context) {
        // Maps the network type to the protocol's state codes: none 0, Wi-Fi 1, 2G 2, 3G 3, 4G 4.
        // Any type value not listed keeps the starting 0, the same code as no network.
        int networkState = 0;
        switch (NetworkUtil.getNetworkType(context)) {
            case NetworkUtil.TYPE_NONE:
                networkState = 0;
                break;
            case NetworkUtil.TYPE_2G:
                networkState = 2;
                break;
            case NetworkUtil.TYPE_3G:
                networkState = 3;
                break;
            case NetworkUtil.TYPE_4G:
                networkState = 4;
                break;
            case NetworkUtil.TYPE_WIFI:
                networkState = 1;
                break;
        }
        return networkState;
    }

    /**
     * 协议网络是否可用 码转換
     */
    public static int getEnableByNet(Context context) {
        // Availability is reported separately from the type code, as 1 or 0. handleDeviceNetwork
        // and handleRegisterNetworkChange send it next to the state.
        return NetworkUtil.isNetworkAvailable(context) ? 1 : 0;
    }

    /**
     * The title bar lookups below each return null for a null bar and otherwise search the bar by
     * view id. A view missing from the bar also yields null.
     */
    private LoaderImageView getIvTitle(RelativeLayout layout) {
        if (layout == null) {
            return null;
        }
        return (LoaderImageView) layout.findViewById(R.id.web_img_title);
    }

    /**
     * A title bar may use either the web_* ids or the baselayout_* ids. The web_ id is tried first
     * and the baselayout_ id only when it is absent. The right icon, right text and bottom line
     * lookups follow the same order.
     */
    private TextView getTvTitle(RelativeLayout layout) {
        if (layout == null) {
            return null;
        }
        TextView tv = (TextView) layout.findViewById(R.id.web_tv_title);
        if (tv == null) {
            tv = (TextView) layout.findViewById(R.id.baselayout_tv_title);
        }
        return tv;
    }

    private ImageView getIvLeft(RelativeLayout layout) {
        if (layout == null) {
            return null;
        }
        return (ImageView) layout.findViewById(R.id.web_iv_left);
    }

    /**
     * Adds an image button at the end of topbar, centred and as tall as R.dimen.title_height. The
     * button gets a grey selector background, and the image itself is set later by the caller.
     */
    private ImageView addTopbarIvButton(ViewGroup topbar, int width) {
        if (topbar == null) {
            return null;
        }
        ImageView ivbutton = null;
        ivbutton = new ImageView(topbar.getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The dimension is read through mContext's resources, while the view is built on the bar's
        // own context.
        int height = (int) mContext.getResources().getDimension(R.dimen.title_height);
        layoutParams.gravity = Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL;
        layoutParams.height = height;
        // width is in dp. 0 gives a square button the height of the bar, and for example 24 gives
        // a button dp2px(24) pixels wide.
        layoutParams.width = width == 0 ? height : DensityUtil.dp2px(width);
        ivbutton.setLayoutParams(layoutParams);
        ivbutton.setBackgroundResource(R.drawable.selector_trans_grey_bg);
        topbar.addView(ivbutton);
        return ivbutton;
    }

    private ImageView getIvRight(RelativeLayout layout) {
        if (layout == null) {
            return null;
        }
        ImageView ivRight = (ImageView) layout.findViewById(R.id.web_iv_right);
        if (ivRight == null) {
            ivRight = (ImageView) layout.findViewById(R.id.baselayout_iv_right);
        }
        return ivRight;
    }

    private TextView getTvRight(RelativeLayout layout) {
        if (layout == null) {
            return null;
        }
        TextView tvRight = (TextView) layout.findViewById(R.id.web_tv_right);
        if (tvRight == null) {
            tvRight = (TextView) layout.findViewById(R.id.baselayout_tv_right_yunqi);
        }
        return tvRight;
    }

    /**
     * Adds a 16sp text button at the end of topbar. The 45 left margin is in pixels.
     */
    private TextView addTopbarTvButton(ViewGroup topbar) {
        if (topbar == null) {
            return null;
        }
        TextView tvbutton = null;
        tvbutton = new TextView(topbar.getContext());
        tvbutton.setTextSize(16);
        tvbutton.setTextColor(topbar.getContext().getResources().getColor(R.color.black_at));
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The margin is skipped only when the last child is an ImageView. On an empty bar
        // getChildAt(-1) returns null, so the first button always gets the margin.
        if (!(topbar.getChildAt(topbar.getChildCount() - 1) instanceof ImageView)) {
            layoutParams2.setMargins(45, 0, 0, 0);
        }
        layoutParams2.gravity = Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL;
        tvbutton.setLayoutParams(layoutParams2);
        topbar.addView(tvbutton);
        return tvbutton;
    }

    private ViewGroup getLayoutTitle(RelativeLayout layout) {
        if (layout == null) {
            return null;
        }
        return (ViewGroup) layout.findViewById(R.id.web_title_layout);
    }

    private LinearLayout getTopbarRightButtonLayout(RelativeLayout layout) {
        if (layout == null) {
            return null;
        }
        return (LinearLayout) layout.findViewById(R.id.web_rightbutton_layout);
    }

    private View getTopbarTvCloseButton(RelativeLayout layout) {
        if (layout == null) {
            return null;
        }
        return layout.findViewById(R.id.web_tv_close);
    }

    private LinearLayout getTopbarLeftButtonLayout(RelativeLayout layout) {
        if (layout == null) {
            return null;
        }
        return (LinearLayout) layout.findViewById(R.id.web_leftbutton_layout);
    }

    /**
     * The bar's bottom divider, found under either id in the same order as the other lookups.
     */
    private View getLineView(RelativeLayout layout) {
        if (layout == null) {
            return null;
        }
        View lineView = layout.findViewById(R.id.line);
        if (lineView == null) {
            lineView = layout.findViewById(R.id.baselayout_bottom_line);
        }
        return lineView;
    }

    /**
     * Opens the photo chooser on the current activity. The controller is given the resolved web
     * view and the protocol tag, so its reply goes back under that tag. Any exception is printed,
     * and the chooser then does not open and nothing is answered.
     */
    private void doAlbumSelector(int id_id, String noPermissionMessage, String noCameraPermissionMessage, int maxPic, int chooseMaxPicCount, String callback, boolean cropImage, String style, int vote_id, int round, String alumb_data, String birthday, int isSelect, int vote_status, String scope, String callbackTag, boolean forceVideo, CustomWebView customWebView, String tag) {
        try {
            PhotoChooseController photoChooseController = new PhotoChooseController(getCurrentActivity(), getWebView(customWebView), tag, id_id, vote_id);
            photoChooseController.setStyle(round);
            photoChooseController.setChooseText(style);
            photoChooseController.setCallbackInt(isSelect);
            photoChooseController.setIdentifys(alumb_data);
            photoChooseController.setBabyInfo(birthday);
            // Empty permission messages are replaced by default texts that begin with the app name
            // from R.string.app_name.
            String app_Name = AppContextHolder.getApplication().getResources().getString(R.string.app_name);
            photoChooseController.handleChooseImage(callback, cropImage, vote_status, maxPic, chooseMaxPicCount,
                    StringUtils.isNull(noPermissionMessage) ? (app_Name + "请求存储权限，用于上传相册相片") : noPermissionMessage,
                    StringUtils.isNull(noCameraPermissionMessage) ? (app_Name + "请求拍摄权限，用于拍摄照片") : noCameraPermissionMessage, scope, callbackTag, forceVideo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the "params" object inside a JSON string into a map. Values are kept as org.json
     * returns them, so nested objects stay JSONObject. Empty input, invalid JSON or a missing
     * "params" object all yield an empty map.
     */
    private HashMap<String, Object> getMap(String params) {
        HashMap<String, Object> mapParams = new HashMap<String, Object>();
        try {
            if (!StringUtils.isEmpty(params)) {
                JSONObject json = new JSONObject(params);
                JSONObject kparams = json.optJSONObject("params");
                String regex = "";
                // With no "params" object, kparams is null and keys() throws. The catch then
                // returns the map as it stands, empty.
                for (Iterator iterator = kparams.keys(); iterator.hasNext(); ) {
                    regex = iterator.next().toString();
                    Object value = kparams.get(regex);
                    mapParams.put(regex, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapParams;
    }

    /**
     * Chooses the page for a reply. When "disableWebViewProtocolOpt" is valid, the passed view is
     * ignored and the caller-object lookup is used. Otherwise the passed view wins, and the lookup
     * is used only when it is null. A failure while reading the config also falls back to the
     * lookup.
     */
    private CustomWebView getReallyWebView(Object callback, CustomWebView customWebView) {
        try {
            boolean disableOpt = ConfigHelper.Companion.isValid(AppContextHolder.getContext(), "disableWebViewProtocolOpt");
            if (disableOpt) {
                return getReallyWebView(callback);
            } else {
                if (customWebView == null) {
                    return getReallyWebView(callback);
                }
                return customWebView;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            return getReallyWebView(callback);
        }
    }

    /**
     * Makes the same choice as getReallyWebView, but the fallback is the inherited getWebView()
     * instead of the caller-object lookup.
     */
    private CustomWebView getWebView(CustomWebView customWebView) {
        try {
            boolean disableOpt = ConfigHelper.Companion.isValid(AppContextHolder.getContext(), "disableWebViewProtocolOpt");
            if (disableOpt) {
                return getWebView();
            } else {
                if (customWebView == null) {
                    return getWebView();
                }
                return customWebView;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            return getWebView();
        }
    }

    /**
     * 处理申请权限结果的回调
     *
     * @param forDispatchWait 通过{@link OblaTiaJSBridgeUtil#dispatchWait}回调js时使用的接口名
     * @param status          结果值
     * @param callback        如果有值，则通过该callback回调
     * @param view            callback没值时使用的webview，为空则取顶部webview
     */
    private void handleRequestPermissionResult(String forDispatchWait, int status,
                                               Object callback, CustomWebView view) {
        // This reply path tests for CommonCallback, not ResultCallback, and calls it on the
        // current thread. handleRequestPermission passes 2 for granted and 1 for denied.
        try {
            JSONObject json = new JSONObject();
            json.put("result", status);
            if (callback != null && callback instanceof CommonCallback) {
                CommonCallback callbackDo = (CommonCallback) callback;
                callbackDo.onResult(json.toString());
            } else {
                CustomWebView realWebView = view;
                // The fallback here is ProtocolUIManager's top web view, not getWebView().
                if (realWebView == null) {
                    realWebView = ProtocolUIManager.getInstance().getTopWebView();
                }
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(realWebView, forDispatchWait
                        , json.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断url是否为应用内协议
     *
     * @param url
     * @return true 非http且为meiyou:///或应用schema
     */
    private boolean isDilutionUrl(String url) {
        if (StringUtils.isNull(url)) {
            return false;
        }
        return !url.startsWith("http") && (url.startsWith("oblatia:///") || Schema.isQuavolixAppSchema(url));
    }

    /**
     * 是否显示更多对话框：复制链接、收藏、刷新、报错任一项开启即显示
     *
     * @return true  显示
     */
    private boolean isShowShareMoreDialog(WebViewDO webViewDO) {
        // It reads the four option flags from the object, so handleShareDo calls it only after
        // those flags are set.
        if (webViewDO == null) return false;
        return webViewDO.isShowCopylinks()
                || webViewDO.isShowCollectTip()
                || webViewDO.isShowRefreshUrl()
                || webViewDO.isShowReportError();
    }

    /**
     * Answers {"status":1} on request/locationpermission. A CommonCallback is called on the
     * current thread.
     */
    private void permissionDeny(Object callback, CustomWebView view) {
        try {
            JSONObject json = new JSONObject();
            json.put("status", 1);
            // The page is resolved before the branch, even when a CommonCallback takes the reply.
            CustomWebView realWebView = getWebView(view);
            if (callback != null && callback instanceof CommonCallback) {
                CommonCallback callbackDo = (CommonCallback) callback;
                callbackDo.onResult(json.toString());
            } else {
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(realWebView, "request/locationpermission", json.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The granted counterpart of permissionDeny, answering {"status":2} on the same path with the
     * same delivery rule.
     */
    private void permissionOk(Object callback, CustomWebView view) {
        try {
            JSONObject json = new JSONObject();
            json.put("status", 2);
            CustomWebView realWebView = getWebView(view);
            if (callback != null && callback instanceof CommonCallback) {
                CommonCallback callbackDo = (CommonCallback) callback;
                callbackDo.onResult(json.toString());
            } else {
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(realWebView, "request/locationpermission", json.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Starts location through IUI and reports granted only when startLocation calls back, whatever
     * that callback's argument is.
     */
    private void permissionOkAfterAllow(Object callback, CustomWebView webView) {
        try {
            ProtocolInterpreter.getDefault().create(IUI.class).startLocation(new CommonCallback() {
                @Override
                public void onResult(Object o) {
                    permissionOk(callback, webView);
                }
            });
        } catch (Exception e) {
            // If the IUI lookup or the start call throws, granted is reported at once, so the page
            // is still answered.
            try {
                e.printStackTrace();
                permissionOk(callback, webView);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Writes Base64 image data to the file ImageUploaderUtil.getImageFile names. An existing file
     * of that name is deleted and recreated, so a repeated name overwrites the earlier image. A
     * null file, a failure creating it or a failure closing the stream returns null.
     */
    private File saveBase64AsImageFile(String base64, String file) {
        File tempFile = null;
        try {
            //创建文件
            tempFile = ImageUploaderUtil.getImageFile(mContext, file);
            if (tempFile != null && tempFile.exists()) {
                tempFile.delete();
            }
            // When getImageFile returns null, this line throws, and the catch returns null.
            if (!tempFile.getParentFile().exists()) {
                tempFile.getParentFile().mkdirs();
            }
            if (!tempFile.exists()) {
                tempFile.createNewFile();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        FileOutputStream op = null;
        try {
            op = new FileOutputStream(tempFile);
            // Base64Util.decode does the decoding. A decode or write failure is only printed, and
            // the stream is still closed and the file returned.
            op.write(Base64Util.decode(base64));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (op != null) {
                try {
                    op.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }

        return tempFile;

    }


    /**
     * Downloads url into CodePushPaths' save-image directory, creating the directory when needed.
     * Nothing is reported from here, because handleAlbumSaveImp has already replied.
     */
    private void saveImage(String url) {
        File file = CodePushPaths.getSaveImageDir(AppContextHolder.getContext());
        if (!file.exists()) {
            file.mkdirs();
        }
        // Only onFinish is handled, so the file reaches the album only when that method is called
        // with the downloaded file.
        DownloadManager.getInstance(mContext).download(url,
                null, file.getAbsolutePath(), true,
                new DownloadListener() {
                    @Override
                    public void onFinish(File file) {
                        PhotoAlbumUtil.saveToAlbum(mContext, file);
                    }
                });
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in, and the user still places the call.
     * Any Throwable, for example when no dialer can handle the intent, is printed and ignored.
     */
    public void callPhone(String phone) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // phone is appended to tel: as given, with no encoding.
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            AppContextHolder.getContext().startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the floating video on the inherited getWebView() and installs a listener whose
     * events go to getWebView(view). Each event is sent with dispatchListener, so the page
     * receives it as an event and not as an answer.
     */
    public void creatFloatVideo(final String url, String title, final String info, CustomWebView view,
                                final Object obj) {
        LogUtils.i("ProtocolWebViewImp", "FloatVideo:create()");
        WebViewFloatVideoManager.getInstance().createFloatVideo(this.getWebView(), url, title, info);
        WebViewFloatVideoManager.getInstance().setFloatVideoListener(
                new WebViewFloatVideoManager.OnFloatVideoListener() {
                    @Override
                    public void onPlayStateChange(int oldState, int newState) {
                        // A callback that repeats the same state only logs, so the page sees a
                        // playStateChange only for a real change.
                        if (oldState != newState) {

                            LogUtils.i("ProtocolWebViewImp", "FloatVideo:onPlayStateChange()  oldState="
                                    + oldState + " newState=" + newState);
                            try {
                                JSONObject json = new JSONObject();
                                json.put("oldstate", oldState);
                                json.put("newstate", newState);
                                // info is the manager's current info string parsed as a JSON
                                // object. If it is not valid JSON, the whole event is dropped in
                                // the catch.
                                json.put("info", new JSONObject(
                                        WebViewFloatVideoManager.getInstance().getFloatVideoInfo(getWebView())));
                                OblaTiaJSBridgeUtil.getInstance().dispatchListener(
                                        getWebView(view), "/FloatVideo/playStateChange",
                                        json.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            LogUtils.i("ProtocolWebViewImp", "FloatVideo:onPlayStateChange() state never changed");
                        }
                    }

                    @Override
                    public void onActionChange(String action) {
                        LogUtils.i("ProtocolWebViewImp", "FloatVideo:onActionChange()" + action);
                        try {
                            JSONObject json = new JSONObject();
                            json.put("action", action);
                            OblaTiaJSBridgeUtil.getInstance().dispatchListener(getWebView(view),
                                    "/FloatVideo/actionChange", json.toString());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStopSeek(float oldTime, float newTime) {
                        LogUtils.i("ProtocolWebViewImp", "FloatVideo:seekTimeChange()  oldTime="
                                + oldTime + " newTime=" + newTime);
                        try {
                            JSONObject json = new JSONObject();
                            json.put("oldTime", oldTime);
                            json.put("newTime", newTime);
                            OblaTiaJSBridgeUtil.getInstance().dispatchListener(getWebView(view),
                                    "/FloatVideo/seekTimeChange", json.toString());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The info is read from the inherited web view but answered to the resolved one. They can
     * differ only when a view is passed and the config switch is off.
     */
    public void getFloatVideoInfo(CustomWebView view) {
        String info = WebViewFloatVideoManager.getInstance().getFloatVideoInfo(this.getWebView());
        OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(view), "/FloatVideo/getInfo", info);
        LogUtils.i("ProtocolWebViewImp", "FloatVideo:getFloatVideoInfo() info=" + info);
    }

    /**
     * 获取用户账户信息
     */
    public JSONObject getUserInfo(Context mContext) {
        // Builds the account fields for userInfo/get and the copy-link share reply. Some keys are
        // added only when present: userToken, virtualToken, channelID, app_id when non-zero,
        // tbuid, exp and isol. Preference flags are strings: open-person-ad is "1" when on and "2"
        // when off, recomm "0" appears only when personal recommendation is off, and young "1"
        // only in young mode.
        JSONObject json = new JSONObject();
        try {
            BizHelper bizHelper = BizHelper.getInstance();
            // userid is cast to int before it is stored. hasLogin is true only when the real user
            // id is above 0.
            json.put("userid", (int) UserManager.getInstance().getUserId());
            json.put("hasLogin", UserManager.getInstance().getRealUserId() > 0);
            final String userToken = UserManager.getInstance().getToken();
            if (!StringUtils.isNull(userToken)) {
                json.put("userToken", userToken);
            }
            final String virtualToken = bizHelper.getVirtualToken();
            if (!StringUtils.isNull(virtualToken)) {
                json.put("virtualToken", virtualToken);
            }
            // myclient uses AppContextHolder's context. channelID uses the mContext parameter,
            // which shadows the field of the same name.
            json.put("myclient", ChannelUtil.getChannel(AppContextHolder.getContext()));
            json.put("userMode", UserManager.getInstance().getMode());
            json.put("babyBirthday", UserManager.getInstance().getBabyBirthday());
            String channelId = ChannelUtil.getChannelId(mContext);
            if (!StringUtils.isNull(channelId)) {
                json.put("channelID", channelId);
            }
            final int appId = bizHelper.getAppType();
            if (appId != 0) {
                json.put("app_id", appId);
            }
            final String tbUserId = bizHelper.getTbUserId();
            if (!StringUtils.isNull(tbUserId)) {
                json.put("tbuid", tbUserId);
            }
            String exp = ExperimentManager.getInstance().getExp();
            String isol = ExperimentManager.getInstance().getIsol();
            if (!TextUtils.isEmpty(exp)) {
                json.put("exp", exp);
            }
            if (!TextUtils.isEmpty(isol)) {
                json.put("isol", isol);
            }
            if (!UserManager.getInstance().isOpenPersonalRecommand()) {
                json.put("recomm", "0");
            }
            if (UserManager.getInstance().isYoungMode()) {
                json.put("young", "1");
            }
            if (!UserManager.getInstance().isOpenAdRecommand()) {
                json.put("open-person-ad", "2");
            } else {
                json.put("open-person-ad", "1");
            }

            if (!UserManager.getInstance().isOpenEcoRecommend()) {
                json.put("open-person-eb-recomm", "2");
            } else {
                json.put("open-person-eb-recomm", "1");
            }
            // HttpHelper returns the object with the common request parameters added, and its
            // result replaces json. If any step throws, the object built up to that step is
            // returned.
            json = com.oblatia.framework.http.HttpHelper.getInstance().appendCommonParams(json, null);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * @param object listener
     */
    public void handleAbtest(String key, Object o, CustomWebView view, final Object object) {
        // Looks up the AB alias for key and replies with it as fastjson, or "{}" when there is
        // none. A CommonCallback, not a ResultCallback, takes the reply on the main looper.
        // Otherwise the reply goes to /abtest on the page picked by getReallyWebView(o, view).
        try {
            CustomWebView realWebView = getReallyWebView(o, view);
            String abTest = null;
            // The alias lookup is given AppContextHolder's context, not mContext.
            final ABTestBean.ABTestAlias abTestAlias = ABTestHelper.getAlias(AppContextHolder.getContext(), key);
            if (abTestAlias != null) {
                abTest = JSON.toJSONString(abTestAlias);
            } else {
                abTest = "{}";
            }
            LogUtils.debug("ProtocolWebViewImp", "handleAbtest key:" + key);
            if (object != null && object instanceof CommonCallback) {
                final String result = abTest;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((CommonCallback) object).onResult(result);
                    }
                });
            } else {
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(realWebView, "/abtest", abTest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询相册写入权限状态
     */
    public void handleAlbumAuthorized(CustomWebView view, final Object object) {
        // Reports {"status":2} for granted storage access and {"status":1} otherwise. A
        // CommonCallback gets the reply on the main looper.
        try {
            LogUtils.i("ProtocolWebViewImp", "handleAlbumAuthorized.");
            boolean flag = PermissionManager.getInstance().checkPermission(AppContextHolder.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE");
            // A sandboxed media setup counts as granted, whatever the permission check returned.
            if (MediaSandboxUtils.isSandboxed()) {
                flag = true;
            }
            final JSONObject tmp = new JSONObject();
            if (flag) {
                tmp.put("status", 2);//已授权
            } else {
                tmp.put("status", 1);//未授权
            }
            if (object != null && object instanceof CommonCallback) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((CommonCallback) object).onResult(tmp.toString());
                    }
                });
            }
            // The page dispatch sits outside the callback branch, so the page is also answered
            // when a CommonCallback was given.
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(view), "album/authorized", tmp.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 追加顶部文案功能
     */
    public void handleAlbumCropWithTopTips(int maxCount, String cropInnerHint, String cropTitle, String confirmText,
                                           String cancelText, int width, int height, String saveDir, boolean crop, String cropHint, int cropWidth, int cropHeight,
                                           String titleRightInfo, String rightBtnText, int quality, int maxBytes, String tag, String mime, Boolean loop, CustomWebView view) {
        // The arguments are forwarded by position into doAlbumSelector's parameter list, with the
        // literal 10001 in the round slot. The chooser answers under the tag
        // "/album/selector/crop/topTip".
        LogUtils.i("ProtocolWebViewImp", "handleAlbumCropWithTopTips:");
        doAlbumSelector(maxCount, confirmText, cancelText, width, height, saveDir, crop, cropHint, cropWidth, 10001, titleRightInfo, rightBtnText
                , quality, maxBytes, tag, mime, loop, view, "/album/selector/crop/topTip");
    }

    /**
     * 保存图片到相册，无存储权限时先申请
     */
    public void handleAlbumSave(final String imagess, final boolean base64, String title, String content,
                                final CustomWebView webView, final Object object) {
        // Three routes lead to handleAlbumSaveImp. A sandboxed media setup saves at once. When the
        // top activity is a VelmefenActivity and both title and content are given, that activity
        // checks the permission and requests it if needed, with its own explanation dialog. In
        // every other case PermissionManager checks it and requests it with mContext.
        try {
            if (MediaSandboxUtils.isSandboxed()) {
                handleAlbumSaveImp(imagess, webView, object, base64);
            } else {
                // The top activity comes from LifecycleManager's stack, while handleAlbumSaveFail
                // reads its own top activity from ActivityStackManager.
                Activity activity = LifecycleManager.getInstance().getStack().getTopActivity();
                if (activity instanceof VelmefenActivity && !StringUtils.isNull(title) && !StringUtils.isNull(content)) {
                    String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                    VelmefenActivity velmefenActivity = (VelmefenActivity) activity;
                    if (velmefenActivity.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                        handleAlbumSaveImp(imagess, webView, object, base64);
                    } else {
                        velmefenActivity.requestPermissions(title, content, permissions, new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                handleAlbumSaveImp(imagess, webView, object, base64);
                            }

                            @Override
                            public void onDenied(String permission) {
                                handleAlbumSaveFail(webView, object);
                            }
                        }, new MessageDialog.OnDialogClickListener() {
                            @Override
                            public void onCancle() {
                                handleAlbumSaveFail(webView, object);
                            }

                            @Override
                            public void onOk() {
                                handleAlbumSaveFail(webView, object);
                            }
                        });
                    }
                } else {
                    String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                    // This route needs no title or content, because PermissionManager shows no
                    // custom explanation.
                    if (PermissionManager.getInstance().checkPermission(AppContextHolder.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        handleAlbumSaveImp(imagess, webView, object, base64);
                    } else {
                        // A refusal on this route is reported the same way as on the activity
                        // route, through handleAlbumSaveFail.
                        PermissionManager.getInstance().requestPermissions(mContext, permissions, new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                handleAlbumSaveImp(imagess, webView, object, base64);
                            }

                            @Override
                            public void onDenied(String permission) {
                                handleAlbumSaveFail(webView, object);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleAlbumSelector(int maxCount, String cropInnerHint, String cropTitle, String confirmText,
                                    String cancelText, int width, int height, String saveDir, boolean crop, String cropHint, int cropWidth, int cropHeight,
                                    String titleRightInfo, String rightBtnText, int quality, int maxBytes, String tag, String mime, boolean loop, CustomWebView view) {
        // Forwards by position to doAlbumSelector like handleAlbumCropWithTopTips, but with
        // cropHeight in the round slot and the tag "/album/selector".
        LogUtils.i("ProtocolWebViewImp", "handleAlbumSelector:");
        doAlbumSelector(maxCount, confirmText, cancelText, width, height, saveDir, crop, cropHint, cropWidth, cropHeight, titleRightInfo, rightBtnText
                , quality, maxBytes, tag, mime, loop, view, "/album/selector");
    }

    /**
     * 上报apm数据，body中追加当前页面
     */
    public void handleApm(String type, String body) {
        // Sends one APM record whose path is type. body must be a JSON object. If it does not
        // parse, the record is still sent, only without attributes.
        try {
            LogUtils.log("ApmTag", "handleApm type\uff1a" + type + " body:" + body);
            ApmBean record = new ApmBean();
            record.path = type;
            JSONObject json = null;
            try {
                json = new JSONObject(body);
                // The top activity's name is added under "page" and replaces any "page" the body
                // already had.
                json.put("page", "" + LifecycleManager.getInstance().getStack().getTopActivityName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (json != null) {
                record.attributes = json.toString();
            }
            ApmManager.getInstance().onEvent(record);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleAppInfoGet(final String keys, final Object object, final CustomWebView webView) {
        // The work is handed to the "opt" task through submit, so this method returns before
        // doAppInfoGet runs, and the reply comes from that task's thread.
        LogUtils.i("ProtocolWebViewImp", "handleAppInfoGet:");
        TaskManager.getInstance().submit("opt", new Runnable() {
            @Override
            public void run() {
                doAppInfoGet(keys, object, webView);
            }
        });
    }

    /**
     * 打开系统设置页
     */
    public void handleAppSetting() {
        // android.settings.SETTINGS is the platform's main settings screen, started from the
        // application context with NEW_TASK. A failure to start it is printed and ignored.
        try {
            LogUtils.i("ProtocolWebViewImp", "handleAppSetting.");
            Intent intent = new Intent("android.settings.SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContextHolder.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停其他webview的音频播放
     */
    public void handleAudioPause() {
        // Asks every cached web view except the one that sent this protocol to pause, through the
        // "/audio/pause/listen" event with an empty payload. The fan-out runs only when both the
        // cache and the sender are known.
        List<CustomWebView> webViews = ProtocolUIManager.getInstance().getCacheWebView();
        CustomWebView customWebView = ProtocolUIManager.getInstance().getSendProtocolWebView();
        if (webViews != null && webViews.size() > 0 && customWebView != null) {
            for (CustomWebView webView : webViews) {
                // Views are compared by identity, so only the exact sending view is skipped.
                if (webView != customWebView) {
                    OblaTiaJSBridgeUtil.getInstance().dispatchListener(webView, "/audio/pause/listen", "");
                }
            }
        }
        // The MediaEvent(1) is posted on EventBus in every case, including when the loop above did
        // not run.
        EventBus.getDefault().post(new MediaEvent(1));
    }

    /**
     * 恢复音频播放
     */
    public void handleAudioResume() {
        // The same fan-out as handleAudioPause, using "/audio/resume/listen". Unlike the pause
        // handler, it posts no EventBus event.
        List<CustomWebView> webViews = ProtocolUIManager.getInstance().getCacheWebView();
        CustomWebView customWebView = ProtocolUIManager.getInstance().getSendProtocolWebView();
        if (webViews != null && webViews.size() > 0 && customWebView != null) {
            for (CustomWebView webView : webViews) {
                if (webView != customWebView) {
                    OblaTiaJSBridgeUtil.getInstance().dispatchListener(webView, "/audio/resume/listen", "");
                }
            }
        }
    }


    /**
     * 动态修改返回键的显示/隐藏
     */
    public void handleBackButtonHidden(Object mObject, boolean flag) {
        // Only a WebViewActivity passed as mObject is changed. Any other object, or null, is
        // ignored without a reply.
        if (mObject != null && mObject instanceof WebViewActivity) {
            WebViewActivity act = (WebViewActivity) mObject;
            act.setBackButtonHidden(flag);
        }
    }

    /**
     * 检测当前是否有可以打开当前url的APP
     */
    public void handleCanOpen(String url, CustomWebView view) {
        // Answers "1" or "0" on /canOpen. An empty url or a null context returns before any reply
        // is sent. An exception answers "0".
        try {
            LogUtils.i("ProtocolWebViewImp", "handleCanOpen:" + url);
            if (TextUtils.isEmpty(url)) return;
            if (mContext == null) return;
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The check is a plain ACTION_VIEW resolution of the parsed url, so any scheme some
            // installed app handles counts as openable.
            boolean can = canOpenIntent(AppContextHolder.getContext(), intent);
            String dispatchResult = can ? "1" : "0";
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(view), "/canOpen", dispatchResult);
        } catch (Exception e) {
            e.printStackTrace();
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(view), "/canOpen", "0");
        }
    }

    /**
     * 状态栏的颜色
     */
    public void handleChangeStatusBar(String color, int status) {
        // Colours a top activity's status bar. Without a top activity nothing happens, and nothing
        // is reported either way.
        Activity activity = LifecycleManager.getInstance().getStack().getTopActivity();
        if (activity == null) {
            return;
        }
        int color_value = 0;
        if (!StringUtils.isNull(color)) {
            // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB".
            color_value = Color.parseColor(color);
        }
        // A colour that parses to 0, such as "#00000000", is treated like an empty one and changes
        // nothing. The call is also skipped at or below KITKAT.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && color_value != 0) {
            StatusBarUtils.setStatusBarColor(activity, color_value, status);
        }
    }

    /**
     * 打开圈子tab
     */
    public void handleCirclesFind() {
        // Opens a main activity class loaded by name, passing "/circles" and
        // {"community_category_tab":"1"} in the uri-call extras.
        try {
            LogUtils.i("ProtocolWebViewImp", "handleCirclesFind:");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("community_category_tab", "1");
            // If the class cannot be loaded, the exception is printed and nothing opens.
            Class c = Class.forName("com.velmefen.seeyou.ui.activity.main.SeeyouActivity");
            Intent intent = new Intent(mContext, c);
            intent.putExtra("uri-call-path", "/circles");
            intent.putExtra("uri-call-param", jsonObject.toString());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否显示收藏控制
     */
    public void handleCollectStatusUpdate(int collectTip, int collectTipStatus, int reportError, String reportTitle) {
        LogUtils.i("ProtocolWebViewImp", "handleCollectStatusUpdate: collectTip=" + collectTip + " collectTipStatus=" + collectTipStatus
                + " , reportError : " + reportError + " , reportErrorTitle : " + reportTitle);
        Activity topActivity = LifecycleManager.getInstance().getStack().getTopActivity();
        if (topActivity == null) {
        }
    }

    /**
     * A ResultCallback is called on whatever thread ConfigCenter uses for its callback, with no
     * main-looper post.
     */
    public void handleConfigsGet(String callbackid,
                                 final CustomWebView customWebView,
                                 final Object object, final String project_key, final String group_key) {
        try {
            LogUtils.s("ProtocolWebViewImp", "handleConfigsGet project_key:" + project_key + " group_key:" + group_key);
            // The reply is only sent when the async fetch calls back. The catch only covers errors
            // thrown while starting the fetch.
            ConfigCenter.getInstance().fetchBatchAsync(AppContextHolder.getContext(), project_key, group_key, new ConfigCallback() {
                @Override
                public void onResult(@Nullable ConfigValue configValue) {
                    String result;
                    // The reply is read back from ConfigCenter after the fetch completes rather
                    // than taken from configValue. A missing group is reported as "{}" so the
                    // caller still gets a JSON object.
                    JSONObject reportConfigValue = ConfigCenter.getInstance().getJsonObjectFor(AppContextHolder.getContext(), project_key, group_key);
                    if (reportConfigValue == null) {
                        reportConfigValue = new JSONObject();
                    }
                    result = reportConfigValue.toString();
                    if (object != null && object instanceof ResultCallback) {
                        ((ResultCallback) object).onResult(result);
                    } else {
                        OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView), "/newconfigs/get", result);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Makes a QR bitmap, saves it and uploads it, then answers qrcode/create with the URL or an
     * error.
     */
    public void handleCreateQrcode(final String str, final int width, final int height, final CustomWebView customWebView) {
        LogUtils.i("ProtocolWebViewImp", "handleCreateQrcode:" + str + ",width:" + width + ",height:" + height);
        AsyncTaskHelper.execute(AppContextHolder.getContext(), new AsyncTaskHelper.TaskCallback() {
            @Override
            public Object onExcute() {
                try {
                    Bitmap bitmap = QrCodeUtil.createQrCode(str, width, height);
                    // The file name is the Base64 of the QR content, so the same content always
                    // maps to the same file name.
                    String picNamePrex = Utils.base64(str);
                    // A failed save returns null, which onFinish reports to the page as a
                    // client-side error without trying to upload.
                    if (BitmapUtil.saveBitmapToFile(AppContextHolder.getContext(), bitmap, picNamePrex, 0, Integer.MAX_VALUE)) {
                        return picNamePrex;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onFinish(Object data) {
                try {
                    if (data == null) {
                        LogUtils.i("ProtocolWebViewImp", "二维码路径：" + null);
                        JSONObject result = new JSONObject();
                        result.put("error", "Create QrCode error in client.");
                        // The client-side failure goes to the inherited getWebView(), while the
                        // upload outcome below goes to getWebView(customWebView).
                        OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(), "qrcode/create", result.toString());
                    } else {
                        LogUtils.i("ProtocolWebViewImp", "二维码路径：" + data);
                        // The file is looked up again under the image directory by name, so it
                        // must be the directory saveBitmapToFile wrote to.
                        File file = new File(StorageUtil.getImageDir(AppContextHolder.getContext()), (String) data);
                        UnUploadPicModel uploadPicModel = new UnUploadPicModel();
                        uploadPicModel.setStrFilePathName(file.getAbsolutePath());
                        uploadPicModel.setStrFileName((String) data);
                        // The page receives either {"url": ...} on upload success or {"error":
                        // ...} on failure, both under "qrcode/create". Progress events are
                        // ignored.
                        ImageUploadManager.getInstance().uploadModelWithListener(uploadPicModel, null, null, new UploadSessionInfo() {
                            @Override
                            public void onFail(UploadResult uploadtask) {
                                try {
                                    JSONObject result = new JSONObject();
                                    result.put("error", uploadtask.getErrorMessage());
                                    OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView), "qrcode/create", result.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onProcess(String filePath, int percent) {
                            }

                            @Override
                            public void onSuccess(UploadResult uploadtask) {
                                try {
                                    String url = uploadtask.getUrl();
                                    JSONObject result = new JSONObject();
                                    result.put("url", url);
                                    OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView), "qrcode/create", result.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Example: on Wi-Fi with a working connection the reply is {"state":1,"enable":1}. With no
     * network it is {"state":0,"enable":0}.
     */
    public void handleDeviceNetwork(CustomWebView customWebView, final Object object) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleDeviceNetwork:");
            final HashMap<String, Object> map = new HashMap<>();
            int state = getStatusByNet(mContext);
            int enable = getEnableByNet(mContext);
            map.put("state", state);
            map.put("enable", enable);
            // A ResultCallback is invoked on the main looper. The page dispatch path runs on the
            // calling thread.
            if (object != null && object instanceof ResultCallback) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((ResultCallback) object).onResult(JSON.toJSONString(map));
                    }
                });
            } else {
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView), "/device/network", JSON.toJSONString(map));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void handleDisalbeBackPress(int enable) {
        try {
            LogUtils.s("ProtocolWebViewImp", "handleDisalbeBackPress enable:" + enable);
            Activity activity = ActivityStackManager.getInstance().getActivityStack().getTopActivity();
            if (activity instanceof VelmefenActivity) {
                // Only 0 disables back press. Any other value enables it. The flag is set only
                // when the top activity is a VelmefenActivity.
                if (enable == 0) {
                    ((VelmefenActivity) activity).enableBackPress = false;
                } else {
                    ((VelmefenActivity) activity).enableBackPress = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Answers /door with the door config for uri.
     */
    public void handleDoor(String uri, final Object object) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleDoor:");
            String result = DoorHelper.getDoorConfig(mContext, uri);
            // An empty door config is replaced by "{}" so both delivery paths always get a JSON
            // object.
            if (StringUtils.isNull(result)) {
                result = "{}";
            }
            if (object != null && object instanceof ResultCallback) {
                // Copied into a final local so the posted Runnable can capture it. The reply
                // itself is posted to the main looper.
                final String contentFinal = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((ResultCallback) object).onResult(contentFinal);
                    }
                });
            } else {
                // The page path uses the inherited getWebView(), since this handler takes no view.
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(), "/door", result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void handleFollowStatusChanged(int productId, int status, com.alibaba.fastjson.JSONObject jsonObject) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleFollowStatusChanged:");
            String extraData = (jsonObject != null) ? jsonObject.toString() : null;
            // Status 1 or 4 posts an event with type 0. Every other status posts type 1.
            if (status == 1 || status == 4) {
                EventBus.getDefault().post(new MyhFollowEvent(0, productId, true, extraData, false));
            } else {
                EventBus.getDefault().post(new MyhFollowEvent(1, productId, true, extraData, false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void handleFullPopGesture(int status) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleFullPopGesture:");
            if (getCurrentActivity() instanceof FrameworkActivity) {
                FrameworkActivity activity = (FrameworkActivity) getCurrentActivity();
                // Status 1 sets the swipe edge size to 0, and status 0 forces the swipe edge.
                // Other values change nothing, as do activities that are not a FrameworkActivity.
                if (status == 1) {
                    activity.setSwipeEdgeSize(0);
                } else if (status == 0) {
                    activity.forceSwipeEdge();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Passes the event type and parameters to StatisticsManager unchanged. A failure is printed
     * and ignored.
     */
    public void handleGA(String type, HashMap<String, Object> params) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleGA.");
            StatisticsManager.getInstance(mContext).postEvent(type, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void handleGallery(int index, String images) {
        try {
            // Invalid JSON throws before the preview opens, so nothing is shown. Entries are read
            // with optString, which converts each element to a string.
            JSONArray imageJa = new JSONArray(images);
            LogUtils.i("ProtocolWebViewImp", "handleGallery:");
            ArrayList<String> imagList = new ArrayList<>();
            for (int i = 0, len = imageJa.length(); i < len; i++) {
                imagList.add(imageJa.optString(i));
            }
            PhotoPreviewController.getInstance().handlePreview(mContext, index, imagList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleGetConfig(final String project_key, final Object object, final CustomWebView webView) {
        LogUtils.i("ProtocolWebViewImp", "handleGetConfig:" + project_key);
        // doGetConfig runs as a task submitted to TaskManager under the "opt" name, so this method
        // returns before any reply is sent.
        TaskManager.getInstance().submit("opt", new Runnable() {
            @Override
            public void run() {
                doGetConfig(project_key, object, webView);
            }
        });
    }

    /**
     * A ResultCallback here is called on the calling thread, with no main-looper post.
     */
    public void handleGetKeyboardStatus(Object object, CustomWebView webView) {
        LogUtils.i("ProtocolWebViewImp", "handleGetKeyboardStatus");
        try {
            Activity activity = ActivityStackManager.getInstance().getActivityStack().getTopActivity();
            JSONObject jsonObject = new JSONObject();
            // isShow is sent as 1 or 0 rather than a boolean. Both values come from the current
            // top activity.
            jsonObject.put("isShow", KeyboardController.getInstance().isKeyboardShown(activity) ? 1 : 0);
            jsonObject.put("height", KeyboardController.getInstance().getKeyboardHeight(activity));
            if (object != null && object instanceof ResultCallback) {
                ((ResultCallback) object).onResult(jsonObject.toString());
            } else {
                CustomWebView customWebView = getWebView(webView);
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(customWebView, "keyboard/getStatus", jsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleGoback(int action) {
        LogUtils.i("ProtocolWebViewImp", "handleGoback:");
        if (mContext == null) {
            return;
        }
        // An action of 0 is treated as 1. Every other value is passed through unchanged.
        if (action == 0) {
            action = 1;
        }
        ProtocolUIManager.getInstance().handleGoBack(action);
    }

    /**
     * Returns without effect when there is no context, like handleGoback and handleGobackTop.
     */
    public void handleGobackDismiss() {
        LogUtils.i("ProtocolWebViewImp", "handleGobackDismiss:");
        if (mContext == null) {
            return;
        }
        ProtocolUIManager.getInstance().handleGoBackDismiss();
    }

    /**
     * Goes back to the top through ProtocolUIManager. It needs a context, and sends no reply.
     */
    public void handleGobackTop() {
        LogUtils.i("ProtocolWebViewImp", "handleGobackTop:");
        if (mContext == null) {
            return;
        }
        ProtocolUIManager.getInstance().handleGoBackTop();
    }

    public void handleGpsAuthorized(Object object, CustomWebView webView) {
        try {
            boolean isServiceCheck = LocationUtil.checkService();
            boolean isLocationOpen = LocationUtil.isLocationOpen(AppContextHolder.getContext());
            boolean isCheckAuthority = LocationUtil.checkAuthority();
            // Location counts as granted only when the service check, the location switch and the
            // authority check all pass. The reply is status 2 when granted and 1 otherwise.
            boolean isPermissionGranted = isServiceCheck && isLocationOpen && isCheckAuthority;
            JSONObject jsonObject = new JSONObject();
            if (!isPermissionGranted) {
                jsonObject.put("status", 1);
            } else {
                jsonObject.put("status", 2);
            }
            if (object != null && object instanceof ResultCallback) {
                ((ResultCallback) object).onResult(jsonObject.toString());
            } else {
                CustomWebView customWebView = getWebView(webView);
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(customWebView, "gps/authorized", jsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Delegates to WebViewController. Nothing is reported back.
     */
    public void handleHideRightTopLayer() {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleHideRightTopLayer:");
            WebViewController.getInstance().handleHideRightTopLayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleKeepScreenOn() {
        try {
            // A null top activity throws here and is swallowed, so the flag is simply not set.
            ActivityStackManager.getInstance().getActivityStack().getTopActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only keyPath is used to open the page. The other arguments are ignored.
     */
    public void handleLocalWeb(String http, CustomWebView customWebView, Object object, String keyPath) {
        try {
            LogUtils.s("ProtocolWebViewImp", "handleLocalWeb keyPath:" + keyPath);
            WebViewActivity.enterActivity(mContext, keyPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleMapGet(String keys, final Object object, final CustomWebView customWebView, boolean isIn) {
        try {
            // A new MapGetSetManager is built on every call. The result is delivered to a
            // ResultCallback or dispatched under "/map/get".
            new MapGetSetManager(mContext).handleMapGet(keys, isIn, new ResultCallback() {
                @Override
                public void onResult(Object data) {
                    // The manager's result is expected to be a String. Any other type fails the
                    // cast inside the callback.
                    String result = (String) data;
                    if (object != null && object instanceof ResultCallback) {
                        ((ResultCallback) object).onResult(result);
                    } else {
                        OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView), "/map/get", result);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new MapGetSetManager, so this class keeps nothing of its own between a
     * set and a later get.
     */
    public void handleMapSet(String maps) {
        LogUtils.i("ProtocolWebViewImp", "handleMapSet:" + maps);
        new MapGetSetManager(mContext).handleMapSet(maps);
    }

    public void handleMaskViewAlpha(double alpha, CustomWebView webView) {
        LogUtils.i("ProtocolWebViewImp", "handleMaskViewAlpha:");
        // alpha is expected in 0..1 and scaled to 0..255. The cast truncates, so 0.5 gives 127.5
        // and then 127. Values outside 0..1 fall outside that range.
        double alphaDou = alpha * 255;
        CustomWebView customWebView = getWebView(webView);
        // With no web view found, nothing changes and no reply is sent.
        if (customWebView != null) {
            customWebView.setBackgroundColor(Color.TRANSPARENT);
            customWebView.getBackground().setAlpha((int) alphaDou);
        }
    }

    /**
     * Newer pay entry. It answers on /oblatia/pay with errorCode, errorMsg and result, or sends
     * only an error code to a ResultCallback on the early failure paths.
     */
    public void handleOblatiaPay(int payType, String param, int action, String type, String id, final CustomWebView webView, final Object object) {
        try {
            // Both flags are reset on every call, so a pay flow left unfinished by an earlier call
            // does not keep its flag set. Each flag is set to 1 just before its PayController.pay
            // call and back to 0 when that callback fires.
            isZfbPaying = isWechatPaying = 0;
            LogUtils.i("ProtocolWebViewImp", "handleOblatiaPay:");
            final Activity activity = ActivityStackManager.getInstance().getActivityStack().getTopActivity();
            // Only payType 2 and payType 1 are handled. Any other value returns without a reply to
            // either the callback or the page.
            if (payType == 2) {
                SubmitOrderModel orderParams = new SubmitOrderModel();
                // The same param string is used as both order_info and html.
                orderParams.order_info = param;
                orderParams.html = param;
                if (activity != null) {
                    // action 1 does not pay in-process. It opens param as an outside link and only
                    // posts a statistics event. Any other action pays through PayController with
                    // channel 1.
                    if (action == 1) {
                        boolean isZhifubaoDebug = PreferenceUtils.getBoolean(AppContextHolder.getContext(), "isZhiFuBaoSandbox", false);
                        // The sandbox preference skips the install check, so the link is opened
                        // even when the Alipay package is missing.
                        if (!DeviceUtils2.isPackageInstalled(mContext, "com.eg.android.AlipayGphone") && !isZhifubaoDebug) {
                            ToastUtil.show(AppContextHolder.getContext(), "您未安装支付宝");
                            final HashMap<String, Object> map = new HashMap<>();
                            // The -5 error code only reaches a ResultCallback caller. When the
                            // request came from the page, nothing is dispatched back on this path,
                            // and the same holds for the failed-jump path below.
                            map.put("errorCode", -5);
                            if (object != null && object instanceof ResultCallback) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((ResultCallback) object).onResult(JSON.toJSONString(map));
                                    }
                                });
                            }
                        } else {
                            if (WebViewActivity.enterActivityOutsideBoolean(AppContextHolder.getContext(), param)) {
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("action", "1");
                                map.put("event", "dy_zdxf");
                                map.put("subscribe_type", SubscribeManager.getInstance().getSubscribeType());
                                map.put("public_type", "" + id);
                                map.put("public_info", "" + type);
                                StatisticsManager.getInstance(AppContextHolder.getContext()).postEvent("/event", map);
                            } else {
                                ToastUtil.show(AppContextHolder.getContext(), "跳转失败，请稍后重试");
                                final HashMap<String, Object> map = new HashMap<>();
                                map.put("errorCode", -5);
                                if (object != null && object instanceof ResultCallback) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((ResultCallback) object).onResult(JSON.toJSONString(map));
                                        }
                                    });
                                }
                            }
                        }
                    } else {
                        isZfbPaying = 1;
                        PayController.getInstance().pay(activity, 1, orderParams, new SubmitOrderCallback() {
                            @Override
                            public void onResult(final SubmitOrderModel submitOrderModel) {
                                isZfbPaying = 0;
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        final HashMap<String, Object> map = new HashMap<>();
                                        if (submitOrderModel == null) {
                                            map.put("errorCode", -1);
                                            map.put("errorMsg", "");
                                            map.put("result", "");
                                        } else {
                                            // errorCode carries out_trade_no as it is, and
                                            // errorMsg is left empty when that value is 0. For
                                            // example, out_trade_no 0 with pay_result "x" gives
                                            // errorCode 0, errorMsg "" and result "x". A null
                                            // model always reports -1.
                                            map.put("errorCode", submitOrderModel.out_trade_no);
                                            map.put("errorMsg", submitOrderModel.out_trade_no == 0 ? "" : submitOrderModel.pay_result);
                                            map.put("result", submitOrderModel.pay_result);
                                        }
                                        if (object != null && object instanceof ResultCallback) {
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ((ResultCallback) object).onResult(JSON.toJSONString(map));
                                                }
                                            });
                                        } else {
                                            OblaTiaJSBridgeUtil.getInstance().dispatchWait(
                                                    getWebView(webView), "/oblatia/pay",
                                                    JSON.toJSONString(map));
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            } else if (payType == 1) {
                // For payType 1, param must be a JSON object string. A parse failure throws before
                // isWechatPaying is set and is swallowed, so no reply is sent.
                SubmitOrderModel orderParams = new SubmitOrderModel(new JSONObject(param));
                // A null top activity skips payment silently on both pay paths.
                if (activity != null) {
                    isWechatPaying = 1;
                    PayController.getInstance().pay(activity, 2, orderParams, new SubmitOrderCallback() {
                        @Override
                        public void onResult(SubmitOrderModel submitOrderModel) {
                            // Unlike the Alipay path, this callback builds the reply on whatever
                            // thread PayController calls it on. Only the ResultCallback delivery
                            // is posted to the main looper.
                            isWechatPaying = 0;
                            final HashMap<String, Object> map = new HashMap<>();
                            if (submitOrderModel == null) {
                                map.put("errorCode", -1);
                                map.put("errorMsg", "");
                                map.put("result", "");
                            } else {
                                map.put("errorCode", submitOrderModel.out_trade_no);
                                map.put("errorMsg", submitOrderModel.out_trade_no == 0 ? "" : submitOrderModel.pay_result);
                                map.put("result", submitOrderModel.pay_result);
                            }
                            if (object != null && object instanceof ResultCallback) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((ResultCallback) object).onResult(JSON.toJSONString(map));
                                    }
                                });
                            } else {
                                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView), "/oblatia/pay", JSON.toJSONString(map));
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the hospital setting screen through IUI. A failure to create or call the
     * implementation is printed and ignored.
     */
    public void handleMineHospital() {
        try {
            ProtocolInterpreter.getDefault().create(IUI.class).jumpToSetHospital();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleMiniToolMore(Object object, String array) {
        // The menu is updated only when the caller is a WebViewActivity. Entries that are not JSON
        // objects are skipped, and an entry without a name is added as an empty string.
        if (object != null && object instanceof WebViewActivity) {
            ArrayList<String> miniToolMoreList = new ArrayList<>();
            try {
                JSONArray menuJa = new JSONArray(array);
                for (int i = 0, len = menuJa.length(); i < len; i++) {
                    JSONObject menuJo = menuJa.optJSONObject(i);
                    if (menuJo != null) {
                        miniToolMoreList.add(menuJo.optString("name"));
                    }
                }
                ((WebViewActivity) object).updateMiniToolMore(miniToolMoreList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the map to a WebViewActivity caller. Any other caller, or null, is ignored.
     */
    public void handleMiniToolTopBar(Object object, HashMap<String, String> map) {
        if (object != null && object instanceof WebViewActivity) {
            ((WebViewActivity) object).updateMiniToolTopbar(map);
        }
    }

    public void handleMobClick(String eventId, String attributes) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleMobClick:" + eventId + "==>attributes:" + attributes);
            // Empty attributes send a plain event. Otherwise attributes must parse to a JSON
            // object. Any other JSON fails the cast and is swallowed, so the event is not sent.
            if (TextUtils.isEmpty(attributes)) {
                StatisticsAgent.onEvent(mContext, eventId);
            } else {
                Map map = (Map) JSON.parse(attributes);
                StatisticsAgent.onEventWithAttributes(mContext, eventId, map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleMyFavor(String url) {
        LogUtils.i("ProtocolWebViewImp", "handleMyFavor:");
        // An empty url opens nothing.
        if (!StringUtils.isEmpty(url)) {
            WebViewParams params = WebViewParams.newBuilder()
                    .withUrl(url)
                    .withTitle("我的收藏")
                    .withUseWebTitle(false)
                    .withIgnoreNight(true)
                    .withRefresh(false)
                    .withShowTitleBar(true)
                    .build();
            // The application context is used, so the page starts outside any activity task of the
            // caller.
            WebViewActivity.enterActivity(mContext.getApplicationContext(), params);
        }
    }

    /**
     * 新闻评论打开
     *
     * @param postId 新闻Id
     */
    public void handleNewsCommentOpen(int postId) {
        // Posts WebViewEvent code 18 with the id as text and an empty third value. An id of 0 or
        // below posts nothing.
        try {
            LogUtils.i("ProtocolWebViewImp", "handleNewsCommentOpen:");
            if (postId > 0) {
                EventBus.getDefault().post(new WebViewEvent(18, postId + "", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 不滑动返回区域
     */
    public void handleNoSwipeRange(final String params, final boolean noTitle, final boolean noStatusBar) {
        // Sets the vertical band of a FrameworkActivity in which swipe-back is ignored. The band
        // starts at top, plus the 44dp title bar unless noTitle, plus the status bar unless
        // noStatusBar, and is bottom minus top tall. Example at density 3 with a 72px status bar:
        // top 100 and bottom 150 give 300 + 132 + 72 = 504, and the band ends at 504 + 150 = 654.
        try {
            LogUtils.debug("ProtocolWebViewImp", "/h5/disablePop/size SwipeLayout handleNoSwipeRange："+params);
            if(StringUtils.isEmpty(params)){
                return;
            }

            // params is a JSON array. Only its first object is read, for top and bottom in dp.
            JSONArray jsonArray = new JSONArray(params);
            if (jsonArray.length() > 0) {
                JSONObject jsonObject = jsonArray.optJSONObject(0);
                int top = jsonObject.optInt("top");
                int bottom = jsonObject.optInt("bottom");
                // When both values are 0 or below, nothing changes. A bottom below top gives a
                // negative height, which is passed on as it is.
                if (top > 0 || bottom > 0) {
                    LogUtils.debug("ProtocolWebViewImp", "top:" + top + " bottom:" + bottom);
                    int dpToPxFrom = DeviceUtils2.dp2px(AppContextHolder.getContext(), top);
                    int dpToPxTo = DeviceUtils2.dp2px(AppContextHolder.getContext(), (bottom - top));
                    LogUtils.debug("ProtocolWebViewImp", "转换为px后：top:" + dpToPxFrom + " bottom:" + bottom);
                    // The activity comes from the tracker, and the status bar height below is read
                    // from the tracker's top activity again.
                    Activity currentActivity = ActivityStackManager.getInstance().getActivityTracker().getTopActivity();
                    if (currentActivity instanceof FrameworkActivity) {
                        LogUtils.debug("ProtocolWebViewImp", "SwipeLayout ActivityName："+currentActivity.getClass().getSimpleName());
                        // With a title bar, the title height is added before the status bar
                        // height. The final range is the same whichever order is used, and only
                        // the log lines differ.
                        if (!noTitle) {
                            int titleBarHeight = DeviceUtils2.dp2px(AppContextHolder.getContext(), 44.0F);
                            dpToPxFrom = dpToPxFrom + titleBarHeight;
                            if (!noStatusBar) {
                                int statusHeight = DeviceUtils2.getStatusBarHeight(ActivityStackManager.getInstance().getActivityTracker().getTopActivity());
                                dpToPxFrom += statusHeight;
                                LogUtils.debug("ProtocolWebViewImp", "有标题栏和状态栏 SwipeLayout设置FromY:" + dpToPxFrom + " toY:" + (dpToPxFrom + dpToPxTo) + " titlebarHeight:" + titleBarHeight + " statusBar:" + statusHeight);
                            } else {
                                LogUtils.debug("ProtocolWebViewImp", "有标题栏,无状态栏，SwipeLayout设置FromY:" + dpToPxFrom + " toY:" + (dpToPxFrom + dpToPxTo) + " titlebarHeight:" + titleBarHeight);
                            }
                            ((FrameworkActivity) currentActivity).setNoSwipeRange(dpToPxFrom, dpToPxFrom + dpToPxTo);
                        } else {
                            // Without a title bar, only the status bar offset is added, unless
                            // noStatusBar is set too.
                            if (!noStatusBar) {
                                int statusHeight = DeviceUtils2.getStatusBarHeight(ActivityStackManager.getInstance().getActivityTracker().getTopActivity());
                                dpToPxFrom += statusHeight;
                                LogUtils.debug("ProtocolWebViewImp", "无标题栏，有状态栏 SwipeLayout设置FromY:" + (dpToPxFrom) + " toY:" + ((dpToPxFrom)  + dpToPxTo) + " statusBar:" + statusHeight);
                            } else {
                                LogUtils.debug("ProtocolWebViewImp", "无标题栏，无状态栏，SwipeLayout设置FromY:" + (dpToPxFrom) + " toY:" + ((dpToPxFrom) + dpToPxTo));
                            }
                            ((FrameworkActivity) currentActivity).setNoSwipeRange(dpToPxFrom, dpToPxFrom + dpToPxTo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断通知是否开启
     */
    public void handleNotificationEnabled(CustomWebView customWebView, final Object callback) {
        // Answers {"enable":1} or {"enable":0} on device/remotePush. A ResultCallback gets the
        // reply through a main-looper post.
        LogUtils.i("ProtocolWebViewImp", "handleNotificationEnabled:");
        try {
            boolean isNotificationsEnable = NotificationPermissionHelper.isNotificationEnabled(AppContextHolder.getContext());
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("enable", isNotificationsEnable ? 1 : 0);
            if (callback != null && callback instanceof ResultCallback) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((ResultCallback) callback).onResult(jsonObject.toString());
                    }
                });
            } else {
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView), "device/remotePush", jsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享成功
     */
    public void handleOnShared() {
        // Posts WebViewEvent code 17 on the default EventBus. The sharing page gets no reply.
        EventBus.getDefault().post(new WebViewEvent(17));
    }

    /**
     * openActivity,新开webViewActivity
     */
    public void handleOpen(String uri, CustomWebView customWebView) {
        // Opens uri in a new page and answers the page that asked. An empty uri or a null context
        // returns with no answer.
        try {
            LogUtils.i("ProtocolWebViewImp", "handleOpen:" + uri);
            if (TextUtils.isEmpty(uri)) {
                return;
            }
            if (mContext == null) {
                return;
            }
            WebViewActivity.enterActivityOutside(mContext, uri);
            CustomWebView clientWebView = getWebView(customWebView);
            // The new page is started first, so "1" means the start call returned, not that the
            // page loaded.
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(clientWebView, "/open", "1");
        } catch (Exception e) {
            e.printStackTrace();
            // On a failure, "0" goes to the inherited getWebView() rather than the resolved view.
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(), "/open", "0");
        }
    }

    /**
     * 浮层改变屏幕的方向
     */
    public void handleOrientation(int oritation) {
        // Applies the requested orientation to the current activity through ViewUtil. The value is
        // passed on unchecked.
        Activity context = getCurrentActivity();
        ViewUtil.getInstance().setOrientation(context, oritation);
    }

    /**
     * 上传base64数据或图片文件（oss协议）
     *
     * @param fileName       文件名
     * @param strImageBase64 base64数据
     * @param filePath       文件路径
     * @param imageType      图片类型
     */
    public void handleOssUpload(final String fileName, final String strImageBase64, final String filePath, final int imageType, String extra, final Object callback, final CustomWebView customWebView) {
        // Uploads either Base64 data, first written to fileName, or an existing file at filePath,
        // while executeWithLoading shows a loading indicator. The listener answers /oss/upload
        // with success 1 or 0, plus url when there is one and error on failure.
        AsyncTaskHelper.executeWithLoading(mContext, true, "", new AsyncTaskHelper.TaskCallback() {
            @Override
            public Object onExcute() {
                try {
                    File file = null;
                    // An empty filePath selects the Base64 route. A non-empty one ignores
                    // strImageBase64.
                    if (StringUtils.isEmpty(filePath)) {
                        file = saveBase64AsImageFile(strImageBase64, fileName);
                    } else {
                        file = new File(filePath);
                        // A file that does not exist returns before any upload, so no reply is
                        // sent.
                        if (!file.exists()) {
                            LogUtils.debug("ProtocolWebViewImp", "handleOssUpload 文件不存在：" + filePath);
                            return null;
                        }
                    }
                    // When saveBase64AsImageFile returned null, file.getName() throws here. The
                    // catch below only logs, so nothing is sent in that case either.
                    UnUploadPicModel upModel = new UnUploadPicModel();
                    upModel.strFileName = file.getName();
                    upModel.strFilePathName = file.getAbsolutePath();
                    // The upload uses the OSS loader type, imageType as the upload type and sync
                    // set.
                    UploadParams uploadParams = UploadParams.newBuilder().setLoaderType(ImageupLoaderType.OSS.value()).setUploadType(imageType).setSync(true).build();
                    // The target page is resolved here, once, before the upload starts.
                    final CustomWebView clientWebView = getWebView(customWebView);
                    ImageUploadManager.getInstance().uploadModelWithListener(upModel, uploadParams, null, new UploadSessionInfo() {
                        @Override
                        public void onProcess(String path, int progress) {
                        }

                        @Override
                        public void onSuccess(UploadResult imageResultModel) {
                            final HashMap<String, Object> map = new HashMap<String, Object>();
                            // A null result sends the empty object {}. A result that throws while
                            // being read sends whatever keys were added before the throw.
                            if (imageResultModel != null) {
                                try {
                                    map.put("success", imageResultModel.isSuccess() ? 1 : 0);
                                    String url = imageResultModel.getUrl();
                                    if (!TextUtils.isEmpty(url)) {
                                        map.put("url", url);
                                    }
                                } catch (Exception e) {
                                }
                            }
                            if (callback != null && callback instanceof ResultCallback) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((ResultCallback) callback).onResult(JSON.toJSONString(map));
                                    }
                                });
                            } else {
                                OblaTiaJSBridgeUtil.getInstance().dispatchWait(clientWebView, "/oss/upload", JSON.toJSONString(map));
                            }
                        }

                        @Override
                        public void onFail(UploadResult imageResultModel) {
                            final HashMap<String, Object> map = new HashMap<String, Object>();
                            // On failure, url and error are added only when non-empty, next to the
                            // success flag.
                            if (imageResultModel != null) {
                                try {
                                    map.put("success", imageResultModel.isSuccess() ? 1 : 0);
                                    String error = imageResultModel.getError();
                                    String url = imageResultModel.getUrl();
                                    if (!TextUtils.isEmpty(url)) {
                                        map.put("url", url);
                                    }
                                    if (!TextUtils.isEmpty(error)) {
                                        map.put("error", error);
                                    }
                                } catch (Exception e) {

                                }
                            }
                            if (callback != null && callback instanceof ResultCallback) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((ResultCallback) callback).onResult(JSON.toJSONString(map));
                                    }
                                });
                            } else {
                                OblaTiaJSBridgeUtil.getInstance().dispatchWait(clientWebView, "/oss/upload", JSON.toJSONString(map));
                            }
                        }
                    });
                } catch (Exception e) {
                    LogUtils.i("ProtocolWebViewImp", "handleOssUpload failed, occurs exception:" + e);
                }
                return null;
            }

            @Override
            public void onFinish(Object o) {

            }
        });
    }

    /**
     * @param type        1 支付宝  2 微信支付
     */
    public void handlePay(int type, String singSignure, String url, String info, final CustomWebView webView) {
        // Older pay entry. type 1 uses PayController channel 1 with the signature as order_info
        // and url as html. type 2 uses channel 2 with info parsed as a JSON order. When the pay
        // callback fires, the page gets pay/goback with "1" for type 1 and "0" for type 2,
        // whatever the outcome.
        try {
            isWechatPaying = 0;
            isZfbPaying = 0;
            LogUtils.i("ProtocolWebViewImp", "handlePay:");
            // The top activity comes from the tracker. When it is null, neither type pays and
            // nothing is sent.
            Activity currentActivity = ActivityStackManager.getInstance().getActivityTracker().getTopActivity();
            if (type == 1) {
                SubmitOrderModel so = new SubmitOrderModel();
                so.order_info = singSignure;
                so.html = url;
                if (currentActivity != null) {
                    isZfbPaying = 1;
                    PayController.getInstance().pay(currentActivity, 1, so, new SubmitOrderCallback() {

                        @Override
                        public void onResult(SubmitOrderModel msg) {
                            isZfbPaying = 0;
                            // If the inherited web view is gone when the callback fires, the flag
                            // is still cleared but nothing is dispatched.
                            if (getWebView() != null) {
                                getWebView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView), "pay/goback", "1");
                                    }
                                });
                            }
                        }
                    });
                }
            } else if (type == 2) {
                // Malformed info throws before the flag is set, and the outer catch swallows the
                // error without a reply.
                JSONObject json = new JSONObject(info);
                SubmitOrderModel so = new SubmitOrderModel(json);
                if (currentActivity != null) {
                    isWechatPaying = 1;
                    PayController.getInstance().pay(currentActivity, 2, so, new SubmitOrderCallback() {
                        @Override
                        public void onResult(SubmitOrderModel msg) {
                            isWechatPaying = 0;
                            if (getWebView() != null) {
                                getWebView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView), "pay/goback", "0");
                                    }
                                });
                            }
                        }
                    });
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否安装支付宝
     */
    public void handlePayInstallAlipay(final CustomWebView webView, final Object callback) {
        // Reports "1" when the package is installed and "0" when it is not, on /pay/install/alipay
        // or to a ResultCallback.
        try {
            LogUtils.i("ProtocolWebViewImp", "handlePayInstallAlipay:");
            if (DeviceUtils2.isAppInstalled(mContext, "com.eg.android.AlipayGphone")) {
                // Both branches first post to the inherited web view's queue. When there is no
                // such view, no reply is sent, not even to a ResultCallback.
                if (getWebView() != null) {
                    getWebView().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null && callback instanceof ResultCallback) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((ResultCallback) callback).onResult("1");
                                    }
                                });
                            } else {
                                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView), "/pay/install/alipay", "1");
                            }
                        }
                    });
                }
            } else {
                if (getWebView() != null) {
                    getWebView().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null && callback instanceof ResultCallback) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((ResultCallback) callback).onResult("0");
                                    }
                                });
                            } else {
                                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView), "/pay/install/alipay", "0");
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否安装微信
     */
    public void handlePayInstallWechat(final CustomWebView webView, final Object callback) {
        // The same as handlePayInstallAlipay for the other package name, answering on
        // /pay/install/wechat.
        try {
            LogUtils.i("ProtocolWebViewImp", "handlePayInstallWechat:");
            if (DeviceUtils2.isAppInstalled(mContext, "com.tencent.mm")) {
                if (getWebView() != null) {
                    getWebView().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null && callback instanceof ResultCallback) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((ResultCallback) callback).onResult("1");
                                    }
                                });
                            } else {
                                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView), "/pay/install/wechat", "1");
                            }
                        }
                    });
                }
            } else {
                if (getWebView() != null) {
                    getWebView().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null && callback instanceof ResultCallback) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((ResultCallback) callback).onResult("0");
                                    }
                                });
                            } else {
                                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView), "/pay/install/wechat", "0");
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 控制是否支持滑动返回
     *
     * @param enable 0 关闭 1开启
     */
    public void handlePopGesture(int enable, int edgeSize, int isDrag) {
        // enable 0 turns swipe-back off. enable 1 turns it on and then sets the edge. Any other
        // enable value changes nothing.
        try {
            LogUtils.i("ProtocolWebViewImp", "handlePopGesture:");
            if (getCurrentActivity() instanceof FrameworkActivity) {
                FrameworkActivity f = (FrameworkActivity) getCurrentActivity();
                if (enable == 0) {
                    f.setSwipeBackEnable(false);
                } else if (enable == 1) {
                    f.setSwipeBackEnable(true);
                    // edgeSize 1 gives edge size 0. Otherwise isDrag 0 forces the edge, and any
                    // other isDrag is used as the size, so isDrag 40 gives setSwipeEdgeSize(40).
                    if (edgeSize == 1) {
                        f.setSwipeEdgeSize(0);
                    } else {
                        if (isDrag == 0) {
                            f.forceSwipeEdge();
                        } else {
                            f.setSwipeEdgeSize(isDrag);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 预加载某个url的数据
     */
    public void handlePrefetch(String url, String uri) {
        // url takes precedence over uri. When url is empty, uri's "params" query value is decoded
        // into JSON, and the "url" inside it is preloaded.
        try {
            if (!StringUtils.isEmpty(url)) {
                WebCache.getInstance().handlePreloadApiData(AppContextHolder.getContext(), url);
            } else if (!StringUtils.isEmpty(uri)) {
                //预加载rn
                Uri preLoadUri = Uri.parse(uri);
                // Malformed or undecodable params throw, and the catch prints the error. Nothing
                // is preloaded then.
                String params = preLoadUri.getQueryParameter("params");
                JSONObject rnParams = new JSONObject(ParamsDecoder.decode(params));
                String rnUrl = rnParams.optString("url");
                if (!StringUtils.isEmpty(rnUrl)) {
                    WebCache.getInstance().handlePreloadApiData(AppContextHolder.getContext(), rnUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭下拉刷新
     */
    public void handlePullRefreshClose() {
        // Acts on ProtocolUIManager's top pull-to-refresh view, not on the caller's page.
        try {
            LogUtils.i("ProtocolWebViewImp", "handlePullRefreshClose:");
            if (ProtocolUIManager.getInstance().getTopPullToRefreshView() != null) {
                ProtocolUIManager.getInstance().getTopPullToRefreshView().setPullToRefreshEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启下拉刷新
     */
    public void handlePullRefreshOpen() {
        // Re-enables pull-to-refresh on the same top view that handlePullRefreshClose disables.
        try {
            LogUtils.i("ProtocolWebViewImp", "handlePullRefreshOpen:");
            if (ProtocolUIManager.getInstance().getTopPullToRefreshView() != null) {
                ProtocolUIManager.getInstance().getTopPullToRefreshView().setPullToRefreshEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 引导打开系统通知。
     */
    public void handlePushSystem() {
        // Opens the notification settings with no prior check. pushSettings opens its screen only
        // while notifications are off.
        LogUtils.i("ProtocolWebViewImp", "handlePushSystem:");
        NotificationPermissionHelper.openNotificationSetting(AppContextHolder.getContext(), AppContextHolder.getContext().getString(R.string.app_name));
    }

    /**
     * RN预加载
     */
    public void handleRNPreload(String url, String params) {
        // Passed on to the React protocol when either url or params is non-empty. A failure is
        // printed and ignored.
        try {
            if (!StringUtils.isEmpty(url) || !StringUtils.isEmpty(params)) {
                ProtocolInterpreter.getDefault().create(IReactProtocol.class).handleRNPreload(url, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 响应网络变化
     */
    public void handleRegisterNetworkChange(CustomWebView customWebView, final Object callback) {
        // No listener is set up here. The task reads the current network state once and sends it.
        try {
            LogUtils.i("ProtocolWebViewImp", "handleRegisterNetworkChange:");
            AsyncTaskHelper.execute(AppContextHolder.getContext(), new AsyncTaskHelper.TaskCallback() {
                @Override
                public Object onExcute() {
                    final HashMap<String, Object> map = new HashMap<String, Object>();
                    int statusByNet = getStatusByNet(mContext);
                    int enableByNet = getEnableByNet(mContext);
                    map.put("state", statusByNet);
                    map.put("enable", enableByNet);
                    if (callback != null && callback instanceof ResultCallback) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                ((ResultCallback) callback).onResult(JSON.toJSONString(map));
                            }
                        });
                    }
                    // The page gets the state as a "/register/networkchange" event in every case,
                    // even when a ResultCallback has already been given it.
                    OblaTiaJSBridgeUtil.getInstance().dispatchListener(getWebView(customWebView), "/register/networkchange", JSON.toJSONString(map));
                    return null;
                }

                @Override
                public void onFinish(Object o) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出当前页面
     */
    public void handleRemoveSelf(Object callback, Object customWebView) {
        // callback wins when it is an Activity. Otherwise the activity hosting the given view is
        // finished. Anything else, such as a view whose context only wraps an activity, is left
        // alone.
        if (callback != null && callback instanceof Activity) {
            Activity activity = (Activity) callback;
            activity.finish();
        } else if (customWebView != null && customWebView instanceof View) {
            View v = (View) customWebView;
            if (v.getContext() instanceof Activity) {
                Activity activity = (Activity) v.getContext();
                activity.finish();
            }
        }
    }

    /**
     * 结束栈顶页面及其下url匹配的页面
     *
     * @param like 需要模糊匹配webview url的matchWord
     */
    public void handleRemoveWebPage(String like, String uri) {
        // Closes the top page and the run of pages beneath it whose start URL contains like, then
        // opens uri when it is a dilution URL. Example: with pages A(other type), W1(url has
        // like), W2(url lacks like), W3(url has like) and a top page, the top and W3 close, and
        // the walk stops at W2.
        LogUtils.debug("ProtocolWebViewImp", "handleRemoveWebPage like:" + like + " uri:" + uri);
        try {
            // The list runs from bottom to top, so the loop starts at the last index, the top
            // page.
            List<SoftReference<Activity>> list = ActivityStackManager.getInstance().getActivityTracker().getActivityList();
            //模糊化关联url匹配
            if (null != list && list.size() > 0 && !StringUtils.isEmpty(like)) {
                int size = list.size() - 1;
                for (int i = size; i >= 0; i--) {
                    SoftReference<Activity> softReference = list.get(i);
                    if (null != softReference && null != softReference.get()) {
                        Activity activity = softReference.get();
                        // The top entry is finished without any URL check. Entries whose reference
                        // was cleared are passed over.
                        if (i == size) {
                            activity.finish();
                        } else {
                            if (activity instanceof WebViewActivity) {
                                String startUrl = ((WebViewActivity) activity).getStartUrl();
                                LogUtils.debug("ProtocolWebViewImp", "遍历url:" + startUrl);
                                // The first WebViewActivity below the top whose start URL is empty
                                // or lacks like ends the walk. Activities of other types are
                                // passed over without ending it.
                                if (StringUtils.isEmpty(startUrl) || !startUrl.contains(like)) {
                                    LogUtils.debug("ProtocolWebViewImp", "handleRemoveWebPage 不匹配，结束" + activity.getClass().getName());
                                    break;
                                }
                                LogUtils.debug("ProtocolWebViewImp", "handleRemoveWebPage finish activity:" + activity.getClass().getName());
                                activity.finish();
                            } else if (activity.getClass().getSimpleName().equalsIgnoreCase("ReactActivity")) {
                                String startUrl = "";
                                try {
                                    startUrl = ProtocolInterpreter.getDefault().create(IUI.class).getRNH5Source(activity);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                LogUtils.debug("ProtocolWebViewImp", "遍历React startUrl:" + startUrl);
                                if (StringUtils.isEmpty(startUrl) || !startUrl.contains(like)) {
                                    LogUtils.debug("ProtocolWebViewImp", "ReactActivity  handleRemoveWebPage 不匹配，结束" + activity.getClass().getName());
                                    break;
                                }
                                LogUtils.debug("ProtocolWebViewImp", "ReactActivity handleRemoveWebPage finish activity:" + activity.getClass().getName());
                                activity.finish();
                            }
                        }
                    }
                }
            }
            // uri is opened whether or not anything was closed, but only when it is a dilution
            // URL.
            if (isDilutionUrl(uri)) {
                DilutionRouter.getInstance().open(uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleRequest(final String orgin_url , final String method , final HashMap<String, String> headers , final HashMap<String,Object> params , final Object object , final int nocache , final int nowrap,final CustomWebView customWebView)
    {
        LogUtils.i("ProtocolWebViewImp","handleRequest:");
        TaskManager.getInstance().submit("request",new NetworkCallback() {
            @Override
            public void run(){
                try{
                    // The URL is rewritten before it is parsed, so host and endpoint come from the
                    // converted form.
                    String url = UiHostConfig.convertUrl(orgin_url);
                    Uri uri;
                    // If parsing throws, the URL is encoded with UrlUtils and parsed again. A
                    // second failure goes to the outer catch.
                    try {
                        uri = Uri.parse(url);
                    } catch (Exception e) {
                        uri  =Uri.parse(UrlUtils.encodeUrl(url));
                    }
                    String host= uri.getScheme()+"://"+uri.getHost();
                    int port= uri.getPort();
                    // getPort is -1 when the URL has no explicit port, so only an explicit port is
                    // added to host.
                    if(port!=-1){
                        host+=":"+port;
                    }
                    String endpoint=null;
                    // A URL with no path leaves endpoint null at this point.
                    if(!StringUtils.isNull(uri.getPath())){
                        endpoint=uri.getPath();
                    }
                    if(!StringUtils.isNull(uri.getEncodedQuery())){
                        endpoint=endpoint+"?"+uri.getEncodedQuery();
                    }
                    // The leading slash is dropped, because the endpoint is used as a path
                    // relative to host.
                    if(StringUtils.startsWith(endpoint,"/")){
                        endpoint = endpoint.substring(1,endpoint.length());
                    }


                    String mmethod = method;
                    // An empty method defaults to GET. The method is compared ignoring case and
                    // sent upper-cased.
                    if(TextUtils.isEmpty(mmethod)){
                        mmethod = "GET";
                    }

                    // For GET and HEAD, params are added to the endpoint as key=value pairs, after
                    // ? or &, without URL-encoding and in HashMap iteration order. For example,
                    // {"a":1} on "a/b?x=1" gives "a/b?x=1&a=1".
                    if(mmethod.equalsIgnoreCase("GET") || mmethod.equalsIgnoreCase("HEAD")){
                        if(params != null && params.size() > 0){
                            Set set = params.keySet();
                            Iterator iter = set.iterator();
                            while (iter.hasNext())
                            {
                                String key=(String)iter.next();
                                if(endpoint.contains("?")){
                                    endpoint = endpoint+"&"+key+"="+params.get(key);
                                }else{
                                    endpoint = endpoint+"?"+key+"="+params.get(key);
                                }
                            }
                        }
                    }

                    // This is an uncached client for this host, and setNoCache(TRUE) is set on
                    // every request.
                    Mountain request=Mountain.getUncachedInstance(host,null);
                    RequestBuilder requestBuilder=request.createRequestBuilder().method(mmethod.toUpperCase()).path(endpoint);
                    requestBuilder.setNoCache(Boolean.TRUE);

                    Map<String, Object> mHeaders = new HashMap<String, Object>();
                    Map<String, Object> mParams = new HashMap<String, Object>();
                    // The caller's maps are copied, so nothing below changes them.
                    if(headers != null){
                        mHeaders.putAll(headers);
                    }
                    if(params != null) {
                        mParams.putAll(params);
                    }

                    String contentType = null;
                    if(mHeaders.size() > 0){
                        for (Map.Entry<String, Object> entry : mHeaders.entrySet()){
                            Object value = entry.getValue();
                            try {
                                if (value == null) {
                                    requestBuilder.addStringHeader(entry.getKey(), "");
                                } else if (value.getClass() == int.class) {
                                    requestBuilder.addIntHeader(entry.getKey(), (Integer) value);
                                } else if (value.getClass() == long.class) {
                                    requestBuilder.addLongHeader(entry.getKey(), (Long) value);
                                } else if (value.getClass() == float.class) {
                                    requestBuilder.addFloatHeader(entry.getKey(), (Float) value);
                                } else if (value.getClass() == boolean.class) {
                                    requestBuilder.addBooleanHeader(entry.getKey(), (Boolean) value);
                                } else if (value.getClass() == String.class) {
                                    requestBuilder.addStringHeader(entry.getKey(), (String) value);
                                } else if (value.getClass() == double.class) {
                                    requestBuilder.addDoubleHeader(entry.getKey(), (Double) value);
                                } else {
                                    LogUtils.i("ProtocolWebViewImp", "不识别的参数");
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            // the content type is remembered to choose how params are sent
                            if(StringUtils.equalsIgnoreCase(entry.getKey(),"content-type")){
                                contentType = (String) entry.getValue();
                            }
                        }
                    }

                    // A content-type header containing "form" sends params as typed form fields. A
                    // null value is added as a null string. A value of any other type ends the
                    // task here, and no reply is sent at all.
                    if(StringUtils.contains(contentType,"form")){
                        if(mParams.size() > 0){
                            for (Map.Entry<String, Object> entry : mParams.entrySet()){
                                Object value = entry.getValue();
                                if (value==null) {
                                    requestBuilder.addStringParam(entry.getKey(), null);
                                } else if (value.getClass() == Integer.class) {
                                    requestBuilder.addIntParam(entry.getKey(), (Integer) value);
                                } else if (value.getClass() == Long.class) {
                                    requestBuilder.addLongParam(entry.getKey(), (Long) value);
                                } else if (value.getClass() == Float.class) {
                                    requestBuilder.addFloatParam(entry.getKey(), (Float) value);
                                } else if (value.getClass() == Boolean.class) {
                                    requestBuilder.addBooleanParam(entry.getKey(), (Boolean) value);
                                } else if (value.getClass() == String.class) {
                                    requestBuilder.addStringParam(entry.getKey(), (String) value);
                                } else if (value.getClass() == Double.class) {
                                    requestBuilder.addDoubleParam(entry.getKey(), (Double) value);
                                } else {
                                    LogUtils.i("ProtocolWebViewImp","不识别的参数");
                                    return;
                                }
                            }
                        }
                    }else{
                        // 如果不做特殊处理就走RequestBody
                        String jsonParams = JSON.toJSONString(mParams);
                        // Otherwise params are sent as a fastjson body. For GET and HEAD the body
                        // is then cleared, because those params already went into the query.
                        requestBuilder.setBody(jsonParams);
                        if(mmethod.equalsIgnoreCase("GET") || mmethod.equalsIgnoreCase("HEAD")){
                            requestBuilder.setBody(null);
                        }
                        if(mmethod.equalsIgnoreCase("GET") || mmethod.equalsIgnoreCase("HEAD")){
                            requestBuilder.setBody(null);
                        }
                    }

                    HttpResult response= requestBuilder.build().execute();
                    String json;
                    // Reply shape: nowrap 1 sends the raw body, or "" when it is empty, on success
                    // and failure alike. Otherwise a raw body is passed through when the result
                    // has no data. In every other case formatResult wraps data and message, with
                    // code 0 on success or the response code on failure.
                    if(response.isSuccess()){
                        if(nowrap==1){
                            if(!StringUtils.isEmpty(response.getBody())){
                                json = response.getBody();
                            }else{
                                json="";
                            }
                        }else{
                            if(response.getData()==null&& !TextUtils.isEmpty(response.getBody())){
                                json = response.getBody();
                            }else{
                                json=formatResult(0,response.getData(),response.getMessage());
                            }
                        }

                    }else{
                        if(nowrap==1){
                            if(!StringUtils.isEmpty(response.getBody())){
                                json = response.getBody();
                            }else{
                                json="";
                            }
                        }else{
                            if(response.getData()==null&& !TextUtils.isEmpty(response.getBody())){
                                json = response.getBody();
                            }else{
                                json=formatResult(response.getCode(),response.getData(),response.getMessage());
                            }
                        }

                    }

                    // A ResultCallback is called on the task thread, with no main-looper post.
                    if(object != null && object instanceof ResultCallback){
                        ((ResultCallback)object).onResult(json);

                    }else{
                        OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView), "request", json);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    try{
                        // Any exception while building or running the request answers
                        // {"code":-1,"data":"","message":""}. A failure while sending that answer
                        // is dropped silently.
                        String json = formatResult(-1, null,"");
                        if(object != null && object instanceof ResultCallback){
                            ((ResultCallback)object).onResult(json);
                        }else{
                            OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView), "request", json);
                        }
                    }catch (Exception ex){

                    }

                }

            }
        });
    }

    /**
     * Answers request/locationpermission with status 2 once location is usable and status 1 on a
     * refusal. This happens only when the top activity is a VelmefenActivity. For any other top
     * activity nothing is requested and nothing is sent.
     */
    public void handleRequestLocationPermission(final Object object,final CustomWebView customWebView){
        try {
            LogUtils.i("ProtocolWebViewImp", "handleRequestPermission");
            // Foreground permission, the GPS switch and background permission are read once,
            // before any request is made.
            boolean hasLocationPermission = PermissionUtil.hasLocationPermission();
            boolean hasGPS = PermissionUtil.isGpsEnabled(AppContextHolder.getContext());
            boolean isBackgroundLocation = PermissionUtil.hasBackgroundLocationPermission();
            Context context =ActivityStackManager.getInstance().getActivityWatcher().getTopActivity();
            if (context instanceof VelmefenActivity) {
                VelmefenActivity activity = (VelmefenActivity) context;
                // When all three hold, location is started and granted is reported without any
                // prompt.
                if (hasLocationPermission && hasGPS && isBackgroundLocation) {
                    LogUtils.print("ProtocolWebViewImp", "已有权限，无需申请");
                    permissionOkAfterAllow(object,customWebView);
                    return;
                }
                // When the foreground permission is missing, coarse and fine location are
                // requested. After a grant GPS is checked again, and GpsPermissionActivity opens
                // when it is still off.
                if(!hasLocationPermission){
                    activity.requestPermissions(activity, new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    }, false, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            try {
                                // GPS is read again here, because the user may have changed it
                                // while the permission prompt was shown.
                                boolean hasGPS = PermissionUtil.isGpsEnabled(AppContextHolder.getContext());
                                if (hasGPS) {
                                    permissionOkAfterAllow(object,customWebView);
                                } else {
                                    GpsPermissionActivity.enterActivity(AppContextHolder.getContext(), new ResultCallback() {
                                        @Override
                                        public void onResult(Object result) {
                                            // The activity's result must be a Boolean. It is also
                                            // passed on as the callback argument, and since it is
                                            // no CommonCallback, the answer goes down the page
                                            // path.
                                            boolean isOpen = (Boolean) result;
                                            if (isOpen) {
                                                permissionOkAfterAllow(result,customWebView);
                                            } else {
                                                permissionDeny(result,customWebView);
                                            }
                                        }
                                    });
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }


                        }

                        @Override
                        public void onDenied(String permission) {
                            // A refused permission answers status 1 through the original callback
                            // or the page.
                            permissionDeny(object,customWebView);

                        }
                    });
                    return;
                }
                // When the permission is granted but GPS is off or background location is missing,
                // only the GPS activity opens, and its result is handled the same way.
                if(!hasGPS || !PermissionUtil.hasBackgroundLocationPermission()){
                    GpsPermissionActivity.enterActivity(AppContextHolder.getContext(), new ResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            boolean isOpen = (Boolean) result;
                            if (isOpen) {
                                permissionOkAfterAllow(result,customWebView);
                            } else {
                                permissionDeny(result,customWebView);
                            }
                        }
                    });
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Checks one permission by name and answers /request/permission through
     * handleRequestPermissionResult, with 2 when it is held or granted and 1 when it is denied or
     * the explanation dialog is cancelled.
     */
    public void handleRequestPermission(final String permission , String permissionDialogTitle , String permissionDialogContent,final CustomWebView customWebView, final Object object){
        try {
            LogUtils.print("ProtocolWebViewImp", "-->handleRequestPermission permission:" + permission+" permissionDialogTitle:"+permissionDialogTitle+" permissionDialogContent:"+permissionDialogContent);
            // 有权限
            if (PermissionUtil.hasPermission(permission)) {
                handleRequestPermissionResult("/request/permission",2,object,customWebView);
            } else {
                Context context = ActivityStackManager.getInstance().getActivityWatcher().getTopActivity();
                // When the permission is missing and the top activity is not a VelmefenActivity,
                // nothing is requested and nothing is sent.
                if (context instanceof VelmefenActivity) {
                    VelmefenActivity velmefenActivity = (VelmefenActivity) context;
                    velmefenActivity.requestPermissions(permissionDialogTitle, permissionDialogContent, new String[]{permission}, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            handleRequestPermissionResult("/request/permission",2,object,customWebView);
                        }

                        @Override
                        public void onDenied(String permission) {
                            handleRequestPermissionResult("/request/permission",1,object,customWebView);
                        }
                    }, new MessageDialog.MessageDialogListener() {
                        // onOk sends nothing itself. Only onCancle answers from the dialog
                        // listener.
                        @Override
                        public void onOk() {
                        }

                        @Override
                        public void onCancle() {
                            handleRequestPermissionResult("/request/permission",1,object,customWebView);
                        }
                    });
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a WebViewDO from the share arguments and shows a share screen. Integer switches count
     * as on only when they equal 1. For example, show_copy_url 1 turns on the copy option, while 0
     * or 2 leaves it off.
     */
    public void handleShareDo(int type,String title,String content,String image_url,String url ,int from_type, String location,boolean hide_navbar,int hide_share_panel,int supportDynamic,String uri,int show_image,int showSaveButton,String minProgramId,String minProgramPath,int minProgramType,int show_copy_url,int showCollect,int collect_status,int showCallback,int show_report_error,String report_error_title,String report_error_type_id,int from,boolean showDingTalk,int show_feedback,String show_feedback_name,int supportDouyinShare,int supportXHSShare,com.alibaba.fastjson.JSONArray mediaResources,String hashtags,boolean supportWxBigImage,boolean supportWBBigImage,int hide_wechat,int hide_weixin_pyq,int hide_qq,int hide_qq_space,int hide_weibo) {
        try{
            LogUtils.i("ProtocolWebViewImp","handleShareDo:");
            WebViewDO shareDo = new WebViewDO();
            // type is stored as text, while the switch at the end of this method uses the int
            // value.
            shareDo.setType(""+type);
            shareDo.setTitle(title);
            shareDo.setNoStatusBar(hide_navbar);
            shareDo.setContent(content);
            shareDo.setImage_url(image_url);
            shareDo.setUrl(url);
            shareDo.setLocation(location);
            shareDo.setMediaType(from_type);
            shareDo.setSupportDouyinShare(supportDouyinShare == 1);
            shareDo.setSupportXHSShare(supportXHSShare == 1);
            if(mediaResources != null){
                shareDo.setMediaResources(mediaResources.toString());
            }
            shareDo.setHashtags(hashtags);
            shareDo.setShowDynamic(supportDynamic == 1);
            shareDo.setUri(uri);
            shareDo.setShowImage(show_image);
            shareDo.setShowSaveButton(showSaveButton);
            shareDo.showCopylinks(show_copy_url == 1);
            shareDo.showCollectTip(showCollect == 1);
            shareDo.setShowCollectTipStatus(collect_status == 1);
            shareDo.showReportError(show_report_error == 1);
            shareDo.setShowReportErrorTitle(report_error_title);
            shareDo.setShowFeedback(show_feedback == 1);
            shareDo.setShowFeedbackName(show_feedback_name);
            shareDo.setClickCallback(showCallback == 1);
            shareDo.setShowReportErrorTypeID(report_error_type_id);
            // This must come after the four option flags are set, because isShowShareMoreDialog
            // reads them from this object.
            shareDo.setUseMoreShareDialog(isShowShareMoreDialog(shareDo));
            shareDo.setFrom(from);
            shareDo.setShowDingTalk(showDingTalk);
            shareDo.setSupportWxBigImage(supportWxBigImage);
            shareDo.setSupportWBBigImage(supportWBBigImage);
            shareDo.setHideQQ(hide_qq == 1);
            shareDo.setHideWeixinTimeline(hide_weixin_pyq == 1);
            shareDo.setHideWeibo(hide_weibo == 1);
            shareDo.setHideQZone(hide_qq_space == 1);
            shareDo.setHideWeixin(hide_wechat == 1);
            try{
                if(ProtocolUIManager.getInstance().getTopTitleBar() != null ){
                    View divider = ProtocolUIManager.getInstance().getTopTitleBar().findViewById(R.id.line);
                    if(divider != null){
                        divider.getVisibility();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            shareDo.setMinProgramPath(minProgramPath);
            shareDo.setMinProgramUserName(minProgramId);
            shareDo.setMiniProgramType(minProgramType);
            // hide_share_panel 1 starts the mini-tool share screen through an implicit intent
            // limited to this app's package, then returns. No interceptor runs and no current URL
            // is set on that path.
            if(hide_share_panel == 1){
                Intent miniToolShareActivity = new Intent();
                miniToolShareActivity.setPackage(mContext.getPackageName());
                miniToolShareActivity.putExtra("share_data",shareDo);
                miniToolShareActivity.setAction("com.quavolix.tool.share.MINI_TOOL_SHARE_ACTIVITY");
                miniToolShareActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(miniToolShareActivity);
                return;
            }

            // Interceptors run in list order, and each one sees the object returned by the one
            // before. A null return keeps the current object.
            if (ProtocolInteceptor.getShareInterceptorList() != null){
                if (ProtocolInteceptor.getShareInterceptorList().size() > 0){
                    Iterator<ProtocolInteceptor.ProtocolShareInteceptor> iterator = ProtocolInteceptor.getShareInterceptorList().iterator();
                    while (iterator.hasNext()){
                        ProtocolInteceptor.ProtocolShareInteceptor shareInteceptor = iterator.next();
                        WebViewDO shareDo2 = shareInteceptor.beforeShare(shareDo);
                        if (shareDo2 != null){
                            shareDo = shareDo2;
                        }
                    }
                }
            }

            // The current URL comes from the inherited web view and is set after the interceptors
            // have run.
            if(getWebView() != null){
                shareDo.setCurrentWebViewUrl(getWebView().getUrl());
            }

            // Types 0 to 6 open TranscultShareActivity, 7 copies url, and any other type does
            // nothing.
            switch(type){
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    try{
                        // The activity interceptor can take over the share completely. When it
                        // returns true, no activity is started.
                        if (ProtocolInteceptor.getShareDoActivityInterceptor() != null){
                            if (ProtocolInteceptor.getShareDoActivityInterceptor().onIntercept(shareDo)){
                                
                                return;
                            }
                        }
                        Intent intent = new Intent();
                        intent.setClass(AppContextHolder.getContext(), TranscultShareActivity.class);
                        intent.putExtra("share_data", shareDo);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 7://复制链接
                    // Copying needs a non-null content and a non-empty url. The page then gets the
                    // user info JSON on share/do and a toast follows, after which control falls
                    // into default.
                    if(content != null && !StringUtils.isEmpty(url)){
                        if(StringUtils.copyToClipboard(mContext, url)){
                            //加回调
                            OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(), "share/do", getUserInfo(mContext).toString());
                            ToastUtil.showToastRes(mContext, R.string.copy_already);
                        }
                    }
                default:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * INVISIBLE keeps the button's space, so the title does not shift. Only the text form of the
     * right button is hidden.
     */
    public void handleShareHideTopRightButton(){
        LogUtils.i("ProtocolWebViewImp","handleShareHideTopRightButton:");
        if(getTitleBar()!=null){
            TextView view=getTvRight(getTitleBar());
            if(view!=null){
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shows the text right button again. A button hidden with GONE elsewhere becomes visible here
     * as well.
     */
    public void handleShareShowTopRightButton(){
        LogUtils.i("ProtocolWebViewImp","handleShareShowTopRightButton:");
        if(getTitleBar()!=null){
            TextView view=getTvRight(getTitleBar());
            if(view!=null){
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Posts an IntEvent carrying refresh on the default EventBus.
     */
    public void handleShiyongRefresh( int refresh){
        LogUtils.i("ProtocolWebViewImp","handleShiyongRefresh:"+refresh);
        EventBus.getDefault().post(new IntEvent(refresh));
    }
    /**
     * Uses the current activity and the inherited web view.
     */
    public void handleShowRightTopLayer(){
        try {
            LogUtils.i("ProtocolWebViewImp", "handleShowRightTopLayer:");
            WebViewController.getInstance().handleShowRightTopLayer(getCurrentActivity(),getWebView());
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Sets the status bar of the top activity. When there is none, nothing happens.
     */
    public void handleStatusBar(int showStatusBar,int darkColor) {
        LogUtils.i("ProtocolWebViewImp", "handleStatusBar: hide=" + showStatusBar+" style="+darkColor);
        Activity activity = ActivityStackManager.getInstance().getActivityWatcher().getTopActivity();
        if (activity == null) return;

        // Any non-zero showStatusBar makes the page full screen, and darkColor is then ignored.
        // With 0, darkColor 2 passes false and darkColor 1 passes true as setStatusBarMode's first
        // argument, and other values change nothing.
        if (showStatusBar != 0) {
            // fullscreen
            StatusBarManager.getInstance().setFullScreen(activity, true);
        } else if (darkColor == 2) {
            StatusBarManager.getInstance().setStatusBarMode(activity, false, true);
        } else if(darkColor == 1){
            StatusBarManager.getInstance().setStatusBarMode(activity, true, true);
        }
    }

    /**
     * Answers {"height":n} with the status bar height StatusBarUtils reports.
     */
    public void handleStatusBarInfo(Object object,final CustomWebView customWebView,final Object callbackObj) {

        int statusBarHeight = StatusBarUtils.getStatusBarHeight(AppContextHolder.getContext());
        final HashMap<String, Object> outMap = new HashMap<>();
        outMap.put("height" , statusBarHeight);
        if (callbackObj!=null && callbackObj instanceof ResultCallback){
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ((ResultCallback)callbackObj).onResult(JSON.toJSONString(outMap));
                }
            });
        }else {
            // object is used only to choose the page, through getReallyWebView.
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(getReallyWebView(object,customWebView), "/statusbar/info/get", JSON.toJSONString(outMap));
        }

    }

    /**
     * Asks the resolved web view's module to save the page's HTML.
     */
    public void handleTemplateCacheHtml(CustomWebView view) {
        LogUtils.i("ProtocolWebViewImp", "handleTemplateCacheHtml:");
        try{
            CustomWebView customWebView = getWebView(view);
            if(customWebView != null){
                // The module comes from the resolved view, while saveHtml is given the inherited
                // getWebView().
                customWebView.getWebModule().saveHtml(getWebView());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * A null or empty message shows nothing.
     */
    public void handleToast(String message){
        LogUtils.i("ProtocolWebViewImp","handleToast message :"+message);
        if(StringUtils.isNull(message)){
            return;
        }
        ToastUtil.showToast(AppContextHolder.getContext(),message);
    }
    /**
     * Dismisses an ErrorDialogUtil dialog, such as the one handleToastShow opens, on the top
     * activity.
     */
    public void handleToastHide(){
        Activity activity = ActivityStackManager.getInstance().getActivityWatcher().getTopActivity();
        if(activity != null){
            ErrorDialogUtil.dismiss(activity);
        }
    }

    /**
     * Sets the title text or image on the inherited title bar. It also makes the title area report
     * taps as the "/topbar/title" event with an empty payload.
     */
    public void handleTopbarTitle(final String title, final String titleImage, boolean animation, final CustomWebView webView){
        try {
            LogUtils.i("ProtocolWebViewImp", "handleTopbarTitle:"  + title);
            // In these two apps, a title request is dropped while MainActivity or
            // YunyuHomeActivity is on top, leaving the home title bar unchanged.
            if (AppCommon.isBaobaojiApp() || AppCommon.isYunyuApp()) {
                Activity activity = ActivityStackManager.getInstance().getCurrentStack().getTopActivity();
                if (activity != null) {
                    String tag = activity.getClass().getSimpleName();
                    if (tag.equals("MainActivity") || tag.equals("YunyuHomeActivity")) {
                        LogUtils.print("ProtocolWebViewImp", "handleTopbarTitle 命中宝宝记  MainActivity 或  YunyuHomeActivity return");
                        return;
                    }
                }

            }
            // A missing bar or a missing title text view ends the call with nothing changed.
            if(getTitleBar() == null){
                return;
            }
            final LoaderImageView iv_title = getIvTitle(getTitleBar());
            final TextView tv_title = getTvTitle(getTitleBar());
            final ViewGroup layoutTitle = getLayoutTitle(getTitleBar());
            if(tv_title == null){
                return;
            }
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The web view is resolved at click time, not when the listener is built.
                    CustomWebView mWebView = getWebView(webView);
                    OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, "/topbar/title", "");
                }
            };
            // The whole title area takes the click when present; otherwise only the text view
            // does.
            if (layoutTitle != null) {
                layoutTitle.setOnClickListener(onClickListener);
            } else {
                tv_title.setOnClickListener(onClickListener);
            }
            // The animated path runs only when there is no title image. It never touches iv_title,
            // so an image shown earlier keeps its visibility.
            if (animation && TextUtils.isEmpty(titleImage)) {
                final boolean isHide = TextUtils.isEmpty(title);
                AlphaAnimation alphaAnimation;
                if (isHide) {
                    alphaAnimation = new AlphaAnimation(1f, 0f);
                } else {
                    alphaAnimation = new AlphaAnimation(0f, 1f);
                }
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // On fade-in the new text is set first, so it is what appears as alpha
                        // rises from 0 to 1.
                        if (!isHide) {
                            tv_title.setText(title);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // On fade-out the old text fades and is swapped only at the end.
                        // setFillAfter keeps the view at alpha 0, so the new (empty) text stays
                        // invisible.
                        if (isHide) {
                            tv_title.setText(title);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // The fade runs for 100 ms.
                alphaAnimation.setDuration(100);
                alphaAnimation.setFillAfter(true);
                tv_title.startAnimation(alphaAnimation);
            } else {
                tv_title.setText(title);
                if (iv_title != null) {
                    if (!TextUtils.isEmpty(titleImage)) {
                        iv_title.setVisibility(View.VISIBLE);
                        ImageLoadOptions options = new ImageLoadOptions();
                        options.blurEnabled = true;
                        ImageLoader.getInstance().loadImage(mContext, iv_title, titleImage, options, null);
                    } else {
                        iv_title.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleUserInfoGet(final String keys, final Object object, final CustomWebView webView){
        LogUtils.i("ProtocolWebViewImp", "handleUserInfoGet:");
        // The lookup is queued on the "opt" task so it does not run on the calling thread.
        TaskManager.getInstance().postRunnable("opt", new Runnable() {
            @Override
            public void run() {
                doGetUserInfo(keys, object, webView);
            }
        });
    }

    /**
     * Posts WebViewEvent code 6, the same code handleUserInfoYouBiSigned posts.
     */
    public void handleUserInfoYouBiRefresh() {
        LogUtils.i("ProtocolWebViewImp", "handleUserInfoYouBiRefresh:");
        EventBus.getDefault().post(new WebViewEvent(6));
    }

    /**
     * Posts the JSON string as it is. An empty string posts nothing.
     */
    public void handleUserBirthday(String json){
        try {
            LogUtils.i("ProtocolWebViewImp", "handleUserBirthday:");
            if (!StringUtils.isEmpty(json)) {
                EventBus.getDefault().post(new WebViewBirthdayEvent(json));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleToolAbtest(final Object target, final CustomWebView webView, final Object object){
        try {
            final CustomWebView finalWebView = getReallyWebView(target, webView);
            // The AB lookup and the reply both run on the main thread, whatever thread called
            // this.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        final HashMap<String, Object> json = new HashMap<>();
                        ToolsProxyUIStub toolsProxyUIStub = ProtocolInterpreter.getDefault().create(ToolsProxyUIStub.class);
                        String s = toolsProxyUIStub.getPeriodToolInnerABString();
                        // 解析AB
                        try {
                            if (!TextUtils.isEmpty(s)) {
                                // Only a numeric AB string is reported. For example, "2" gives
                                // {"tool":2}. An empty or non-numeric value leaves the key out,
                                // and the caller receives "{}".
                                json.put("tool", Integer.parseInt(s));
                            }
                        } catch (Exception e) {
                        }
                        // A ResultCallback caller receives the JSON through another main-thread
                        // post. Any other caller gets it through dispatchWait on "/tool/abtest".
                        if (object != null && object instanceof ResultCallback) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ((ResultCallback)object).onResult(JSON.toJSONString(json));
                                }
                            });
                        } else {
                            OblaTiaJSBridgeUtil.getInstance().dispatchWait(finalWebView, "/tool/abtest", JSON.toJSONString(json));
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleToastShow(String message, boolean success){
        try {
            LogUtils.i("ProtocolWebViewImp", "handleToastShow text :" + message + "==>loading:" + success);
            // The flag picks the widget, not the tone: true opens an ErrorDialogUtil dialog on the
            // top activity, even with an empty message, while false shows a plain toast.
            if (success) {
                if (StringUtils.isNull(message)) {
                    message = "";
                }
                Activity activity = ActivityStackManager.getInstance().getCurrentStack().getTopActivity();
                if (activity != null) {
                    ErrorDialogUtil.showDialog(activity, message, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }
                    });
                }
            } else {
                // A toast is shown only when there is text; a dialog, by contrast, is shown even
                // without one.
                if (StringUtils.isNull(message)) {
                    return;
                }
                ToastUtil.show(AppContextHolder.getContext(), message);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void handleTopbarBottomLine(boolean hasBottomLine){
        try {
            LogUtils.print("ProtocolWebViewImp", "handleTopbarBottomLine:"  + hasBottomLine);
            View viewLine = getLineView(getTitleBar());
            if (viewLine != null) {
                // A true argument hides the line and stores 1 in the fragment; false shows it and
                // stores 0. INVISIBLE keeps the line's space, so the bar height does not change
                // either way.
                viewLine.setVisibility(hasBottomLine ? View.INVISIBLE : View.VISIBLE);
            }
            Activity currentActivity = ActivityStackManager.getInstance().getCurrentStack().getTopActivity();
            if(hasBottomLine) {
                if (currentActivity != null && currentActivity instanceof WebViewActivity) {
                    ((WebViewActivity) currentActivity).webViewFragment.setHideNavBarBottomLine(1);
                }
            }else{
                if (currentActivity != null && currentActivity instanceof WebViewActivity) {
                    ((WebViewActivity) currentActivity).webViewFragment.setHideNavBarBottomLine(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the single left icon from iconUrl. A tap sends {} under callbackID through
     * handleClickTitleBarRightView.
     */
    public void handleTopbarLeftBtn(String iconUrl, final String title, final String selected, final String callbackId, final CustomWebView webView, final Object object){
        LogUtils.i("ProtocolWebViewImp", "handleTopbarLeftBtn:");
        // A missing callback id falls back to "topbar/leftButton", so the page still gets a click
        // event.
        final String callbackID = StringUtils.isNull(callbackId) ? "topbar/leftButton" : callbackId;
        final RelativeLayout titleBar = ProtocolUIManager.getInstance().getTopTitleBar();
        if (titleBar == null) {
            return;
        }
        // hasSelectd is reset even though this button has no text state, which also resets any
        // text buttons built earlier.
        hasSelectd = false;
        Activity currentActivity = ActivityStackManager.getInstance().getCurrentStack().getTopActivity();
        // The callback id is recorded on the activity before any early return below, so it is kept
        // even when no icon is shown.
        if (currentActivity instanceof WebViewActivity) {
            ((WebViewActivity) currentActivity).setLeftButtonCallbackId(callbackID);
        }
        final ImageView iv_left = getIvLeft(titleBar);
        if (iv_left == null) {
            return;
        }
        // Contexts listed as ignored keep their left button unchanged, although the callback id
        // has already been recorded.
        if (ProtocolUIManager.getInstance().isInIgnoreTitleBarList(iv_left.getContext())) {
            return;
        }
        // Nothing on the button changes unless an icon URL is given.
        if (!StringUtils.isEmpty(iconUrl)) {
            ImageLoadOptions options = new ImageLoadOptions();
            ImageLoader.getInstance().loadBitmap(mContext, iconUrl, options, new ImageLoadListener() {
                @Override
                public void onFail(String msg, Object... objects) {
                    // On a failed load a click handler is still attached, but the image and
                    // visibility stay as they were.
                    iv_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            handleClickTitleBarRightView(callbackID, webView, object);
                        }
                    });
                }

                @Override
                public void onExtend(Object... objects) {

                }

                @Override
                public void onSuccess(ImageView image, Bitmap bitmap, String url, Object... objects) {
                    if (bitmap != null) {
                        iv_left.setImageBitmap(bitmap);
                        iv_left.setVisibility(View.VISIBLE);
                        iv_left.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                handleClickTitleBarRightView(callbackID, webView, object);
                            }
                        });
                    }
                }

                @Override
                public void onProgress(int value, int max) {

                }
            });
        }
    }

    /**
     * Replaces the left button list from a JSON array of button objects. handleTopbarButtonItem
     * builds each one in array order. An entry without callbackID reports taps as
     * "topbar/leftButton".
     */
    public void handleTopbarLeftButtonList(String json, final CustomWebView webView, final Object object){
        final RelativeLayout titleBar = ProtocolUIManager.getInstance().getTopTitleBar();
        if (titleBar == null) {
            return;
        }
        try {
            // The array is parsed before removeAllViews, so malformed JSON leaves the existing
            // left buttons in place.
            JSONArray jsonArray = new JSONArray(json);
            int size = jsonArray.length();
            // The left list layout is looked up on the shared top title bar. When it is absent,
            // nothing is cleared.
            LinearLayout layoutLeft = getTopbarLeftButtonLayout(titleBar);
            if (layoutLeft == null) {
                return;
            }
            layoutLeft.removeAllViews();
            for (int i = 0; i < size; i++) {
                String buttonJson = jsonArray.optString(i);
                // A malformed item throws here, mid-loop. Buttons added before it stay, and the
                // layout is not made visible.
                TopbarButton leftButton = new TopbarButton(buttonJson);
                if (StringUtils.isNull(leftButton.callbackid)) {
                    leftButton.callbackid = "topbar/leftButton";
                }
                hasSelectd = false;
                handleTopbarButtonItem(leftButton, layoutLeft, webView, object);
            }
            // An empty array clears the layout but leaves the single left icon and the close
            // button as they were. A non-empty one hides both so they do not overlap the list.
            if (size > 0) {
                layoutLeft.setVisibility(View.VISIBLE);
                ImageView iv_left = getIvLeft(titleBar);
                if (iv_left != null) {
                    iv_left.setVisibility(View.GONE);
                }
                View tv_close = getTopbarTvCloseButton(titleBar);
                if (tv_close != null) {
                    tv_close.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the single right button: text when iconUrl is empty, an icon otherwise. Right-button
     * interceptors are called before the change and again after it.
     */
    public void handleTopbarRightButton(final String iconUrl, final String title, final String selected, String callbackId, final Object target, int bgResource, final CustomWebView webView, final Object object){
        LogUtils.i("ProtocolWebViewImp", "handleTopbarRightButton:");
        // A missing callback id falls back to "topbar/rightButton".
        final String callbackID = StringUtils.isNull(callbackId) ? "topbar/rightButton" : callbackId;
        RelativeLayout titleBar = null;
        // The custom title bar of the given WebViewActivity's fragment is preferred; the shared
        // top title bar is the fallback.
        if (target != null && target instanceof WebViewActivity) {
            WebViewFragment webViewFragment = ((WebViewActivity) target).webViewFragment;
            if (webViewFragment != null) {
                titleBar = webViewFragment.rl_custom_title_bar;
            }
        }
        if (titleBar == null) {
            titleBar = ProtocolUIManager.getInstance().getTopTitleBar();
        }
        if (titleBar == null) {
            return;
        }
        hasSelectd = false;
        final RelativeLayout finalTitleBar = titleBar;
        try {
            // Every interceptor's before() sees the views as they were, before any change made by
            // this call.
            List<ProtocolInteceptor.ProtocolRightBtnInterceptor> interceptors = ProtocolInteceptor.getRightBtnInterceptors();
            if (interceptors != null && interceptors.size() > 0) {
                TextView tv_right_before = getTvRight(finalTitleBar);
                ImageView iv_right_before = getIvRight(finalTitleBar);
                for (ProtocolInteceptor.ProtocolRightBtnInterceptor interceptor : interceptors) {
                    interceptor.before(tv_right_before, iv_right_before, iconUrl, title, selected, callbackID);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        final TextView tv_right = getTvRight(finalTitleBar);
        if (tv_right != null) {
            tv_right.setVisibility(View.GONE);
            // Without an icon, the text view is shown even for an empty title. In that case it
            // gets no click handler, and any previous handler is cleared.
            if (StringUtils.isEmpty(iconUrl)) {
                tv_right.setText(title);
                tv_right.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(title)) {
                    tv_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            handleClickTitleBarView(hasSelectd, title, selected, callbackID, tv_right, webView, object);
                            hasSelectd = !hasSelectd;
                        }
                    });
                    // after() runs on the text path only when a title is set. On the icon path it
                    // runs once the bitmap has loaded.
                    try {
                        List<ProtocolInteceptor.ProtocolRightBtnInterceptor> interceptors = ProtocolInteceptor.getRightBtnInterceptors();
                        if (interceptors != null && interceptors.size() > 0) {
                            ImageView jv_right_after = getIvRight(finalTitleBar);
                            for (ProtocolInteceptor.ProtocolRightBtnInterceptor interceptor : interceptors) {
                                interceptor.aftrer(tv_right, jv_right_after);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    tv_right.setOnClickListener(null);
                }
            } else {
                tv_right.setVisibility(View.GONE);
            }
        }
        final ImageView iv_right = getIvRight(finalTitleBar);
        if (iv_right == null) {
            return;
        }
        // The icon is hidden first and reappears only after a successful load. A failed load
        // therefore leaves no icon.
        iv_right.setVisibility(View.GONE);
        // No icon is shown inside a SynchroActivity or an ignored context. The text button set
        // above is not affected.
        if (iv_right.getContext() instanceof Activity && ((Activity) iv_right.getContext()).getClass().getSimpleName().contains("SynchroActivity")) {
            return;
        }
        if (ProtocolUIManager.getInstance().isInIgnoreTitleBarList(iv_right.getContext())) {
            return;
        }

        if (!StringUtils.isEmpty(iconUrl)) {
            ImageLoadOptions options = new ImageLoadOptions();
            ImageLoader.getInstance().loadBitmap(mContext, iconUrl, options, new ImageLoadListener() {
                @Override
                public void onSuccess(ImageView image, Bitmap bitmap, String url, Object... objects) {
                    if (bitmap != null) {
                        iv_right.setImageBitmap(bitmap);
                        iv_right.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        iv_right.setVisibility(View.VISIBLE);
                        iv_right.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                handleClickTitleBarRightView(callbackID, webView, object);
                            }
                        });
                        try {
                            List<ProtocolInteceptor.ProtocolRightBtnInterceptor> interceptors = ProtocolInteceptor.getRightBtnInterceptors();
                            if (interceptors != null && interceptors.size() > 0) {
                                for (ProtocolInteceptor.ProtocolRightBtnInterceptor interceptor : interceptors) {
                                    interceptor.aftrer(tv_right, iv_right);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onExtend(Object... objects) {

                }

                @Override
                public void onFail(String msg, Object... objects) {

                }

                @Override
                public void onProgress(int value, int max) {

                }
            });
        }
    }

    /**
     * Replaces the right button list. Entries without callbackID report as "topbar/rightButton".
     */
    public void handleTopbarRightButtonList(String json, final CustomWebView webView, final Object object){
        final RelativeLayout titleBar = ProtocolUIManager.getInstance().getTopTitleBar();
        if (titleBar == null) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(json);
            int size = jsonArray.length();
            LinearLayout layoutRight = getTopbarRightButtonLayout(titleBar);
            if (layoutRight == null) {
                return;
            }
            // Removing the old buttons comes after the parse and the layout lookup, so a bad array
            // or a missing layout leaves the current buttons untouched.
            layoutRight.removeAllViews();
            TextView tv_title = getTvTitle(getTitleBar());
            // With two or more buttons, the title width is capped so it leaves room for them.
            if(size>=2 && tv_title != null){
                tv_title.setMaxWidth((int) mContext.getResources().getDimension(R.dimen.title_maxwidth_in_two_img));
            }
            for (int i = 0; i < size; i++) {
                String buttonJson = jsonArray.optString(i);
                TopbarButton rightButton = new TopbarButton(buttonJson);
                if (StringUtils.isNull(rightButton.callbackid)) {
                    rightButton.callbackid = "topbar/rightButton";
                }
                // hasSelectd is reset before each entry, so every text button in the list starts
                // unselected.
                hasSelectd = false;
                handleTopbarButtonItem(rightButton, layoutRight, webView, object);
            }
            if (size > 0) {
                layoutRight.setVisibility(View.VISIBLE);
                // A non-empty list replaces the single right icon and text; an empty one leaves
                // them as they were.
                ImageView iv_right = getIvRight(titleBar);
                TextView tv_right = getTvRight(titleBar);
                if (iv_right != null) {
                    iv_right.setVisibility(View.GONE);
                }
                if (tv_right != null) {
                    tv_right.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * One entry of a button-list array. optString gives "" for a missing key, which is why callers
     * test callbackid and fall back to a default. A missing width is 0.
     */
    class TopbarButton {
        String title;
        String callbackid;
        String selected;
        String image;
        int width;

        public TopbarButton() {

        }

        public TopbarButton(String jsonStr) throws JSONException {
            JSONObject json = new JSONObject(jsonStr);
            title = json.optString("title");
            callbackid = json.optString("callbackID");
            selected = json.optString("selected");
            image = json.optString("image");
            width = json.optInt("width", 0);
        }
    }

    /**
     * Builds one entry into the given layout. The left and right lists both use it, whatever its
     * parameter names say.
     */
    public void handleTopbarButtonItem(final TopbarButton rightButton, final LinearLayout layoutRight, final CustomWebView webView, final Object object){
        LogUtils.i("ProtocolWebViewImp", "handleTopbarRightButtonItem");
        // A button is either text-only or image-only. An entry with both title and image, or with
        // neither, adds nothing.
        if (StringUtils.isEmpty(rightButton.image) && StringUtils.isNotEmpty(rightButton.title)) {
            final TextView tv_right = addTopbarTvButton(layoutRight);
            tv_right.setText(rightButton.title);
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleClickTitleBarView(hasSelectd, rightButton.title, rightButton.selected, rightButton.callbackid, tv_right, webView, object);
                    hasSelectd = !hasSelectd;
                }
            });
        }
        // 头部bar中gif
        if (StringUtils.isEmpty(rightButton.title) && StringUtils.isNotEmpty(rightButton.image)) {
            // Skipped image buttons exit the whole method. A text button cannot be added past this
            // point, because text-only entries never reach this branch.
            if (layoutRight.getContext() instanceof Activity && ((Activity) layoutRight.getContext()).getClass().getSimpleName().contains("SynchroActivity")) {
                return;
            }
            if (ProtocolUIManager.getInstance().isInIgnoreTitleBarList(layoutRight.getContext())) {
                return;
            }
            // The view is added to the layout before loading, so the button keeps its position in
            // the list. It shows nothing until the bitmap arrives.
            final ImageView imageView = addTopbarIvButton(layoutRight, rightButton.width);
            // This name maps to a bundled back icon with no network load. It uses wrap-content
            // width and 15dp side padding in place of the requested width.
            if (StringUtils.isEqual(rightButton.image, "nav_btn_back_black")) {
                imageView.setImageResource(R.drawable.nav_btn_back_black); // 加载返回default
                imageView.setVisibility(View.VISIBLE);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                int padding = (int) mContext.getResources().getDimension(R.dimen.dp_15);
                imageView.setPadding(padding, 0, padding, 0);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleClickTitleBarRightView(rightButton.callbackid, webView, object);
                    }
                });
                return;
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ImageLoadOptions options = new ImageLoadOptions();
            ImageLoader.getInstance().loadBitmap(mContext, rightButton.image, options, new ImageLoadListener() {
                @Override
                public void onSuccess(ImageView image, Bitmap bitmap, String url, Object... objects) {
                    // Visibility and the click handler are set only after a non-null bitmap. A
                    // failed load leaves an empty, unclickable slot in the layout.
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                handleClickTitleBarRightView(rightButton.callbackid, webView, object);
                            }
                        });
                    }
                }

                @Override
                public void onExtend(Object... objects) {

                }

                @Override
                public void onFail(String msg, Object... objects) {

                }

                @Override
                public void onProgress(int value, int max) {

                }
            });
        }
    }

	public void handleUserInfoYouBiSigned() {
		LogUtils.info("ProtocolWebViewImp", "handleUserInfoYouBiSigned:");
		// This only posts the event on the default EventBus. Any reaction is left to subscribers.
		EventBus.getDefault().post(new WebViewEvent(6));
	}

	/**
	 * Only a value of 1 enables finishing on back. Nothing happens if the top activity is not a
	 * WebViewActivity.
	 */
	public void handleWeb(int finishIfClickBack) {
		try {
			Activity activity = ActivityStackManager.getInstance().getStack().getTopActivity();
			if (activity instanceof WebViewActivity) {
				((WebViewActivity) activity).setFinishIfClickBack(finishIfClickBack == 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void handleWebCool(String url, SharePageInfo sharePageInfo,
			String navBarStyle, int hideNavBarBottomLine,
			PageLoadStatistics pageLoadStatistics, int finishIfClickBack,
			int noAutoPlay, int downloadApk, int immersive,
			String dilutionUri, int isThirdUrl,int hideShowLeftCool, String statusBarColor,
			int statusBarAlpha, int orientation, int simple,
			int isGestureFinish, AdPageLoadStatistics pageAdLoadStatistics, String searchKey,
			int showLoading, final int checkUrl, int fromType, String downloadKey,
			Object downloadCallback,boolean isFrequencyController){
		// Returns early with no context or an empty url. Dilution URLs are routed before anything
		// else.
		LogUtils.info("ProtocolWebViewImp", "handleWebCool:" + url);

		if (mContext == null) {
			return;
		}

		if(TextUtils.isEmpty(url)){
			return;
		}

		// Dilution URLs are routed before fixUrl runs, so the router gets the raw string and no
		// web view parameters are built.
		if (isDilutionUrl(url)) {
			DilutionRouter.getInstance().open(url);
			return;
		}
		// fixUrl is inherited. Everything below uses its result, including the download key
		// fallback.
		url = fixUrl(url);

		// The extra holds only the dilution URI.
		WebViewParamsExtra extra = new WebViewParamsExtra();
		extra.setDilutionUri(dilutionUri);
		// The extra is kept on the controller singleton as well as in the params. The next handler
		// call replaces it.
		WebViewController.getInstance().setWebViewParamsExtra(extra);
		if (downloadCallback != null) {
			// the callback is keyed by the download key when one is given, else by the url
			if (!StringUtils.isNull(downloadKey)) {
				WebViewController.getInstance().putDownloadCallback(downloadKey, downloadCallback);
			} else {
				// This is the url after fixUrl, so the key differs from the value the caller
				// passed in.
				WebViewController.getInstance().putDownloadCallback(url, downloadCallback);
			}
		}

		// The flag mapping is as follows. hideShowLeftCool and noAutoPlay are inverted (1 turns
		// the feature off). isThirdUrl 1 or 3 marks a third-party page, 2 selects the no-new-style
		// option, and the raw int is also passed on.
		WebViewParams params = WebViewParams
				.newBuilder()
				.withIsFromWebPureProtocol(false)
				.withUrl(url)
				.withDilutionUri(dilutionUri)
				.withSharePageInfo(sharePageInfo)
				.withUseWebTitle(true)
				.withIgnoreNight(true)
				.withRefresh(false)
				.withShowTitleBar(false)
				.withShowLeftCool(hideShowLeftCool != 1)
				.withIsImmersive(immersive == 1)
				.withHideNavBarBottomLine(hideNavBarBottomLine)
				.withFinishIfClickBack(finishIfClickBack == 1)
				.withIsAutoPlay(noAutoPlay != 1)
				.withIsDownloadApk(downloadApk == 1)
				.withDownloadKey(downloadKey)
				.withNavBarStyle(navBarStyle)
				.withWebViewParamsExtra(extra).withPageLoadStatistics(
						pageLoadStatistics)
				.withIsThirdUrl(isThirdUrl == 1 || isThirdUrl == 3).withIsThirdUrlInt(isThirdUrl).withOrientation(orientation)
				.withIsNoUseNewWebviewStyle(isThirdUrl == 2).withGestureFinish(isGestureFinish == 1)
				.withStatusBarAlpha(statusBarAlpha).withStatusBarColor(statusBarColor).withIsCheckUrl(checkUrl ==1)
				.withIsHideBottomNavigationBar(simple == 1).withAdPageLoadStatistics(pageAdLoadStatistics)
				.withSearchKey(searchKey).withFromType(fromType)
				.withShowLoading(showLoading==1).withIsFrequencyController(isFrequencyController).build();
		WebViewActivity.enterActivity(mContext, params);
	}

	/**
	 * There is no dilution check here, so dilution URLs are also opened in the web view after
	 * fixUrl.
	 */
	public void handleWebCoolRefresh(String url, SharePageInfo sharePageInfo,
			int finishIfClickBack, String navBarStyle, int hideNavBarBottomLine,
			PageLoadStatistics pageLoadStatistics) {
		// Returns early with no context or an empty url, like the other page handlers.
		LogUtils.info("ProtocolWebViewImp", "handleWebCoolRefresh:" + url);

		if (mContext == null) {
			return;
		}
		
		if(TextUtils.isEmpty(url)){
			return;
		}
		url = fixUrl(url);

		// The title bar is always hidden and no WebViewParamsExtra is set, unlike
		// handleWebRefresh.
		WebViewParams params = WebViewParams
				.newBuilder()
				.withUrl(url)
				.withSharePageInfo(sharePageInfo)
				.withUseWebTitle(true)
				.withIgnoreNight(true)
				.withRefresh(true)
				.withShowTitleBar(false)
				.withFinishIfClickBack(finishIfClickBack == 1)
				.withNavBarStyle(navBarStyle)
				.withHideNavBarBottomLine(hideNavBarBottomLine).withPageLoadStatistics(pageLoadStatistics)
				.build();
		WebViewActivity.enterActivity(mContext, params);
	}

	/**
	 * Failures from the web view lookup or the setter are printed and ignored.
	 */
	public void handleWebEnableScroll(boolean isEnable, CustomWebView mWebView) {
		try {
			LogUtils.debug("ProtocolWebViewImp","handleWebEnableScroll enable:" + isEnable);
			getWebView(mWebView).setEnableScroll(isEnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void handleWebMiniTool(String url, SharePageInfo sharePageInfo,
			String navBarStyle, int hideNavBarBottomLine,
			PageLoadStatistics pageLoadStatistics, int finishIfClickBack,
			int noAutoPlay, int downloadApk, int immersive, int hideShowLeftCool,
			String dilutionUri, int isThirdUrl, String statusBarColor, String title,
			int statusBarAlpha, int orientation, int simple, int isGestureFinish, HashMap<String, Integer> statusBarInfo,
			HashMap<String, String> widgetMap, String buttonMore,
			String searchKey, int fromType, boolean isFrequencyController){
		// Opens a mini-tool page. It returns early with no context or an empty url and sends
		// dilution URLs to DilutionRouter.open.
		LogUtils.info("ProtocolWebViewImp", "handleWebMiniTool:" + url);

		if (mContext == null) {
			return;
		}
		
		if(TextUtils.isEmpty(url)){
			return;
		}

		if (isDilutionUrl(url)) {
			DilutionRouter.getInstance().open(url);
			return;
		}

		// The tool parameters below are built after fixUrl and do not depend on the URL.
		url = fixUrl(url);

		WebViewParamsExtra extra = new WebViewParamsExtra();
		extra.setDilutionUri(dilutionUri);
		WebViewController.getInstance().setWebViewParamsExtra(extra);

		// The tool parameters start from their defaults. Only the values found below replace them.
		WebViewToolParams webViewToolParams = new WebViewToolParams();
		// Only immersive == 1 makes the tool page full screen.
		webViewToolParams.isFullScreen = immersive == 1;

		// The fields below are applied in order inside one try. The first one that throws stops
		// all later fields, and the fields set before it are kept.
		if (widgetMap != null) {
			try{
				String toolTitle = widgetMap.get("toolTitle");
				String toolBackgroundColor = widgetMap.get("backgroundColor");
				String toolStyle = widgetMap.get("style");
				String titleColor = widgetMap.get("titleColor");
				String closeKeyboard = widgetMap.get("closeKeyboard");
				String shortcutIcon = widgetMap.get("shortcutIcon");
				if(!TextUtils.isEmpty(buttonMore)){
					try {
						// buttonMore must be a JSON array. Each entry is turned into text, so
						// ["share", 2] gives the names "share" and "2". If the array is malformed,
						// mores is left unset and the remaining fields are still applied.
						JSONArray jsonArray = new JSONArray(buttonMore);
						ArrayList<String> mores = new ArrayList<String>();
						for (int i = 0; i < jsonArray.length(); i++) {
							String buttonName = jsonArray.opt(i) + "";
							mores.add(buttonName);
						}
						webViewToolParams.mores = mores;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				webViewToolParams.toolTitle = toolTitle;
				if (!TextUtils.isEmpty(closeKeyboard)) {
					webViewToolParams.closeKeyboard = closeKeyboard;
				}
				if(!TextUtils.isEmpty(shortcutIcon)) {
					webViewToolParams.shortcutIcon = shortcutIcon;
				}
				if(!TextUtils.isEmpty(toolStyle)){
					webViewToolParams.toolRightButtonStyle = Integer.parseInt(toolStyle);
				}
				if(!TextUtils.isEmpty(toolBackgroundColor)){
					// Color.parseColor accepts forms such as "#FF0000" or "#80FF0000". Any other
					// text throws and ends this block.
					webViewToolParams.toolBackgroundColor = Color.parseColor(toolBackgroundColor);
				}
				if(!TextUtils.isEmpty(titleColor)){
					webViewToolParams.titleColor = Color.parseColor(titleColor);
				}
			}catch (Exception e){
				// malformed widget settings are ignored; the rest keeps its defaults
			}
		}

		// The title bar is hidden and the web title is used, as in handleWebCool. The tool
		// settings travel in webViewToolParams.
		WebViewParams params = WebViewParams
				.newBuilder()
				.withUrl(url)
				.withIsFromWebPureProtocol(false)
				.withDilutionUri(dilutionUri)
				.withTitle(title)
				.withSharePageInfo(sharePageInfo)
				.withUseWebTitle(true)
				.withIgnoreNight(true)
				.withRefresh(false)
				.withShowTitleBar(false)
				.withShowLeftCool(hideShowLeftCool != 1)
				.withIsImmersive(immersive == 1)
				.withHideNavBarBottomLine(hideNavBarBottomLine)
				.withFinishIfClickBack(finishIfClickBack == 1)
				.withIsAutoPlay(noAutoPlay != 1)
				.withIsDownloadApk(downloadApk == 1)
				.withNavBarStyle(navBarStyle)
				.withWebViewParamsExtra(extra).withPageLoadStatistics(
						pageLoadStatistics)
				.withIsThirdUrl(isThirdUrl == 1 || isThirdUrl == 3).withIsThirdUrlInt(isThirdUrl)
				.withIsNoUseNewWebviewStyle(isThirdUrl == 2).withStatusBarAlpha(statusBarAlpha)
				.withStatusBarColor(statusBarColor).withStatusBarInfo(statusBarInfo).withOrientation(orientation).withShowLeftCool(false).withIsHandleLoadingView(false)
				.withSimple(simple).withWebViewToolParams(webViewToolParams).withGestureFinish(isGestureFinish == 1).withIsFromWebMiniToolProtocol(true)
				.withSearchKey(searchKey).withFromType(fromType).withIsFrequencyController(isFrequencyController).build();
		WebViewActivity.enterActivity(mContext, params);
	}

	/**
	 * Unlike the other page handlers, this one checks neither url nor context. gotoUri is passed
	 * as the page title, and both height values are forwarded unchanged.
	 */
	public void handleWebPageSheet(String url, String gotoUri, int topbarHidden, int panClose, int blankClose, double heightRatio, int heightPixel) {
		LogUtils.debug("ProtocolWebViewImp", "-->handleWebPageSheet url:" + url);
		WebViewParamsTrans webViewParamsTrans=new WebViewParamsTrans();
		webViewParamsTrans.topbarHidden=topbarHidden;
		webViewParamsTrans.panClose=panClose;
		webViewParamsTrans.blankClose=blankClose;
		webViewParamsTrans.heightPixel=heightPixel;
		webViewParamsTrans.heightRatio=heightRatio;
		WebViewParams webViewParams=WebViewParams.newBuilder().withUrl(url)
				.withShowTitleBar(false)
				.withUseWebTitle(true)
				.withTitle(gotoUri)
				.withRefresh(true)
				.withWebViewParamsTrans(webViewParamsTrans)
				.build();
		WebViewTransActivity.enterActivity(AppContextHolder.getContext(),webViewParams);
	}

	/**
	 * Both activities are read before the sheet is finished, so index 1 refers to the stack as it
	 * was when the call arrived.
	 */
	public void handleWebPageSheetDismiss(String goto_url, String replace_from_web) {
		LogUtils.debug("ProtocolWebViewImp", "handleWebPageSheetDismiss" + " goto_uri:" + goto_url + " replace_from_web:" + replace_from_web);
		Activity topActivity = ActivityStackManager.getInstance().getStack().getTopActivity();
		Activity lastActivity = ActivityStackManager.getInstance().getStack().getActivity(1);
		if (topActivity instanceof WebViewTransActivity) {
			if (!topActivity.isDestroyed()) {
				topActivity.finish();
			}
		}

		// goto_url takes precedence. When it is present, replace_from_web is ignored.
		if(!StringUtils.isEmpty(goto_url)) {
			DilutionRouter.getInstance().open(goto_url);
			return;
		}

		if (!StringUtils.isEmpty(replace_from_web)) {
			if(lastActivity == null) {
				return;
			}
			String webViewActivityName = WebViewActivity.class.getSimpleName();
			String lastActivityName = lastActivity.getClass().getSimpleName();
			// The names are compared as simple class names, so a subclass of WebViewActivity does
			// not match and no reload URL is stored.
			if (lastActivityName.equals(webViewActivityName)) {
				WebViewController.getInstance().setTempReloadUrl(replace_from_web);
			}
		}

	}

	/**
	 * The page is always immersive here. The immersive argument only reaches the photo-book route.
	 */
	public void handleWebPure(String url, SharePageInfo sharePageInfo,
			String navBarStyle, int hideNavBarBottomLine,
			PageLoadStatistics pageLoadStatistics, int finishIfClickBack,
			int noAutoPlay, int downloadApk, int immersive, int hideShowLeftCool,
			String dilutionUri, int isThirdUrl, String statusBarColor,
			int statusBarAlpha, int orientation, int simple, int isGestureFinish, int backStyle, HashMap<String, Integer> statusBarInfo,
			boolean isHandleLoadingView, String searchKey, final int isCheckUrl, Object needShowDownloadAlert, boolean isFrequencyController){
		LogUtils.info("ProtocolWebViewImp", "handleWebPure:" + url);

		if (mContext == null) {
			return;
		}
		
		if(TextUtils.isEmpty(url)){
			return;
		}

		if (isDilutionUrl(url)) {
			DilutionRouter.getInstance().open(url);
			return;
		}

		url = fixUrl(url);

		// The result of fixUrl is checked for null before the photo-book test.
		if (!StringUtils.isNull(url)) {
			// Photo-book pages go to the picture-book route instead of a web view. The raw values
			// are passed under that route's own keys, for example "noback" for finishIfClickBack
			// and "uri-call-all" for dilutionUri.
			if (url.contains("/photo-book/")) {
				HashMap<String, Object> mapParam = new HashMap<>();
				mapParam.put("url", url);
				mapParam.put("sharePageInfo", sharePageInfo);
				mapParam.put("navBarStyle", navBarStyle);
				mapParam.put("hideNavBarBottomLine", hideNavBarBottomLine);
				mapParam.put("adStatistics", pageLoadStatistics);
				mapParam.put("noback", finishIfClickBack);
				mapParam.put("noAutoPlay", noAutoPlay);
				mapParam.put("isdownloadapk", downloadApk);
				mapParam.put("immersive", immersive);
				mapParam.put("hideShowLeftCool", hideShowLeftCool);
				mapParam.put("uri-call-all", dilutionUri);
				mapParam.put("isThirdUrl", isThirdUrl);
				mapParam.put("statusBarColor", statusBarColor);
				mapParam.put("statusBarAlpha", statusBarAlpha);
				mapParam.put("orientation", orientation);
				mapParam.put("simple", simple);
				mapParam.put("isGestureFinish", isGestureFinish);
				mapParam.put("backStyle", backStyle);
				mapParam.put("statusBarInfo", statusBarInfo);
				mapParam.put("isHandleLoadingView", isHandleLoadingView);
				mapParam.put("search_key",searchKey);
				mapParam.put("isCheckUrl", isCheckUrl);
				DilutionRouter.getInstance().openWithParams("oblatia://","/picture/book", mapParam);
				return;
			}
		}

		// The extra and the download callback are registered only for pages that reach the web
		// view, not for the photo-book route.
		WebViewParamsExtra extra = new WebViewParamsExtra();
		extra.setDilutionUri(dilutionUri);
		WebViewController.getInstance().setWebViewParamsExtra(extra);
		// The callback is always registered under the fixed url, even when it is null. A lookup
		// must use that same fixed form.
		WebViewController.getInstance().putDownloadCallback(url, needShowDownloadAlert);

		WebViewParams params = WebViewParams
				.newBuilder()
				.withUrl(url)
				.withDilutionUri(dilutionUri)
				.withSharePageInfo(sharePageInfo)
				.withUseWebTitle(true)
				.withIgnoreNight(true)
				.withRefresh(false)
				.withShowTitleBar(false)
				.withShowLeftCool(hideShowLeftCool != 1)
				.withIsImmersive(true)
				.withHideNavBarBottomLine(hideNavBarBottomLine)
				.withFinishIfClickBack(finishIfClickBack == 1)
				.withIsAutoPlay(noAutoPlay != 1)
				.withIsDownloadApk(downloadApk == 1)
				.withNavBarStyle(navBarStyle)
				.withWebViewParamsExtra(extra).withPageLoadStatistics(
						pageLoadStatistics)
				.withIsThirdUrl(isThirdUrl == 1 || isThirdUrl == 3).withIsThirdUrlInt(isThirdUrl)
				.withIsNoUseNewWebviewStyle(isThirdUrl == 2).withStatusBarAlpha(statusBarAlpha)
				.withStatusBarColor(statusBarColor).withStatusBarInfo(statusBarInfo).withOrientation(orientation).withIsCheckUrl(isCheckUrl ==1).withIsHandleLoadingView(isHandleLoadingView)
				.withSimple(simple).withBackStyle(backStyle).withGestureFinish(isGestureFinish == 1).withIsFromWebPureProtocol(true).withSearchKey(searchKey)
				.withIsFrequencyController(isFrequencyController).build();
		WebViewActivity.enterActivity(mContext, params);
	}

	/**
	 * Type codes: 0 hides the loader and shows the web view, the pull-refresh layout and the left
	 * close button; 1 does nothing; 2 to 5 set a loader status; any other value does nothing. Any
	 * exception in here is printed and swallowed, so a failed step skips the steps after it.
	 */
	public void handleWebPureChangeLoadingState(int type, CustomWebView mWebView){
		try {
			LogUtils.debug("ProtocolWebViewImp", "handleWebPureChangeLoadingState:" + type);
			LoadingView topLoadingView = ProtocolUIManager.getInstance().getTopLoadingView();

			// Which loading view to use depends on two config switches. If "disalbe_webpure_opt1"
			// is not valid, the web view's loader is used. Otherwise the top loader is used,
			// unless "disalbe_webpure_opt" is not valid and the loader belongs to a context whose
			// class is named SeeyouActivity.
			if (!ConfigHelper.Companion.isValid(AppContextHolder.getContext(), "disalbe_webpure_opt1")) {
				topLoadingView = ProtocolUIManager.getInstance().getWebViewTopLoadingView();
			}
			if(topLoadingView != null) {
				if (!ConfigHelper.Companion.isValid(AppContextHolder.getContext(), "disalbe_webpure_opt") && topLoadingView.getContext().getClass()
						.getSimpleName().equalsIgnoreCase("SeeyouActivity")) {
					topLoadingView = ProtocolUIManager.getInstance().getWebViewTopLoadingView();
				}
				if (type == 0) {
					topLoadingView.hide();
					LogUtils.warn("ProtocolWebViewImp", "/web/pure/changeLoadingState 协议隐藏loadingview，context：" + topLoadingView.getContext());
					WebView webView = getWebView(mWebView);
					if (webView != null) {
						LogUtils.warn("ProtocolWebViewImp","webview hashcode:"+webView.hashCode());
						webView.setVisibility(View.VISIBLE);
					}
					LinearLayout pullRefreshView = ProtocolUIManager.getInstance().getPullRefreshView();
					if (pullRefreshView != null) {
						LogUtils.warn("ProtocolWebViewImp","PullRefreshView hashcode:"+pullRefreshView.hashCode());
						pullRefreshView.setVisibility(View.VISIBLE);
					}
					if (ProtocolUIManager.getInstance().getIvLeftClose() != null) {
						ProtocolUIManager.getInstance().getIvLeftClose().setVisibility(View.GONE);
					}
					// The status bar is only adjusted when StatusBarHelper reports no support, and
					// only for a top activity whose simple class name equals WebViewActivity's.
					if (!StatusBarHelper.INSTANCE.isSupported()) {
						Activity topActivity = ActivityStackManager.getInstance().getStack().getTopActivity();
						String webViewActivityName = WebViewActivity.class.getSimpleName();
						if (topActivity.getClass().getSimpleName().equals(webViewActivityName)) {
							if (NetworkUtil.isWifi(AppContextHolder.getContext())) {
								StatusBarHelper.INSTANCE.setDarkStatusBar(topActivity, true);
							} else {
								StatusBarHelper.INSTANCE.setLightStatusBar(topActivity, true);
							}
						}
					}
				} else if (type == 1) {
					// type 1 leaves the loading view as it is
				} else if (type == 2) {
					topLoadingView.setStatus(LoadingView.STATUS_LOADING);
				} else if (type == 3) {
					topLoadingView.setStatus(LoadingView.STATUS_RETRY);
				} else if (type == 4) {
					topLoadingView.setStatus(LoadingView.STATUS_NODATA);
					if (!StatusBarHelper.INSTANCE.isSupported()) {
						Activity topActivity = ActivityStackManager.getInstance().getStack().getTopActivity();
						String webViewActivityName = WebViewActivity.class.getSimpleName();
						if (topActivity.getClass().getSimpleName().equals(webViewActivityName)) {
							StatusBarHelper.INSTANCE.setLightStatusBar(topActivity, true);
						}
					}
				} else if (type == 5) {
					topLoadingView.setStatus(LoadingView.STATUS_NONETWORK);
					if (!StatusBarHelper.INSTANCE.isSupported()) {
						Activity topActivity = ActivityStackManager.getInstance().getStack().getTopActivity();
						String webViewActivityName = WebViewActivity.class.getSimpleName();
						if (topActivity.getClass().getSimpleName().equals(webViewActivityName)) {
							StatusBarHelper.INSTANCE.setLightStatusBar(topActivity, true);
						}
					}
				}
			}else {
				LogUtils.warn("ProtocolWebViewImp", "loadinngview 为空");
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void handleWebRefresh(String url, SharePageInfo sharePageInfo,
			String navBarStyle, int hideNavBarBottomLine, PageLoadStatistics pageLoadStatistics, String dilutionUri){
		// Opens a page with refresh on and the title bar shown unless the style is "hide".
		LogUtils.info("ProtocolWebViewImp", "handleWebRefresh:" + url);

		if (mContext == null) {
			return;
		}
		
		if(TextUtils.isEmpty(url)){
			return;
		}
		// There is no dilution check, so a dilution URL also goes through fixUrl and opens in a
		// web view.
		url = fixUrl(url);

		WebViewParamsExtra extra = new WebViewParamsExtra();
		extra.setDilutionUri(dilutionUri);
		WebViewController.getInstance().setWebViewParamsExtra(extra);

		// The title bar is hidden only for the exact value "hide". A null style or "Hide" shows
		// it.
		boolean isShowTitleBar = false;
		if (navBarStyle == null || !navBarStyle.equals("hide")) {
			isShowTitleBar = true;
		}

		WebViewParams params = WebViewParams
				.newBuilder()
				.withDilutionUri(dilutionUri)
				.withUrl(url)
				.withSharePageInfo(sharePageInfo)
				.withUseWebTitle(true)
				.withIgnoreNight(true)
				.withRefresh(true)
				.withShowTitleBar(isShowTitleBar)
				.withNavBarStyle(navBarStyle)
				.withWebViewParamsExtra(extra)
				.withHideNavBarBottomLine(hideNavBarBottomLine).withPageLoadStatistics(pageLoadStatistics)
				.build();
		WebViewActivity.enterActivity(mContext, params);
	}

    @Deprecated
    private CustomWebView getReallyWebView(Object object) {
        if (object != null && object instanceof WebViewActivity) {
            WebViewActivity webViewActivity = (WebViewActivity) object;
            // Inside a WebViewActivity the WebView is taken from its fragment; any other object
            // falls back to getWebView().
            return webViewActivity.webViewFragment.mWebView;
        }
        return getWebView();
    }

    public void handleWebRemoveSelf(String url, SharePageInfo sharePageInfo, String navBarStyle, int hideNavBarBottomLine, PageLoadStatistics statistics, int finishIfClickBack, int isAutoPlay, final int isDownloadApk, int isImmersive, int isShowLeftCool, String dilutionUri, int isThirdUrl, String statusBarColor, int statusBarAlpha, int orientation, int hideBottomNavigationBar, int isGestureFinish, AdPageLoadStatistics adPageLoadStatistics,
                                  HashMap<String, Integer> statusBarInfo, int embedJsCode, String specialJsEmbedurl, int hideDownloadUi) {
        // Opens a new page and closes the page being replaced, either before or after the launch
        // depending on a config flag.
        LogUtils.i("ProtocolWebViewImp", "handleWebRemoveSelf:" + url);
        if (null == mContext) {
            return;
        }
        if (TextUtils.isEmpty(url)) { // 如果url为空，直接返回
            return;
        }
        final String webUrl = fixUrl(url);
        // This config flag picks when the page being replaced closes: true finishes it before the
        // new page opens, false finishes it after the delayed post below.
        final boolean disaleWebRemoveSelfOpt = ConfigHelper.Companion.isValid(AppContextHolder.getContext(),"disaleWebRemoveSelfOpt");
        Activity activityFinish = null;

        Activity topActivity = ActivityStackManager.getInstance().getActivityWatcher().getTopActivity();
        // A React page is matched by its simple class name alone, ignoring case; otherwise the
        // activity that hosts the top protocol WebView is the one to replace.
        if(topActivity != null && topActivity.getClass().getSimpleName().equalsIgnoreCase("ReactActivity")){
           if(disaleWebRemoveSelfOpt){
               activityFinish = topActivity;
               activityFinish.finish();
           }else {
               activityFinish = topActivity;
           }
        }else {
            FrameLayout topView = ProtocolUIManager.getInstance().getTopWebView();
            if (null != topView && topView.getContext() instanceof Activity) {
                activityFinish = (Activity) topView.getContext();// 拿到这个Activity
                if(disaleWebRemoveSelfOpt){
                    activityFinish.finish();
                }
            }
        }

        //判断是否显示标题
        boolean isShowTitleBar = true;
        // The match is case-sensitive, so only the exact string "hide" removes the title bar; null
        // keeps it.
        if (navBarStyle != null && navBarStyle.equals("hide")){
            isShowTitleBar = false;
        }

        WebViewParamsExtra webViewParamsExtra = new WebViewParamsExtra();
        webViewParamsExtra.setDilutionUri(dilutionUri);
        WebViewController.getInstance().setWebViewParamsExtra(webViewParamsExtra);

        WebViewParams.builder withImmersive = WebViewParams.newBuilder().withUrl(webUrl).
                withUseWebTitle(true).
                withDilutionUri(dilutionUri).
                withShowTitleBar(isShowTitleBar).
                withNavBarStyle(navBarStyle).
                withHideNavBarBottomLine(hideNavBarBottomLine).
                withPageLoadStatistics(statistics)
                .withIsAutoPlay(isAutoPlay != 1)
                .withIsDownloadApk(isDownloadApk == 1)
                .withShowLeftCool(isShowLeftCool != 1)
                .withFinishIfClickBack(finishIfClickBack == 1)
                .withSharePageInfo(sharePageInfo)
                .withWebViewParamsExtra(webViewParamsExtra)
                .withOrientation(orientation)
                .withIsImmersive(isImmersive == 1);//是否沉浸式
        // isThirdUrl is a code, not a flag. 1 and 3 mark a third-party URL, 2 turns off the new
        // WebView style, and any other value sets neither. The raw value is also passed on
        // unchanged.
        withImmersive
                .withIsThirdUrl(isThirdUrl == 1 || isThirdUrl == 3);
        withImmersive
                .withIsThirdUrlInt(isThirdUrl);
        withImmersive
                .withIsNoUseNewWebviewStyle(isThirdUrl == 2);
        WebViewParams webViewParams = withImmersive.withStatusBarAlpha(statusBarAlpha)
                .withStatusBarColor(statusBarColor)
                .withStatusBarInfo(statusBarInfo)
                .withIsHideBottomNavigationBar(hideBottomNavigationBar == 1)
                .withGestureFinish(isGestureFinish == 1)
                .withAdPageLoadStatistics(adPageLoadStatistics)
                .withEmbedJsCode(embedJsCode).
                withSpecialJsEmbedurl(specialJsEmbedurl).withHideDownloadUi(hideDownloadUi == 1)
                .build();
        WebViewActivity.enterActivity(mContext, webViewParams);

        // When the flag is off, the page being replaced is finished only 1000 ms after the new
        // WebViewActivity is started, so the new page is already on top when the old one closes.
        // When the flag is on, that page was finished before the launch instead.
        if(!disaleWebRemoveSelfOpt) {
            final Activity finalActivityFinish = activityFinish;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // This is null when no React page was on top and no top WebView sat in an
                        // Activity; then nothing is finished and the new page just stacks on top.
                        if (finalActivityFinish != null) {
                            finalActivityFinish.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        }
    }

    public void handleWebVideoSize(int width, int height) {
        try {
            LogUtils.print("ProtocolWebViewImp", "handleWebVideoSize width:" + width + " height:" + height);
            SoftReference<com.oblatia.framework.ui.webview.QuavolixWebViewChromeClient> softWebViewChromeClient = ProtocolUIManager.getInstance().getWebViewChromeClientSoftReference();
            if (softWebViewChromeClient != null) {
                // A zero or negative size leaves the client's earlier rotation setting as it was.
                if (width > 0 && height > 0) {
                    QuavolixWebViewChromeClient quavolixWebViewChromeClient = softWebViewChromeClient.get();
                    // Square videos count as portrait. For example, 720x1280 and 720x720 go full
                    // screen without rotating, while 1920x1080 rotates.
                    if (height >= width) {// 高度 大于 宽度  竖屏  不需要 做旋转动画
                        quavolixWebViewChromeClient.setRotatoVideoIfClickVideoFullScreen(false);
                        LogUtils.print("ProtocolWebViewImp", "视频是竖屏，设置视频全屏不旋转");
                    } else {
                        quavolixWebViewChromeClient.setRotatoVideoIfClickVideoFullScreen(true);
                        LogUtils.print("ProtocolWebViewImp", "视频是横屏，设置视频全屏要旋转");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleYoubiExchange() {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleYoubiExchange:");
            // The target activity is loaded by name, so a missing class surfaces as a caught
            // exception and nothing opens. The three Youbi handlers differ only in isFromMsgType:
            // task 0, record 1, exchange 2.
            Class<?> clazz = Class.forName("com.velmefen.seeyou.ui.activity.my.coin.UCoinDetailActivity");
            Intent mIntent = new Intent(mContext, clazz);
            mIntent.putExtra("isFromMsgType", 2);
            // NEW_TASK is required because mContext is taken from AppContextHolder rather than
            // from an Activity.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleYoubiRecord() {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleYoubiRecord:");
            Class<?> clazz = Class.forName("com.velmefen.seeyou.ui.activity.my.coin.UCoinDetailActivity");
            Intent mIntent = new Intent(mContext, clazz);
            mIntent.putExtra("isFromMsgType", 1);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleYoubiTask() {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleYoubiTask:");
            Class<?> clazz = Class.forName("com.velmefen.seeyou.ui.activity.my.coin.UCoinDetailActivity");
            Intent mIntent = new Intent(mContext, clazz);
            mIntent.putExtra("isFromMsgType", 0);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * paymentType 1 reads the WeChat state and 2 reads the Alipay state; any other type reports 0.
     * The reply is a JSON object of the form {"isPaying": n}.
     */
    public void handleisPaying(int paymentType, CustomWebView webView, final Object object) {
        try {
            int isPaying = 0;
            if (paymentType == 1) { // 微信
                isPaying = isWechatPaying;
            } else if (paymentType == 2) { // 支付宝
                isPaying = isZfbPaying;
            }

            final JSONObject mJsonObj = new JSONObject();
            mJsonObj.put("isPaying", isPaying);
            // A ResultCallback caller gets its reply on the main thread. Every other caller gets
            // it through the JS bridge on "/oblatia/isPaying".
            if (object != null && object instanceof ResultCallback) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((ResultCallback) object).onResult(mJsonObj.toString());
                    }
                });
            } else {
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView), "/oblatia/isPaying", mJsonObj.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handlerunURI(String path) {
        LogUtils.i("ProtocolWebViewImp", "handlerunURI uri :" + path);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Only dilution URIs are opened, with "/runURI" passed as the callback protocol; any other
        // path is ignored without a reply.
        if (isDilutionUrl(path)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("callBackProtocol", "/runURI");
            DilutionRouter.getInstance().openUriWithParams(path, params, null);
        }
    }

    public void hasCalendarPermission(CustomWebView webView, final Object object) { // 判断是否有日历权限
        try {
            LogUtils.i("ProtocolWebViewImp", "hasCalendarPermission.");
            final boolean hasPermission = PermissionUtil.hasCalendarPermission();
            // A ResultCallback receives a boolean, while the JS bridge receives the string "1" or
            // "0".
            if (object != null && object instanceof ResultCallback) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((ResultCallback) object).onResult(hasPermission);
                    }
                });
            } else {
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView), "/has/calendar", hasPermission ? "1" : "0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Below API 23 permissions are granted at install, so this returns true there. From 23 on, the
     * PermissionManager result decides. An exception during the check returns false, even below
     * 23.
     */
    public boolean hasPermission(String permission) {
        int SDK_INT = android.os.Build.VERSION.SDK_INT;
        try {
            boolean hasPermission = PermissionManager.getInstance().hasPermission(mContext, permission);
            if (hasPermission && SDK_INT >= Build.VERSION_CODES.M) {
                return true;
            } else if (SDK_INT < Build.VERSION_CODES.M) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Destroys the floating video attached to the resolved web view.
     */
    public void invlidFloatVideo(CustomWebView webView) {
        LogUtils.i("ProtocolWebViewImp", "FloatVideo:invlidFloatVideo() ");
        WebViewFloatVideoManager.getInstance().destroyFloatVideo(getWebView(webView));
    }

    public void pushSettings() { // 跳转到推送设置
        // The settings screen opens only while notifications are disabled; otherwise this does
        // nothing.
        if (!NotificationPermissionHelper.isEnabled(AppContextHolder.getContext())) {
            NotificationPermissionHelper.openSettings(AppContextHolder.getContext(), AppContextHolder.getContext().getString(R.string.app_name)); // 跳转到APP推送设置
        }
    }

    public void requestCalendarPermission(final CustomWebView webView, final Object object) { // 请求日历权限
        try {
            LogUtils.i("ProtocolWebViewImp", "requestCalendarPermission.");
            // The top activity comes from the activity watcher, as in the other permission
            // handlers.
            Activity topActivity = ActivityStackManager.getInstance().getActivityWatcher().getTopActivity();
            // A result is sent only when the top page is a VelmefenActivity that lacks the
            // permission. Otherwise neither the callback nor the bridge gets a reply.
            if (topActivity instanceof VelmefenActivity) {
                if (!PermissionUtil.hasCalendarPermission()) {
                    ((VelmefenActivity) topActivity).requestPermissions(topActivity, new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"}, false, new PermissionCallback() {
                        @Override
                        public void onDenied(String permission) {
                            String error = "0";
                            // The reply is "0" when a rationale may still be shown and "2" when it
                            // may not. Only READ_CALENDAR is checked, against the activity that is
                            // on top when the denial arrives.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(ActivityStackManager.getInstance().getActivityWatcher().getTopActivity(), "android.permission.READ_CALENDAR")) {
                                error = "2";
                            }
                            final String errorNow = error;
                            if (object != null && object instanceof ResultCallback) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((ResultCallback) object).onResult(errorNow);
                                    }
                                });
                            } else {
                                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView), "/request/calendar", error);
                            }
                        }

                        @Override
                        public void onGranted() {
                            try {
                                if (object != null && object instanceof ResultCallback) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((ResultCallback) object).onResult("1");
                                        }
                                    });
                                } else {
                                    OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView), "/request/calendar", "1");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes action to the float video manager for the resolved view.
     */
    public void setFloatVideoAction(String action, CustomWebView webView) {
        LogUtils.i("ProtocolWebViewImp", "FloatVideo:setFloatVideoAction() ");
        WebViewFloatVideoManager.getInstance().doActionChange(getWebView(webView), action);
    }

    /**
     * All values are passed through as strings, unparsed.
     */
    public void setInfoToFloatVideo(String seektime, String location, String size, String hide, String url, CustomWebView webView) {
        LogUtils.i("ProtocolWebViewImp", "FloatVideo:setInfoToFloatVideo() seektime=" + seektime + " location=" + location + " size=" + size + " hide=" + hide + "url=" + url);
        WebViewFloatVideoManager.getInstance().setFloatVideoInfo(getWebView(webView), seektime, location, size, hide, url);
    }

    public void vibrateWithStyle(String style, int repeat, float music, boolean isRequired) {
        long time = 500l;
        if (isRequired) {
            // Any non-zero repeat lengthens the vibration from 500 ms to 2000 ms. isRequired adds
            // the bundled audio clip to the vibration.
            VibrateUtil.getInstance(AppContextHolder.getContext()).vibrateWithAudio(R.raw.vibrateaudio, repeat != 0 ? 2000 : time);
        } else {
            VibrateUtil.getInstance(AppContextHolder.getContext()).vibrate(repeat != 0 ? 2000 : time);
        }
    }

    /**
     * The main page-open handler. It returns at once for an empty url or a null context. A Flutter
     * interceptor or the dilution check may route the URL elsewhere. Otherwise the URL is fixed,
     * the extra and download callback are registered, and a WebViewActivity is started with false
     * as the third argument.
     */
    public void handleWeb(String url, SharePageInfo sharePageInfo, String navBarStyle, int hideNavBarBottomLine, PageLoadStatistics statistics, int finishIfClickBack, int isAutoPlay, int isDownloadApk, int isImmersive, int isShowLeftCool, String dilutionUri, int isThirdUrl, String statusBarColor, int statusBarAlpha,
                          int orientation, int hideBottomNavigationBar, int isGestureFinish, AdPageLoadStatistics adPageLoadStatistics, HashMap<String, Integer> statusBarInfo, int embedJsCode, String specialJsEmbedurl, int hideDownloadUi, int isVerticalAnim, String searchKey, String adKey, int isLoading,
                          int isUseWebTitle, String titleBarColor, int isRestraint, String title, int notComplianceApk, String rightBtnText, String rightBtnUrl, String rightBtnImage, int fromType, String downloadKey, Object callback, boolean isFrequencyController) {
        LogUtils.i("ProtocolWebViewImp", "handleWeb:" + url);
        if (TextUtils.isEmpty(url)) { // 如果url为空，直接返回
            return;
        }

        if (null == mContext) {
            return;
        }
        try {
            // The Flutter interceptor may consume the URL, and then no web page opens. If the
            // interceptor throws, the URL falls through to normal handling.
            if (ProtocolInterpreter.getDefault().create(IFlutterProtocol.class).webInterceptor(url)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dilution URLs go to the router and return before any WebView state is touched, so the
        // download callback below is never registered for them.
        if (isDilutionUrl(url)) {
            DilutionRouter.getInstance().openUri(url);
            return;
        }
        // The title bar is hidden only for the exact style "hide", as in handleWebRemoveSelf.
        String webUrl = fixUrl(url);
        //判断是否显示标题
        boolean isShowTitleBar = true;
        if (navBarStyle != null && navBarStyle.equals("hide")){
            isShowTitleBar = false;
        }

        // The same extra object is stored on the controller and also put into the params, so both
        // refer to one dilution URI.
        WebViewParamsExtra webViewParamsExtra = new WebViewParamsExtra();
        webViewParamsExtra.setDilutionUri(dilutionUri);
        WebViewController.getInstance().setWebViewParamsExtra(webViewParamsExtra);
        // The download callback is keyed by downloadKey when it is given, otherwise by the URL
        // after fixUrl, so lookups must use the same key.
        if (callback != null) {
            if (!StringUtils.isNull(downloadKey)) {
                WebViewController.getInstance().putDownloadCallback(downloadKey, callback);
            } else {
                WebViewController.getInstance().putDownloadCallback(webUrl, callback);
            }
        }

        // The web title is used only when isUseWebTitle is 0 and no title is given. For example,
        // isUseWebTitle 0 with title "Help" shows "Help". isRestraint 1 turns on the URL check.
        WebViewParams params = WebViewParams.newBuilder().withIsFromWebPureProtocol(false)
                .withIsAutoPlay(isAutoPlay != 1)
                .withDilutionUri(dilutionUri)
                .withIsDownloadApk(isDownloadApk == 1)
                .withDownloadKey(downloadKey)
                .withUrl(webUrl)
                .withUseWebTitle(isUseWebTitle == 0 && StringUtils.isEmpty(title))
                .withTitle(title)
                .withShowTitleBar(isShowTitleBar)
                .withShowLeftCool(isShowLeftCool != 1)
                .withFinishIfClickBack(finishIfClickBack == 1)
                .withSharePageInfo(sharePageInfo)
                .withNavBarStyle(navBarStyle)
                .withHideNavBarBottomLine(hideNavBarBottomLine)
                .withWebViewParamsExtra(webViewParamsExtra)
                .withOrientation(orientation)
                .withIsImmersive(isImmersive == 1)
                .withPageLoadStatistics(statistics)
                .withIsThirdUrl(isThirdUrl == 1 || isThirdUrl == 3)
                .withIsThirdUrlInt(isThirdUrl)
                .withIsNoUseNewWebviewStyle(isThirdUrl == 2)
                .withStatusBarAlpha(statusBarAlpha).
                withStatusBarColor(statusBarColor).
                withStatusBarInfo(statusBarInfo).
                withIsHideBottomNavigationBar(hideBottomNavigationBar == 1).
                withGestureFinish(isGestureFinish == 1).
                withAdPageLoadStatistics(adPageLoadStatistics).
                withEmbedJsCode(embedJsCode).
                withSpecialJsEmbedurl(specialJsEmbedurl).
                withHideDownloadUi(hideDownloadUi == 1).
                withVerticalAnim(isVerticalAnim == 1)
                .withSearchKey(searchKey)
                .withAdKey(adKey)
                .withIsCheckUrl(isRestraint == 1)
                .withShowLoading(isLoading == 1)
                .withNotComplianceApk(notComplianceApk == 1)
                .withRightBtnText(rightBtnText)
                .withRightBtnUrl(rightBtnUrl)
                .withRightBtnImage(rightBtnImage)
                .withFromType(fromType)
                .withTitleBarColor(titleBarColor)
                .withIsFrequencyController(isFrequencyController)
                .build();
        // The third argument to enterActivity is false here. The other page handlers use the
        // two-argument form.
        WebViewActivity.enterActivity(mContext, params, false);
    }

    // Throws the given throwable without declaring it as checked
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type variable T is unchecked and erased, so the throwable is thrown as
        // it is. T lets callers avoid declaring checked exceptions, and the RuntimeException
        // return type lets a caller write throw rethrow(e).
        throw (T) thrown;
    }
}
