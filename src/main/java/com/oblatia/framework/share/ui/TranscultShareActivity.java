/*
 * Turns a serialized WebViewDO from the launching intent into a BaseShareInfo, then either shares
 * straight to one channel or shows a share panel, and reports the outcome back. onCreate reads the
 * intent and sets window flags before super.onCreate, then runs initUI, initLogic and the
 * series-app check, in that order. Every outcome goes through one ShareListener. It sends a JSON
 * object with type and success to the top web view through the "share/do" bridge call and to
 * ShareResultDispatcher, records statistics and finishes. finish() itself sends a failure result
 * unless sendFailureOnFinish was cleared first, and the resumePending and callbackReceived flags
 * let onResume close the activity when an external SDK never calls back.
 */
package com.oblatia.framework.share.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.app.common.share.ShareApi;
import com.oblatia.app.common.share.ShareConfig;
import com.oblatia.app.common.share.ShareResultDispatcher;
import com.oblatia.app.common.share.protocol.ShareFuncStub;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.common.AppCommon;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.framework.share.R;
import com.oblatia.framework.share.ShareDelegate;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.share.controller.ShareController;
import com.oblatia.framework.share.controller.ShareController2;
import com.oblatia.framework.share.controller.ShareListener;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.data.ShareImage;
import com.oblatia.framework.share.sdk.PlatformConfig;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.framework.share.sdk.ShareSdkConfig;
import com.oblatia.framework.share.sdk.utils.Logger;
import com.oblatia.framework.share.sdk.weixin.WeixinHandler;
import com.oblatia.framework.statistics.StatisticsManager;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.framework.ui.photo.ImageSaver;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.statusbar.StatusBarManager;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.webview.WebViewDO;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.ui.widgets.dialog.ErrorDialogUtil;
import com.oblatia.framework.ui.widgets.dialog.wheel.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.wheel.MenuItem;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Has no visible content of its own: any touch or tap on the root view ends it, so only the panel
 * or the external share screen stays in front of the user.
 */
public class TranscultShareActivity extends VelmefenActivity {

    /**
     * The launcher must store a Serializable WebViewDO under this key; a missing value leaves
     * shareData null, and initLogic then finishes at once.
     */
    private static final String SHARE_DATA_KEY = "share_data";
    /**
     * Null until getIntentData runs in onCreate; the listener, the dialog delegates and the image
     * helpers read it without a null check, so it must be set before initLogic runs.
     */
    private WebViewDO shareData;
    /**
     * Built once in initLogic and handed to the direct-share session, to both panel variants and
     * to saveImage, so every outcome takes the same reporting path.
     */
    private ShareListener shareListener;
    /**
     * Only the direct-share cases of the switch set this; the panel case and the default case
     * leave it null, so the listener is attached after the switch only for direct shares.
     */
    private ShareController shareSession = null;
    /**
     * Set true 500 ms after a channel is picked in the panel; initLogic and finish reset it.
     */
    private boolean resumePending = false; // 远端 SDK 被挂起等待回调
    /**
     * Set in onActivityResult for any channel except Douyin; onResume's delayed check finishes the
     * activity only while this is still false.
     */
    private boolean callbackReceived = false; // 用于标识是否收到分享回调
    /**
     * ShareType id of the channel last picked in the panel; only the panel delegates assign it, so
     * it stays 0 on direct shares, where finish() and onActivityResult read that 0.
     */
    private int shareTypeValue;
    private static final String TAG = "TranscultShareActivity";
    /**
     * Copied from the request in initLogic and added to every statistics event as "url" when not
     * empty.
     */
    private String currentUrl = "";
    /**
     * Starts true, so any finish without a confirmed outcome (tap, panel cancel, user cancel, SDK
     * timeout) reports failure; success, a non-cancel failure, a copy-link success and Douyin's
     * activity result clear it first so finish() sends no second result.
     */
    private boolean sendFailureOnFinish = true;
    /**
     * Filled by the first record call, after an 800 ms delay, then reused for every later event of
     * this activity.
     */
    private String pageName = "";


    /**
     * 如果不是系列应用，就不显示分享界面
     */
    private void finishIfNotSeriesApp() {
        // Runs after initLogic in onCreate, so a share may already have started or the panel been
        // shown before this finishes the activity; the "disableShareOpt" door switch skips the
        // check, and an exception leaves the activity open.
        try {
            // 开关 disableShareOpt 打开时，不整理分享的打开逻辑
            if (DoorHelper.isOpen(AppContextHolder.getContext(), "disableShareOpt")) {
                return;
            }
            if (isSeriesApp()) {
                return;
            }
            LogUtils.debug(TAG, "非Acme系App,finish");
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 通知分享被点击了
     */
    private void notifyShareClick(int type) {
        // Only requests that ask for click callbacks get this; the payload goes out on the same
        // "share/do" call as final results, and its "click" field stands in place of the "success"
        // field a result carries.
        if (!shareData.isClickCallback()) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("type", type);
            json.put("click", 1);

            // The target is whichever web view ProtocolUIManager reports on top at the moment of
            // the call.
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getTopWebView(),
                    "share/do", json.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录分享开始了
     */
    private void recordShareEvent(final ShareType shareType) {
        // While the page name is unknown, this waits 800 ms on the current thread's looper, reads
        // the page tracker's entry at index 1, falls back to this class's simple name if that is
        // empty, and then sends; once the name is set, later calls send at once.
        if (StringUtils.isEmpty(pageName)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String name = ActivityStackManager.getInstance().getPageTracker().getPageName(1);
                    if (!StringUtils.isEmpty(name)) {
                        pageName = name;
                        LogUtils.debug(TAG, "获得上个页面名称为：" + name);
                    } else {
                        pageName = TranscultShareActivity.this.getClass().getSimpleName();
                    }
                    sendShareEvent(shareType);
                }
            }, 800);
        } else {
            sendShareEvent(shareType);
        }

    }

    /**
     * Builds a click event with action "2", the share type's localized title as "public_type" when
     * a type is given, plus url and pageName when not empty, and sends it to StatisticsManager
     * under "/event".
     */
    private void sendShareEvent(ShareType shareType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "2");// 点击 分享方式
        params.put("event", "pt_fx");// 分享
        if (shareType != null) {
            params.put("public_type", context.getResources().getString(shareType.getTitleId()));// 用来标识分享的类型
        }
        if (!StringUtils.isEmpty(currentUrl)) {
            params.put("url", currentUrl);// URL
        }
        if (!StringUtils.isEmpty(pageName)) {
            params.put("pageName", pageName);// 上一个分享页面
        }
        StatisticsManager.getInstance(AppContextHolder.getContext()).onEvent("/event", params);
    }


    /**
     * 记录分享的结束
     */
    private void recordShareResult(final ShareType shareType, final String action, final String public_info) {

        // 先延迟800ms来获得上个页面名字
        if (StringUtils.isEmpty(pageName)) {
            // Uses the same delayed page-name lookup as recordShareEvent; the parameters are final
            // so the runnable sends the values captured at call time.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String name = ActivityStackManager.getInstance().getPageTracker().getPageName(1);
                    if (!StringUtils.isEmpty(name)) {
                        pageName = name;
                        LogUtils.debug(TAG, "获得上个页面名称为：" + name);
                    } else {
                        pageName = TranscultShareActivity.this.getClass().getSimpleName();
                    }
                    sendShareResultEvent(shareType, action, public_info);
                }
            }, 800);
        } else {
            sendShareResultEvent(shareType, action, public_info);
        }

    }

    /**
     * An empty action falls back to "1". Given a type, the event is "pt_fxjg" with public_type;
     * with a null type, as in the panel-shown call from initLogic, it is "pt_fx" with no
     * public_type. public_info holds the outcome text and is left out when empty.
     */
    private void sendShareResultEvent(ShareType shareType, String action, String public_info) {

        HashMap<String, Object> params = new HashMap<>();
        if (StringUtils.isEmpty(action)) {
            params.put("action", "1");// 1、分享面板曝光，2点击 分享方式 3分享方式曝光
        } else {
            params.put("action", action);// 1、分享面板曝光，2点击 分享方式 3分享方式曝光
        }
        if (shareType != null) {
            params.put("public_type", context.getResources().getString(shareType.getTitleId()));// 用来标识分享的类型
            params.put("event", "pt_fxjg");// 分享
        } else {
            params.put("event", "pt_fx");// 分享
        }

        if (StringUtils.isNotEmpty(public_info)) {
            params.put("public_info", public_info);
        }
        if (!StringUtils.isEmpty(currentUrl)) {
            params.put("url", currentUrl);// URL
        }
        if (!StringUtils.isEmpty(pageName)) {
            params.put("pageName", pageName);// 上一个分享页面
        }
        StatisticsManager.getInstance(AppContextHolder.getContext()).onEvent("/event", params);

    }

    /**
     * @param status true：分享成功，false：分享失败
     */
    private String buildShareResultJson(int type, boolean status) {
        // Returns an empty string if building the JSON throws, so callers may dispatch "".
        // Example: type 2 with status true gives an object with "type" 2 and "success" 1.
        String shareResultJson = "";
        try {
            JSONObject result = new JSONObject();
            result.put("type", type);
            result.put("success", status ? 1 : 0);
            shareResultJson = result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareResultJson;
    }

    private String buildToolsUri(){
        // Only a URI containing "/publish/dynamic/tools" is rewritten; any other URI, or an
        // encoding exception, returns the request URI unchanged. Each non-empty field is UTF-8
        // encoded and then Base64 encoded URL-safe without line breaks, so no '+', '/' or newline
        // appears; empty fields become empty parameters.
        String uri = shareData.getUri();
        if (shareData.getUri().contains("/publish/dynamic/tools")) {
            try {
                //title=test&content=test&image_url=test&url=test
                String title = "";
                String content = "";
                String image_url = "";
                String url = "";
                if (!TextUtils.isEmpty(shareData.getTitle())) {
                    title = new String(Base64.encode(shareData.getTitle().getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP));
                }
                if (!TextUtils.isEmpty(shareData.getContent())) {
                    content = new String(Base64.encode(shareData.getContent().getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP));
                }
                if (!TextUtils.isEmpty(shareData.getImage_url())) {
                    image_url = new String(Base64.encode(shareData.getImage_url().getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP));
                }
                if (!TextUtils.isEmpty(shareData.getUrl())) {
                    url = new String(Base64.encode(shareData.getUrl().getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP));
                }
                // Example: URI "x/publish/dynamic/tools" with only the title "hi" gives
                // "x/publish/dynamic/tools?code=6&title=aGk=&content=&image_url=&url=".
                uri = String.format("%1$s?code=6&title=%2$s&content=%3$s&image_url=%4$s&url=%5$s",
                        shareData.getUri(),
                        title,
                        content,
                        image_url,
                        url
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uri;
    }

    /**
     * Must run before super.onCreate, as onCreate calls it; mNoSetStatusColor is an inherited
     * field set together with the full-screen flag.
     */
    private void applyNoStatusBar(){
        // 无状态栏的逻辑
        try {
            // A null shareData throws here; the exception is swallowed and the window keeps its
            // flags.
            if (shareData.isNoStatusBar()) {
                mNoSetStatusColor = true;
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getIntentData() {
        try {
            // A value of another Serializable type throws ClassCastException here; it is caught,
            // leaving shareData null so initLogic finishes the activity.
            shareData = (WebViewDO) getIntent().getSerializableExtra(SHARE_DATA_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initLogic() {

        try {
            // Cleared first so that onResume's timeout starts disarmed for this request.
            resumePending = false;
            callbackReceived = false;
            //隐藏标题
            titleBarCommon.setVisibility(View.GONE);
            // With no request there is nothing to share; finish() still sends a failure result
            // with type 0, because sendFailureOnFinish starts true.
            if (shareData == null) {
                finish();
                return;
            }
            // Copies each request field onto BaseShareInfo, the model that ShareController2,
            // SocialService and the panel use; getShowImage and getShowSaveButton are int flags
            // where only 1 counts as true.
            final BaseShareInfo shareInfo = new BaseShareInfo();
            shareInfo.setTitle(shareData.getTitle());
            shareInfo.setContent(shareData.getContent());
            shareInfo.setFrom(getResources().getString(R.string.app_name));
            shareInfo.setTopTitle("");
            shareInfo.setMiniProgramId(shareData.getMinProgramUserName());
            shareInfo.setMiniProgramPath(shareData.getMinProgramPath());
            shareInfo.setMiniProgramType(shareData.getMiniProgramType());
            // Carries only the image URL; it is attached as the media info a few lines below,
            // after the URLs are set.
            ShareImage shareImage = new ShareImage();
            shareImage.setImageUrl(shareData.getImage_url());
            shareInfo.setUrl(shareData.getUrl());
            shareInfo.setCurrentUrl(shareData.getCurrentWebViewUrl());
            this.currentUrl = shareData.getCurrentWebViewUrl();
            shareInfo.setShareMediaInfo(shareImage);
            shareInfo.setLocation(shareData.getLocation());
            shareInfo.setShowDynamic(shareData.isShowDynamic());
            shareInfo.setUri(shareData.getUri());
            shareInfo.setShowImage(shareData.getShowImage() == 1);
            shareInfo.setShowSaveButton(shareData.getShowSaveButton() == 1);
            shareInfo.setImageUrl(shareData.getImage_url());
            shareInfo.setShareMediaType(shareData.getMediaType());
            shareInfo.setShowCopyUrl(shareData.isShowCopylinks());
            shareInfo.setShowRefreshUrl(shareData.isShowRefreshUrl());
            shareInfo.setShowReport(shareData.isShowReportMsg());
            shareInfo.setReportMsgs(shareData.getReportMsgs());
            shareInfo.setShowCollectTip(shareData.isShowCollectTip());
            shareInfo.setShowCollectTipStatus(shareData.isShowCollectTipStatus());
            shareInfo.setShowReportError(shareData.isShowReportError());
            shareInfo.setShowReportErrorTitle(shareData.getShowReportErrorTitle());
            shareInfo.setShowReportErrorTypeId(shareData.getShowReportErrorTypeID());
            shareInfo.setShowFeedBack(shareData.isShowFeedback());
            shareInfo.setShowFeedBackName(shareData.getShowFeedbackName());
            shareInfo.setFromType(shareData.getFrom());
            shareInfo.setShowDingTalk(shareData.isShowDingTalk());
            shareInfo.setSupportXHSShare(shareData.isSupportXHSShare());
            shareInfo.setSupportDouyinShare(shareData.isSupportDouyinShare());
            shareInfo.setHashtags(shareData.getHashtags());
            shareInfo.setShareWXImgSource(shareData.isSupportWxBigImage());
            shareInfo.setShareWBImgSource(shareData.isSupportWBBigImage());
            shareInfo.setHideQQ(shareData.isHideQQ());
            shareInfo.setHideQZone(shareData.isHideQZone());
            shareInfo.setHideWeibo(shareData.isHideWeibo());
            shareInfo.setHideWeixinTimeline(shareData.isHideWeixinTimeline());
            shareInfo.setHideWeixin(shareData.isHideWeixin());
            /**
             * 抖音和小红书分享都用微信图片源
             */
            if (shareInfo.isSupportDouyinShare() || shareInfo.isSupportXHSShare()) {
                shareInfo.setShareWXImgSource(true);
            }
            shareInfo.setMediaResources(shareData.getMediaResources());
            // ShareController2 gets this activity and the finished shareInfo before any channel
            // runs; the XHS success path later reads it back through getInstance().
            ShareController2.init(this, shareInfo);
            SocialService socialService = SocialService.getInstance();
            socialService.prepare(this);
            // The request's type string becomes the channel code for the switch below; a code no
            // case matches reaches default, which does nothing and leaves the activity open.
            int shareType = StringUtils.toInt(shareData.getType());
            // Media type 3 with both a mini-program id and a path skips every channel: a new
            // WeixinHandler set up from PlatformConfig opens the mini program, and the activity
            // finishes before the listener exists, so the only result sent is finish()'s failure
            // with type 0.
            if (3 == shareInfo.getShareMediaType() && (StringUtils.isNotEmpty(shareInfo.getMiniProgramId()) && StringUtils.isNotEmpty(shareInfo.getMiniProgramPath()))) {
                WeixinHandler weixinHandler = new WeixinHandler();
                weixinHandler.init(getApplicationContext(), PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));
                weixinHandler.openMiniProgram(shareInfo.getMiniProgramId(), shareInfo.getMiniProgramPath(), shareInfo.getMiniProgramType());
                finish();
                return;
            }
            shareListener = new ShareListener() {
                @Override
                public void onStart(ShareType type) {
                }

                @Override
                public void onSuccess(ShareType type) {
                    // Cleared before the finish() at the end so finish does not follow this
                    // success with a failure result.
                    sendFailureOnFinish = false;
                    int shareTypeId = type.getShareType();
                    String result = buildShareResultJson(shareTypeId, true);
                    // Posts WebViewEvent 101 with the shared URL on EventBus, then sends the
                    // success JSON to the top web view and to ShareResultDispatcher.
                    EventBus.getDefault().post(new WebViewEvent(101, shareData.getUrl(), ""));
                    OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getTopWebView(),
                            "share/do", result);
                    Logger.debug(TAG, result);
                    ShareResultDispatcher.getInstance().dispatch(result);
                    try {
                        // Saving an image counts as success for the page and the dispatcher but
                        // gets no toast and no statistics; XHS also sets ShareController2's XHS
                        // flag and shows no toast.
                        if (ShareType.SAVE_IMAGE != type) {
                            if (type == ShareType.XHS) {
                                ShareController2.getInstance().setXhsShared(true);
                                recordShareResult(type, "2", "分享成功");
                            } else {
                                if (!shareInfo.isShowToast()) {
                                    // Shown for 3000 ms, and only when isShowToast() returns
                                    // false.
                                    ToastUtil.showToastWithDuration(AppContextHolder.getContext(), getString(R.string.share_success), 3000, 0, true);

                                }
                                recordShareResult(type, "2", "分享成功");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                }

                @Override
                public void onFailed(ShareType type, int errorCode, String errorMessage) {
                    // A cancel is recognised only by error code -1 with a message containing "取消";
                    // it sends nothing to the page here and leaves the flag true, so finish()
                    // below reports a failure with the stored shareTypeValue.
                    if (errorCode == -1 && errorMessage != null && errorMessage.contains("取消")) {
                        sendFailureOnFinish = true;
                        recordShareResult(type, "2", "分享取消");
                    } else {
                        // Any other failure, including the save-image failure with code 0, reports
                        // at once with the callback's own type and clears the flag so finish()
                        // does not report again.
                        sendFailureOnFinish = false;
                        String result = buildShareResultJson(type.getShareType(), false);
                        OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getTopWebView(),
                                "share/do", result);
                        ShareResultDispatcher.getInstance().dispatch(result);
                        recordShareResult(type, "2", "分享失败");
                    }
                    finish();

                }

                // The flag is not touched here, so finish reports failure unless an earlier
                // callback already cleared it.
                @Override
                public void onEditViewDisappear(ShareType type) {
                    finish();
                }
            };
            switch (shareType) {
                case 2: { //微信好友
                    // Both WeChat cases check the install first; without WeChat a toast is shown
                    // and the activity finishes with shareSession still null, and the click event
                    // is still recorded after that.
                    if (SocialService.getInstance().getWechatInstalled(getApplicationContext())) {
                        shareSession = SocialService.getInstance().directShare(this, ShareType.WX_FRIENDS, shareInfo);
                    } else {
                        ToastUtil.showToast(getApplicationContext(), FrameworkApplication.getApplication()
                                .getString(R.string.share_TranscultShareActivity_string_2));
                        finish();
                    }
                    recordShareEvent(ShareType.WX_FRIENDS);
                    break;
                }
                case 3: { //微信朋友圈
                    if (SocialService.getInstance().getWechatInstalled(getApplicationContext())) {
                        shareSession = SocialService.getInstance().directShare(this, ShareType.WX_CIRCLES, shareInfo);
                    } else {
                        ToastUtil.showToast(getApplicationContext(), FrameworkApplication.getApplication()
                                .getString(R.string.share_TranscultShareActivity_string_2));
                        finish();
                    }
                    recordShareEvent(ShareType.WX_CIRCLES);
                    break;
                }
                case 1: {//新浪微博分享
                    // With the Sina tail switch on, a resource string is added to the end of the
                    // content before sharing; both panel delegates do the same when SINA is
                    // picked.
                    if (ShareConfig.isSinaTailEnabled()) {
                        shareInfo.setContent(shareInfo.getContent() + FrameworkApplication.getApplication()
                                .getString(R.string.share_TranscultShareActivity_string_1));
                    }
                    shareSession = SocialService.getInstance().directShare(this, ShareType.SINA, shareInfo);
                    recordShareEvent(ShareType.SINA);
                    break;
                }
                case 4: { //QQ空间分享
                    // The QQ, Qzone, SMS, Douyin and XHS cases share directly with no install
                    // check; the returned session gets the listener after the switch.
                    shareSession = SocialService.getInstance().directShare(this, ShareType.QQ_ZONE, shareInfo);
                    recordShareEvent(ShareType.QQ_ZONE);
                    break;
                }
                case 5: {//QQ分享
                    shareSession = SocialService.getInstance().directShare(this, ShareType.QQ_FRIENDS, shareInfo);
                    recordShareEvent(ShareType.QQ_FRIENDS);
                    break;
                }
                case 6: {//短信分享
                    shareSession = SocialService.getInstance().directShare(this, ShareType.SMS, shareInfo);
                    recordShareEvent(ShareType.SMS);
                    break;
                }
                case 19: {//抖音分享
                    shareSession = SocialService.getInstance().directShare(this, ShareType.DOUYIN, shareInfo);
                    recordShareEvent(ShareType.DOUYIN);
                    break;
                }
                case 20: {//小红书分享
                    shareSession = SocialService.getInstance().directShare(this, ShareType.XHS, shareInfo);
                    recordShareEvent(ShareType.XHS);
                    break;
                }
                case 0: {//默认分享
                    // A static flag on the SDK config, set before the panel is built; nothing here
                    // resets it, so it stays true for later shares in the same process.
                    ShareSdkConfig.fromWebShare = true;
                    ShareListDialog dialog;
                    // The extended panel, built with buildMore(), has a delegate that also handles
                    // copy link, refresh, report, favourite tips, error report and feedback; the
                    // older panel, built with build(), handles only the Sina tail, SHARE_TALK and
                    // SAVE_IMAGE.
                    if (shareData.isUseMoreShareDialog()) {// 使用更多的分享弹窗
                        dialog = ShareListDialog.builder().setShareInfo(shareInfo).setActivity(this).setShareDelegate(new ShareDelegate() {
                            @Override
                            public BaseShareInfo beforeShare(final ShareType type, BaseShareInfo shareInfo) {
                                // 如果半秒内窗口没有关闭 说明分享阻止在远端SDK分享中
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        resumePending = true;
                                    }
                                }, 500);

                                // This stored id is what finish() and onActivityResult later read;
                                // here the click notification comes before the statistics record,
                                // while the older panel records first.
                                shareTypeValue = type.getShareType();// 保存分享选择
                                notifyShareClick(shareTypeValue); // 通知分享点击了

                                recordShareEvent(type);//记录分享
                                // The delegate changes and returns the same shareInfo object, so
                                // the added tail text is part of what it hands back to the panel.
                                if (ShareConfig.isSinaTailEnabled() && type == ShareType.SINA) {
                                    shareInfo.setContent(shareInfo.getContent() + FrameworkApplication.getApplication()
                                            .getString(R.string.share_TranscultShareActivity_string_1));
                                }
                                // SHARE_TALK with a URI either saves the image first and routes
                                // only after a good save (showImage 1), or routes straight to the
                                // URI built by buildToolsUri.
                                if (type == ShareType.SHARE_TALK && shareInfo.getUri() != null) {
                                    if (shareData.getShowImage() == 1) {
                                        saveAndShareImage(shareInfo);
                                    } else {
                                        DilutionRouter.getInstance().handleUri(buildToolsUri());
                                    }
                                }
                                if (type == ShareType.COPY_URL) {
                                    // Success is reported and the activity finished only when the
                                    // copy returns true; if it fails, nothing is sent and the
                                    // panel stays.
                                    if (StringUtils.copyToClipboard(context, shareInfo.getUrl())) {
                                        ToastUtil.showToastById(context, R.string.copy_already);
                                        // 复制完成后回调给web
                                        try {
                                            // Cleared before finish() so the copy is reported only
                                            // as a success.
                                            sendFailureOnFinish = false;
                                            String result = buildShareResultJson(shareTypeValue, true);
                                            ShareResultDispatcher.getInstance().dispatch(result);
                                            OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getTopWebView(),
                                                    "share/do", result);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        finish();//复制链接成功后，隐藏自己
                                    }
                                }
                                if (type == ShareType.REFRESH_URL) {//刷新地址
                                    // Posts WebViewEvent 12 with the shared URL; this branch, and
                                    // the favourite, error-report and feedback branches below,
                                    // finish with the flag still set, so finish() sends a failure
                                    // result carrying that item's type.
                                    EventBus.getDefault().post(new WebViewEvent(12, shareData.getUrl(), ""));
                                    finish();//隐藏自己
                                }
                                if (type == ShareType.REPORT_URL) {//举报
                                    // Opens the reason menu without finishing, so the activity
                                    // stays until a touch, tap or cancel ends it.
                                    showReportDialog(shareInfo);
                                }
                                if (type == ShareType.FAVORITE_TIP || type == ShareType.FAVORITED_TIP) {//收藏
                                    //通知显示
                                    OblaTiaJSBridgeUtil.getInstance().dispatchListener(ProtocolUIManager.getInstance().getTopWebView(), "tips/collectClick", "");
                                    finish();//隐藏自己
                                }
                                if (type == ShareType.REPORT_ERROR) {//纠错
                                    // ProtocolInterpreter creates a ShareFuncStub whose call opens
                                    // the feedback screen with the request's error type id and
                                    // title.
                                    ProtocolInterpreter.getDefault().create(ShareFuncStub.class).openFeedBackActivity(shareInfo.getShowReportErrorTypeID(), shareInfo.getShowReportErrorTitle());
                                    finish();//隐藏自己
                                }
                                if (type == ShareType.FEED_BACK) {//反馈
                                    //通知显示
                                    OblaTiaJSBridgeUtil.getInstance().dispatchListener(ProtocolUIManager.getInstance().getTopWebView(), "tips/feedbackClick", "");
                                    finish();//隐藏自己
                                }
                                if (type == ShareType.SAVE_IMAGE) {
                                    // saveImage reports through shareListener, so its outcome
                                    // takes the same success or failure path as a network share.
                                    saveImage(shareInfo);
                                }
                                return shareInfo;
                            }
                        }).setShareListener(shareListener).buildMore();
                    } else {// 使用以前的分享弹窗
                        dialog = ShareListDialog.builder().setShareInfo(shareInfo).setActivity(this).setShareDelegate(new ShareDelegate() {
                            @Override
                            public BaseShareInfo beforeShare(final ShareType type, BaseShareInfo shareInfo) {
                                // 如果半秒内窗口没有关闭 说明分享阻止在远端SDK分享中
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        resumePending = true;
                                    }
                                }, 500);
                                shareTypeValue = type.getShareType();// 保存分享选择
                                recordShareEvent(type);//记录分享
                                notifyShareClick(type.getShareType()); // 通知分享点击了
                                if (ShareConfig.isSinaTailEnabled() && type == ShareType.SINA) {
                                    shareInfo.setContent(shareInfo.getContent() + FrameworkApplication.getApplication()
                                            .getString(R.string.share_TranscultShareActivity_string_1));
                                }
                                if (type == ShareType.SHARE_TALK && shareInfo.getUri() != null) {
                                    if (shareData.getShowImage() == 1) {
                                        saveAndShareImage(shareInfo);
                                    } else {
                                        DilutionRouter.getInstance().handleUri(buildToolsUri());
                                    }
                                }
                                if (type == ShareType.SAVE_IMAGE) {
                                    saveImage(shareInfo);
                                }
                                return shareInfo;
                            }
                        }).setShareListener(shareListener).build();
                    }
                    // Both the platform dialog cancel and the panel's own cancel listener finish,
                    // so dismissing the panel without a choice reports failure through finish().
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
                    dialog.setCancelListener(new ShareListDialog.OnCancelListener() {
                        @Override
                        public void onCancel() {
                            finish();
                        }
                    });
                    // Right after the panel is shown, a panel-shown statistics event is recorded
                    // with action "1" and no type.
                    SocialService.getInstance().showShareDialog(dialog);
                    /*弹出分享弹窗*/
                    recordShareResult(null, "1", "");
                    break;
                }
                default: {
                    break;
                }
            }
            // For direct shares the listener is attached to the session that directShare returned.
            if (shareSession != null) {
                shareSession.setShareListener(shareListener);
            }
        } catch (Exception e) {
            // Any setup exception ends the activity, which through finish() reports failure with
            // the current shareTypeValue.
            e.printStackTrace();
            finish();
        }


    }

    private void initUI() {
        // Together with onTouchEvent, this means a touch that reaches the activity instead of the
        // panel ends the share.
        getParentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 如果是白色模式对齐修改颜色
        if (shareData != null && shareData.isWhite()) {
            StatusBarManager.getInstance().setStatusBarColors(this,
                    ThemeManager.getInstance().getColor(R.color.white_a),
                    ThemeManager.getInstance().getColor(R.color.all_black));
        }
        // 无状态栏的逻辑已经在oncreate中处理
    }

    @Override
    public void finish() {
        super.finish();

        // Clearing resumePending stops the next onResume from arming the timeout; clearing
        // callbackReceived returns the flags to their start state.
        resumePending = false;
        callbackReceived = false;
        // True on every API level above 4; the "none" animation removes the exit transition, as
        // onCreate does for entry.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
            overridePendingTransition(R.anim.activity_animation_none, R.anim.activity_animation_none);
        }
        // finish can be reached many times (touch, tap, cancel, listener, timeout), and each call
        // made while the flag is set sends another failure result, so callers that report on their
        // own clear it first.
        if (sendFailureOnFinish) {
            ShareResultDispatcher.getInstance().dispatch(buildShareResultJson(shareTypeValue, false));
            String result = buildShareResultJson(shareTypeValue, false);
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getTopWebView(),
                    "share/do", result);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug(TAG, "AppFont onActivityResult ");
        // For any channel except Douyin, an activity result counts as the SDK callback and disarms
        // onResume's timeout; for Douyin it marks the share as reported so finish sends no
        // failure. shareTypeValue is set only by the panel, so a direct share compares 0 here.
        if (shareTypeValue != ShareType.DOUYIN.getShareType()) {
            callbackReceived = true;
        } else {
            sendFailureOnFinish = false;
        }
        // Forwarded to SocialService so the platform SDK can deliver its result to the session.
        SocialService.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first: applyNoStatusBar, initUI and initLogic all read shareData.
        getIntentData();// 获取参数
        getWindow().requestFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
        applyNoStatusBar();// 去掉顶部状态栏，需要在setContentView之前调用
        super.onCreate(savedInstanceState);
        StatusBarManager.getInstance().initStatusBar(this);
        // Makes the status bar transparent, so the screen below shows through around the panel.
        StatusBarManager.getInstance().setStatusBarColor(this,getResources().getColor(R.color.transparent));

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
            overridePendingTransition(R.anim.activity_animation_none, R.anim.activity_animation_none);
        }
        initUI();
        initLogic();
        // Runs last, so it may finish an activity whose share has already begun.
        finishIfNotSeriesApp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Posts WebViewEvent 102 tagged "share/do" on every destroy, whatever the outcome.
            EventBus.getDefault().post(new WebViewEvent(102, "share/do", "", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Every new intent goes to SocialService as well as to the base class.
        SocialService.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 如果半秒内窗口没有关闭 说明分享阻止在远端SDK分享中
        if (resumePending) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!callbackReceived && !isFinishing() && !isDestroyed()) {
                            LogUtils.info(TAG, "SDK分享没有回调，现在进行销毁 onActivityResult ");
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // finish() runs before the base handler sees the event.
        finish();
        return super.onTouchEvent(event);
    }


    /**
     * 显示举报弹窗
     */
    private void showReportDialog(BaseShareInfo shareInfo) {

        // Nothing is shown when there are no report reasons; each reason string becomes one menu
        // item, kept in the same order.
        if (shareInfo == null || shareInfo.getReportMsgs().length == 0) {
            return;
        }
        List<MenuItem> itemMenuData = new ArrayList<>();
        for (String msg : shareInfo.getReportMsgs()) {
            MenuItem item = new MenuItem();
            item.title = msg;
            itemMenuData.add(item);
        }
        BottomMenuDialog dialog = new BottomMenuDialog(this, itemMenuData,
                3, 3);
        dialog.setOnTextSelectListener(new BottomMenuDialog.OnTextSelectListener() {
            @Override
            public void onTextSelected(final int index, String type) {
                // 点击的时候回调。
                if (shareData == null) {
                    return;
                }
                // An index of -1 is ignored and sends no request.
                if (index == -1) {
                    return;
                }
                // The URL is read before the task is submitted, so the request uses the page URL
                // from the moment of the tap.
                final String url = shareData.mCurrentWebViewUrl;
                TaskManager.getInstance().submit("task-thirdurl-report", new Runnable() {
                    @Override
                    public void run() {
                        Map<String, Object> postParam = new HashMap<>();
                        // 下标是从0开始的，接口对于原因id是从1开始的。
                        postParam.put("reason_id", index + 1);
                        postParam.put("url", url);
                        // POSTs reason_id and url as JSON parameters to "/third_web_report" on the
                        // host resolved from REPORT_HOST, using an uncached client; a null or
                        // failed result shows the failure toast, and an exception shows none.
                        RequestBuilder requestBuilder = Mountain.getUncachedInstance(UiHostConfig.resolveHost(ShareApi.REPORT_HOST.getUrl()), null).
                                createRequestBuilder().method("POST").path("/third_web_report").
                                params(new JsonRequestParams(postParam).toParams());
                        try {
                            HttpResult result = requestBuilder.build().execute();
                            if (result != null) {
                                if (result.isSuccess()) {
                                    ToastUtil.showToast(AppContextHolder.getContext(), FrameworkApplication.getApplication()
                                            .getString(R.string.share_TranscultShareActivity_string_6));
                                } else {
                                    ToastUtil.showToast(AppContextHolder.getContext(), FrameworkApplication.getApplication()
                                            .getString(R.string.share_TranscultShareActivity_string_7));
                                }
                            } else {
                                ToastUtil.showToast(AppContextHolder.getContext(), FrameworkApplication.getApplication()
                                        .getString(R.string.share_TranscultShareActivity_string_7));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // The title is set before show() so it appears with the menu.
        dialog.setTitle(FrameworkApplication.getApplication().getString(R.string.share_TranscultShareActivity_string_8));
        dialog.show();
    }

    /**
     * @return 当所有的系列App都不存在的时候，我们就需要停止分享的流程
     */
    private boolean isSeriesApp() {
        // True if any one of these AppCommon checks matches; false only when none do.
        return AppCommon.isMainApp() || AppCommon.isPregnancyApp() || AppCommon.isParentingApp()
                || AppCommon.isMallApp() || AppCommon.isLiteApp()
                || AppCommon.isHealthApp() || AppCommon.isCommunityApp()
                || AppCommon.isToolApp()
                || AppCommon.isPartnerApp() || AppCommon.isOverseasApp();
    }

    // 保存图片到相册
    private void saveImage(BaseShareInfo shareInfo) {
        try {
            // Calls saveImage with true here and with false in saveAndShareImage; the callback
            // casts the result to Boolean, and true leads to onSuccess(SAVE_IMAGE) while false
            // leads to onFailed with code 0.
            ImageSaver.getInstance(AppContextHolder.getContext()).saveImage(shareData.getImage_url(), true, new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    if ((Boolean) result) {
                        if (shareListener != null) {
                            shareListener
                                    .onSuccess(ShareType.SAVE_IMAGE);
                        }
                    } else {
                        if (shareListener != null) {
                            shareListener.onFailed(ShareType.SAVE_IMAGE, 0, "保存文件失败");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveAndShareImage(BaseShareInfo shareInfo) {
        try {
            // On a good save, routes to the tools URI and shows a toast; on failure, shows the
            // error dialog and a toast. Neither path calls shareListener or finish, so the
            // activity stays until something else ends it.
            ImageSaver.getInstance(AppContextHolder.getContext()).saveImage(shareData.getImage_url(), false, new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    if ((Boolean) result) {
                        DilutionRouter.getInstance().handleUri(buildToolsUri());
                        ToastUtil.showToast(AppContextHolder.getContext(), FrameworkApplication.getApplication()
                                .getString(R.string.share_TranscultShareActivity_string_5));
                    } else {
                        ErrorDialogUtil.show(TranscultShareActivity.this);
                        ToastUtil.showToast(AppContextHolder.getContext(), FrameworkApplication.getApplication()
                                .getString(R.string.share_TranscultShareActivity_string_4));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
