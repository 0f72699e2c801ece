package com.oblatia.framework.ui.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.oblatia.app.common.abtest.bean.ABTestBean;
import com.oblatia.app.common.callback.CommonCallback;
import com.oblatia.app.common.abtest.AbTestManager;
import com.oblatia.common.apm.ApmManager;
import com.oblatia.common.new_apm.db.ApmBean;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.app.UserManager;
import com.oblatia.framework.abtest.ExpConfigManager;
import com.oblatia.framework.imageuploader.ImageUploaderUtil;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.permission.PermissionCallback;
import com.oblatia.framework.permission.PermissionManager;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.framework.ui.gray.CodePushPaths;
import com.oblatia.framework.ui.gray.MediaSandboxUtils;
import com.oblatia.framework.ui.photo.util.PhotoAlbumUtil;
import com.oblatia.framework.ui.statusbar.StatusBarUtils;
import com.oblatia.framework.ui.webview.MediaEvent;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewDO;
import com.oblatia.framework.ui.webview.WebViewFloatVideoManager;
import com.oblatia.framework.ui.webview.protocol.Schema;
import com.oblatia.framework.ui.widgets.dialog.MessageDialog;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.util.Base64Util;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.sdk.common.download.callback.DownloadCallback;
import com.oblatia.sdk.common.download.manager.DownloadManager;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.json.JSONObject;

public class ProtocolWebViewImp extends ProtocolWebBaseImp {


    private Context mContext = AppContextHolder.getContext();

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
        try {
            JSONObject json = new JSONObject();
            json.put("result", status);
            if (callback != null && callback instanceof CommonCallback) {
                CommonCallback callbackDo = (CommonCallback) callback;
                callbackDo.onResult(json.toString());
            } else {
                CustomWebView realWebView = view;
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
        if (webViewDO == null) return false;
        return webViewDO.isShowCopylinks()
                || webViewDO.isShowCollectTip()
                || webViewDO.isShowRefreshUrl()
                || webViewDO.isShowReportError();
    }

    private void permissionDeny(Object callback, CustomWebView view) {
        try {
            JSONObject json = new JSONObject();
            json.put("status", 1);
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


    private void permissionOkAfterAllow(Object callback, CustomWebView webView) {
        try {
            ProtocolInterpreter.getDefault().create(IUI.class).startLocation(new CommonCallback() {
                @Override
                public void onResult(Object o) {
                    permissionOk(o, webView);
                }
            });
        } catch (Exception e) {
            try {
                e.printStackTrace();
                permissionOk(callback, webView);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    private File saveBase64AsImageFile(String s, String file) {
        File tempFile = null;
        try {
            //创建文件
            tempFile = ImageUploaderUtil.getImageFile(mContext, file);
            if (tempFile != null && tempFile.exists()) {
                tempFile.delete();
            }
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
        final String content = s;
        FileOutputStream op = null;
        try {
            op = new FileOutputStream(tempFile);
            op.write(Base64Util.decode(content));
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


    private void saveImage(String url) {
        File file = CodePushPaths.getSaveImageDir(AppContextHolder.getContext());
        if (!file.exists()) {
            file.mkdirs();
        }
        DownloadManager.getInstance(mContext).download(url,
                null, file.getAbsolutePath(), true,
                new DownloadCallback() {
                    @Override
                    public void onFinish(File file) {
                        PhotoAlbumUtil.saveToAlbum(mContext, file);
                    }
                });
    }

    public void callPhone(String phone) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            AppContextHolder.getContext().startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void creatFloatVideo(final String url, String title, final String info, CustomWebView view,
                                final Object obj) {
        LogUtils.i("ProtocolWebViewImp", "FloatVideo:create()");
        WebViewFloatVideoManager.getInstance().createFloatVideo(this.getWebView(), url, title, info);
        WebViewFloatVideoManager.getInstance().setFloatVideoListener(
                new WebViewFloatVideoManager.OnFloatVideoListener() {
                    @Override
                    public void onPlayStateChange(int oldState, int newState) {
                        if (oldState != newState) {

                            LogUtils.i("ProtocolWebViewImp", "FloatVideo:onPlayStateChange()  oldState="
                                    + oldState + " newState=" + newState);
                            try {
                                JSONObject json = new JSONObject();
                                json.put("oldstate", oldState);
                                json.put("newstate", newState);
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

    public void getFloatVideoInfo(CustomWebView view) {
        String info = WebViewFloatVideoManager.getInstance().getFloatVideoInfo(this.getWebView());
        OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(view), "/FloatVideo/getInfo", info);
        LogUtils.i("ProtocolWebViewImp", "FloatVideo:getFloatVideoInfo() info=" + info);
    }

    /**
     * 获取用户账户信息
     */
    public JSONObject getUserInfo(Context mContext) {
        JSONObject json = new JSONObject();
        try {
            BizHelper bizHelper = BizHelper.getInstance();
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
            final String tbUserId = bizHelper.getUserId();
            if (!StringUtils.isNull(tbUserId)) {
                json.put("tbuid", tbUserId);
            }
            String exp = ExpConfigManager.getInstance().getExp();
            String isol = ExpConfigManager.getInstance().getIsol();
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
        try {
            CustomWebView realWebView = getReallyWebView(o, view);
            String abTest = null;
            final ABTestBean.ABTestAlias abTestAlias = AbTestManager.getAlias(AppContextHolder.getContext(), key);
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
        try {
            LogUtils.i("ProtocolWebViewImp", "handleAlbumAuthorized.");
            boolean flag = PermissionManager.getInstance().checkPermission(AppContextHolder.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE");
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
        LogUtils.i("ProtocolWebViewImp", "handleAlbumCropWithTopTips:");
        doAlbumSelector(maxCount, confirmText, cancelText, width, height, saveDir, crop, cropHint, cropWidth, 10001, titleRightInfo, rightBtnText
                , quality, maxBytes, tag, mime, loop, view, "/album/selector/crop/topTip");
    }

    /**
     * 保存图片到相册，无存储权限时先申请
     */
    public void handleAlbumSave(final String imagess, final boolean base64, String title, String content,
                                final CustomWebView webView, final Object object) {
        try {
            if (MediaSandboxUtils.isSandboxed()) {
                handleAlbumSaveImp(imagess, webView, object, base64);
            } else {
                Activity activity = ActivityStackManager.getInstance().getStack().getTopActivity();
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
                    if (PermissionManager.getInstance().checkPermission(AppContextHolder.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        handleAlbumSaveImp(imagess, webView, object, base64);
                    } else {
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
        LogUtils.i("ProtocolWebViewImp", "handleAlbumSelector:");
        doAlbumSelector(maxCount, confirmText, cancelText, width, height, saveDir, crop, cropHint, cropWidth, cropHeight, titleRightInfo, rightBtnText
                , quality, maxBytes, tag, mime, loop, view, "/album/selector");
    }

    /**
     * 上报apm数据，body中追加当前页面
     */
    public void handleApm(String type, String body) {
        try {
            LogUtils.log("ApmTag", "handleApm type\uff1a" + type + " body:" + body);
            ApmBean record = new ApmBean();
            record.path = type;
            JSONObject json = null;
            try {
                json = new JSONObject(body);
                json.put("page", "" + ActivityStackManager.getInstance().getStack().getTopActivityName());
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
        List<CustomWebView> webViews = ProtocolUIManager.getInstance().getCacheWebView();
        CustomWebView customWebView = ProtocolUIManager.getInstance().getSendProtocolWebView();
        if (webViews != null && webViews.size() > 0 && customWebView != null) {
            for (CustomWebView webView : webViews) {
                if (webView != customWebView) {
                    OblaTiaJSBridgeUtil.getInstance().dispatchListener(webView, "/audio/pause/listen", "");
                }
            }
        }
        EventBus.getDefault().post(new MediaEvent(1));
    }

    /**
     * 恢复音频播放
     */
    public void handleAudioResume() {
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
        if (mObject != null && mObject instanceof WebViewActivity) {
            WebViewActivity act = (WebViewActivity) mObject;
            act.setBackButtonHidden(flag);
        }
    }

    /**
     * 检测当前是否有可以打开当前url的APP
     */
    public void handleCanOpen(String url, CustomWebView view) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleCanOpen:" + url);
            if (TextUtils.isEmpty(url)) return;
            if (mContext == null) return;
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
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
        Activity activity = ActivityStackManager.getInstance().getStack().getTopActivity();
        if (activity == null) {
            return;
        }
        int color_value = 0;
        if (!StringUtils.isNull(color)) {
            color_value = Color.parseColor(color);
        }
        if (Build.VERSION.SDK_INT > 19 && color_value != 0) {
            StatusBarUtils.setStatusBarColor(activity, color_value, status);
        }
    }

    /**
     * 打开圈子tab
     */
    public void handleCirclesFind() {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleCirclesFind:");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("community_category_tab", "1");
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
        Activity topActivity = ActivityStackManager.getInstance().getStack().getTopActivity();
        if (topActivity == null) {
        }
    }
}
