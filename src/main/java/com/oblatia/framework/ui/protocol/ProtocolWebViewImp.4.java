package com.oblatia.framework.ui.protocol;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.app.common.protocol.IReactProtocol;
import com.oblatia.framework.base.FrameworkActivity;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.imageuploader.ImageUploadManager;
import com.oblatia.framework.imageuploader.ImageupLoaderType;
import com.oblatia.framework.imageuploader.UploadSessionInfo;
import com.oblatia.framework.imageuploader.UploadParams;
import com.oblatia.framework.imageuploader.model.UploadResult;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.gray.ViewUtil;
import com.oblatia.framework.ui.pay.PayController;
import com.oblatia.framework.ui.pay.SubmitOrderCallback;
import com.oblatia.framework.ui.pay.SubmitOrderModel;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.ui.webview.webmodule.WebCache;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.sdk.common.taskold.AsyncTaskHelper;
import com.oblatia.notifications_permission.NotificationPermissionHelper;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.dilutions.utils.ParamsDecoder;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProtocolWebViewImp extends ProtocolWebBaseImp {

    private int isWechatPaying;  // 是否微信支付中
    private int isZfbPaying = 0; // 是否支付宝支付中
    private Context mContext = AppContextHolder.getContext();

    /**
     * 新闻评论打开
     *
     * @param postId 新闻Id
     */
    public void handleNewsCommentOpen(int postId) {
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
        try {
            LogUtils.debug("ProtocolWebViewImp", "/h5/disablePop/size SwipeLayout handleNoSwipeRange："+params);
            if(StringUtils.isEmpty(params)){
                return;
            }

            JSONArray jsonArray = new JSONArray(params);
            if (jsonArray.length() > 0) {
                JSONObject jsonObject = jsonArray.optJSONObject(0);
                int top = jsonObject.optInt("top");
                int bottom = jsonObject.optInt("bottom");
                if (top > 0 || bottom > 0) {
                    LogUtils.debug("ProtocolWebViewImp", "top:" + top + " bottom:" + bottom);
                    int dpToPxFrom = DeviceUtils2.dp2px(AppContextHolder.getContext(), top);
                    int dpToPxTo = DeviceUtils2.dp2px(AppContextHolder.getContext(), (bottom - top));
                    LogUtils.debug("ProtocolWebViewImp", "转换为px后：top:" + dpToPxFrom + " bottom:" + bottom);
                    Activity currentActivity = ActivityStackManager.getInstance().getActivityTracker().getTopActivity();
                    if (currentActivity instanceof FrameworkActivity) {
                        LogUtils.debug("ProtocolWebViewImp", "SwipeLayout ActivityName："+currentActivity.getClass().getSimpleName());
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
        EventBus.getDefault().post(new WebViewEvent(17));
    }

    /**
     * openActivity,新开webViewActivity
     */
    public void handleOpen(String uri, CustomWebView customWebView) {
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
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(clientWebView, "/open", "1");
        } catch (Exception e) {
            e.printStackTrace();
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(), "/open", "0");
        }
    }

    /**
     * 浮层改变屏幕的方向
     */
    public void handleOrientation(int oritation) {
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
        AsyncTaskHelper.executeWithLoading(mContext, true, "", new AsyncTaskHelper.TaskCallback() {
            @Override
            public Object onExcute() {
                try {
                    File file = null;
                    if (StringUtils.isEmpty(filePath)) {
                        file = saveBase64AsImageFile(strImageBase64, fileName);
                    } else {
                        file = new File(filePath);
                        if (!file.exists()) {
                            LogUtils.debug("ProtocolWebViewImp", "handleOssUpload 文件不存在：" + filePath);
                            return null;
                        }
                    }
                    UnUploadPicModel upModel = new UnUploadPicModel();
                    upModel.strFileName = file.getName();
                    upModel.strFilePathName = file.getAbsolutePath();
                    UploadParams uploadParams = UploadParams.newBuilder().setLoaderType(ImageupLoaderType.OSS.value()).setUploadType(imageType).setSync(true).build();
                    final CustomWebView clientWebView = getWebView(customWebView);
                    ImageUploadManager.getInstance().uploadModelWithListener(upModel, uploadParams, null, new UploadSessionInfo() {
                        @Override
                        public void onProcess(String path, int progress) {
                        }

                        @Override
                        public void onSuccess(UploadResult imageResultModel) {
                            final HashMap<String, Object> map = new HashMap<String, Object>();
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
        try {
            isWechatPaying = 0;
            isZfbPaying = 0;
            LogUtils.i("ProtocolWebViewImp", "handlePay:");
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
        try {
            LogUtils.i("ProtocolWebViewImp", "handlePayInstallAlipay:");
            if (DeviceUtils2.isAppInstalled(mContext, "com.eg.android.AlipayGphone")) {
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
        try {
            LogUtils.i("ProtocolWebViewImp", "handlePopGesture:");
            if (getCurrentActivity() instanceof FrameworkActivity) {
                FrameworkActivity f = (FrameworkActivity) getCurrentActivity();
                if (enable == 0) {
                    f.setSwipeBackEnable(false);
                } else if (enable == 1) {
                    f.setSwipeBackEnable(true);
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
        try {
            if (!StringUtils.isEmpty(url)) {
                WebCache.getInstance().handlePreloadApiData(AppContextHolder.getContext(), url);
            } else if (!StringUtils.isEmpty(uri)) {
                //预加载rn
                Uri preLoadUri = Uri.parse(uri);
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
        LogUtils.i("ProtocolWebViewImp", "handlePushSystem:");
        NotificationPermissionHelper.openNotificationSetting(AppContextHolder.getContext(), AppContextHolder.getContext().getString(R.string.app_name));
    }

    /**
     * RN预加载
     */
    public void handleRNPreload(String url, String params) {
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
        LogUtils.debug("ProtocolWebViewImp", "handleRemoveWebPage like:" + like + " uri:" + uri);
        try {
            List<SoftReference<Activity>> list = ActivityStackManager.getInstance().getActivityTracker().getActivityList();
            //模糊化关联url匹配
            if (null != list && list.size() > 0 && !StringUtils.isEmpty(like)) {
                int size = list.size() - 1;
                for (int i = size; i >= 0; i--) {
                    SoftReference<Activity> softReference = list.get(i);
                    if (null != softReference && null != softReference.get()) {
                        Activity activity = softReference.get();
                        if (i == size) {
                            activity.finish();
                        } else {
                            if (activity instanceof WebViewActivity) {
                                String startUrl = ((WebViewActivity) activity).getStartUrl();
                                LogUtils.debug("ProtocolWebViewImp", "遍历url:" + startUrl);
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
            if (isDilutionUrl(uri)) {
                DilutionRouter.getInstance().open(uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
