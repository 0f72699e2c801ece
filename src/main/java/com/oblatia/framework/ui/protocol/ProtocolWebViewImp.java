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
import com.oblatia.framework.common.CommonCallback;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.app.UserManager;
import com.oblatia.framework.enterprise.EnterpriseManager;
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

public class ProtocolWebViewImp extends ProtocolWebBaseImp {
    private static final String TAG = "ProtocolWebViewImp";

    public static final String PATH_PAY_GO_BACK = "pay/goback";//支付回退标记链接
    private int isZfbPaying = 0;
    private int isWechatPaying;
    private Context mContext = AppContextHolder.getContext();

    boolean hasSelectd = false;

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
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((ResultCallback) callback).onResult(finalJson.toString());
                    }
                });
            } else {
                OblaTiaJSBridgeUtil.getInstance().dispatchListener(getWebView(webView), eventName, json.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean canOpenIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        return activities.size() > 0;
    }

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

    private void doGetUserInfo(String params, Object callback, CustomWebView customWebView) {
        if (mContext == null) {
            return;
        }
        try {
            JSONObject jsonObject = null;
            jsonObject = getUserInfo(mContext);
            Map<String, Object> userInfo = null;
            try {
                userInfo = ProtocolInterpreter.getDefault().create(IUI.class).getUserInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (userInfo != null) {
                for (Map.Entry<String, Object> objectEntry : userInfo.entrySet()) {
                    String key = (String) objectEntry.getKey();
                    Object value = objectEntry.getValue();
                    try {
                        jsonObject.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            JSONObject jsonObjectClone = null;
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
            if (callback != null && callback instanceof ResultCallback) {
                ((ResultCallback) callback).onResult(jsonObject.toString());
            } else {
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView), "userInfo/get", jsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doAppInfoGet(String params, Object callback, CustomWebView customWebView) {
        try {
            if (!StringUtils.isNotEmpty(params)) {
                if (callback != null && callback instanceof ResultCallback) {
                    ((ResultCallback) callback).onResult(getAllParams().toString());
                } else {
                    OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView), "/appInfo/get", getAllParams().toString());
                }
                return;
            }
            JSONArray jsonArray = new JSONArray(params);
            int jsonArrayLength = jsonArray.length();
            JSONObject jsonObject = new JSONObject();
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
                if (js_key.equals("themeid")) {
                    jsonObject.put("themeid", 0);
                }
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
                if (js_key.equals("is-em")) {
                    CommonCallback<String> emCallback = EnterpriseManager.getInstance().getEmCallback(mContext);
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
                    String key = (String) objectEntry.getKey();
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
            e.printStackTrace();
            if (callback != null && callback instanceof ResultCallback) {
                ((ResultCallback) callback).onResult(getAllParams().toString());
            } else {
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView), "/appInfo/get", getAllParams().toString());
            }
        }
    }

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
                    String key = (String) objectEntry.getKey();
                    Object value = objectEntry.getValue();
                    try {
                        jsonObject.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            CommonCallback<String> emCallback = EnterpriseManager.getInstance().getEmCallback(mContext);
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

    private void doGetConfig(String from, Object callback, CustomWebView customWebView) {
        if (mContext == null) {
            return;
        }
        try {
            if (!StringUtils.isNull(from)) {
                String superbanner_result = new JSONObject().toString();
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
        try {
            final JSONArray jsonArray = new JSONArray(fileName);
            LogUtils.i(TAG, "handleAlbumSave:");
            for (int n = 0; n < jsonArray.length(); n++) {
                final String image = jsonArray.optString(n);
                if (isMainThread) {
                    TaskManager.getInstance().postRunnable("saveImage", new Runnable() {
                        @Override
                        public void run() {
                            File file = saveBase64AsImageFile(image, System.currentTimeMillis() + "_saveImage.jpg");
                            if (file != null && file.exists()) {
                                PhotoManager.insertImageToAlbum(mContext, file);
                            }
                        }
                    });
                } else {
                    saveImage(image);
                }
            }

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
        int networkState = 0;
        switch (NetworkUtil.getNetworkType(context)) {
            case 0:
                networkState = 0;
                break;
            case 1:
                networkState = 2;
                break;
            case 2:
                networkState = 3;
                break;
            case 3:
                networkState = 4;
                break;
            case 4:
                networkState = 1;
                break;
        }
        return networkState;
    }

    /**
     * 协议网络是否可用 码转換
     */
    public static int getEnableByNet(Context context) {
        return NetworkUtil.isNetworkAvailable(context) ? 1 : 0;
    }

    private LoaderImageView getIvTitle(RelativeLayout layout) {
        if (layout == null) {
            return null;
        }
        return (LoaderImageView) layout.findViewById(R.id.web_img_title);
    }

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

    private ImageView addTopbarIvButton(ViewGroup topbar, int width) {
        if (topbar == null) {
            return null;
        }
        ImageView ivbutton = null;
        ivbutton = new ImageView(topbar.getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int height = (int) mContext.getResources().getDimension(R.dimen.title_height);
        layoutParams.gravity = Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL;
        layoutParams.height = height;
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

    private TextView addTopbarTvButton(ViewGroup topbar) {
        if (topbar == null) {
            return null;
        }
        TextView tvbutton = null;
        tvbutton = new TextView(topbar.getContext());
        tvbutton.setTextSize(16);
        tvbutton.setTextColor(topbar.getContext().getResources().getColor(R.color.black_at));
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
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

    private void doAlbumSelector(int id_id, String noPermissionMessage, String noCameraPermissionMessage, int maxPic, int chooseMaxPicCount, String callback, boolean cropImage, String style, int vote_id, int round, String alumb_data, String birthday, int isSelect, int vote_status, String scope, String callbackTag, boolean forceVideo, CustomWebView customWebView, String tag) {
        try {
            PhotoChooseController photoChooseController = new PhotoChooseController(getCurrentActivity(), getWebView(customWebView), tag, id_id, vote_id);
            photoChooseController.setStyle(round);
            photoChooseController.setChooseText(style);
            photoChooseController.setCallbackInt(isSelect);
            photoChooseController.setIdentifys(alumb_data);
            photoChooseController.setBabyInfo(birthday);
            String app_Name = AppContextHolder.getApplication().getResources().getString(R.string.app_name);
            photoChooseController.handleChooseImage(callback, cropImage, vote_status, maxPic, chooseMaxPicCount,
                    StringUtils.isNull(noPermissionMessage) ? (app_Name + "请求存储权限，用于上传相册相片") : noPermissionMessage,
                    StringUtils.isNull(noCameraPermissionMessage) ? (app_Name + "请求拍摄权限，用于拍摄照片") : noCameraPermissionMessage, scope, callbackTag, forceVideo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private HashMap<String, Object> getMap(String params) {
        HashMap<String, Object> mapParams = new HashMap<String, Object>();
        try {
            if (!StringUtils.isEmpty(params)) {
                JSONObject json = new JSONObject(params);
                JSONObject kparams = json.optJSONObject("params");
                String regex = "";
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
}
