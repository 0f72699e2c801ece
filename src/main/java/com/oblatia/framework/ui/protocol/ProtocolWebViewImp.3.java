package com.oblatia.framework.ui.protocol;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.quavolix.media.player.client.util.Utils;
import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.framework.base.FrameworkActivity;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.imageuploader.ImageUploadManager;
import com.oblatia.framework.imageuploader.UploadSessionInfo;
import com.oblatia.framework.imageuploader.model.UploadResult;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.preferences.PreferenceUtils;
import com.oblatia.framework.statistics.StatisticsAgent;
import com.oblatia.framework.statistics.StatisticsManager;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.config.ConfigCallback;
import com.oblatia.framework.ui.config.ConfigCenter;
import com.oblatia.framework.ui.config.ConfigValue;
import com.oblatia.framework.ui.keyboard.KeyboardController;
import com.oblatia.framework.ui.pay.PayController;
import com.oblatia.framework.ui.pay.SubmitOrderCallback;
import com.oblatia.framework.ui.pay.SubmitOrderModel;
import com.oblatia.framework.ui.subscribe.SubscribeManager;
import com.oblatia.framework.ui.utils.LocationUtil;
import com.oblatia.framework.ui.utils.QrCodeUtil;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.webview.MyhFollowEvent;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.framework.ui.webview.impl.PhotoPreviewController;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.util.BitmapUtils;
import com.oblatia.framework.util.PathUtils;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.taskold.AsyncTaskHelper;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handlers for web bridge protocols. Most take an optional object: if it is a ResultCallback the
 * result goes straight to it, otherwise the result is dispatched to the page through
 * OblaTiaJSBridgeUtil under a protocol path. Exceptions are caught and only printed, so a failing
 * handler sends no reply at all.
 */
public class ProtocolWebViewImp extends ProtocolWebBaseImp {

    /**
     * 是否正在进行支付宝支付
     */
    private int isZfbPaying = 0;
    /**
     * 是否正在进行微信支付
     */
    private int isWechatPaying;

    /**
     * Captured once when the instance is built. The goback handlers below return early without
     * acting if it was null at that time.
     */
    private Context mContext = AppContextHolder.getContext();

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
                    if (BitmapUtils.saveBitmapToFile(AppContextHolder.getContext(), bitmap, picNamePrex, 0, 2147483647L)) {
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
                        OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(), "qrcode/create", result.toString());
                    } else {
                        LogUtils.i("ProtocolWebViewImp", "二维码路径：" + data);
                        // The file is looked up again under the image directory by name, so it
                        // must be the directory saveBitmapToFile wrote to.
                        File file = new File(PathUtils.getImageDir(AppContextHolder.getContext()), (String) data);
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

    public void handleGobackDismiss() {
        LogUtils.i("ProtocolWebViewImp", "handleGobackDismiss:");
        if (mContext == null) {
            return;
        }
        ProtocolUIManager.getInstance().handleGoBackDismiss();
    }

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
            customWebView.setBackgroundColor(0);
            customWebView.getBackground().setAlpha((int) alphaDou);
        }
    }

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

}
