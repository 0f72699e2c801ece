package com.oblatia.framework.ui.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.FrameLayout;
import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.permission.PermissionCallback;
import com.oblatia.framework.permission.PermissionManager;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.framework.ui.flutter.IFlutterProtocol;
import com.oblatia.framework.ui.gray.PermissionUtil;
import com.oblatia.framework.ui.gray.ScreenUtil;
import com.oblatia.framework.ui.webview.QuavolixWebViewChromeClient;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.webview.WebViewFloatVideoManager;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.framework.ui.webview.WebViewParamsExtra;
import com.oblatia.framework.ui.webview.protocol.model.AdPageLoadStatistics;
import com.oblatia.framework.ui.webview.protocol.model.PageLoadStatistics;
import com.oblatia.framework.ui.webview.protocol.model.SharePageInfo;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.notifications_permission.NotificationPermissionHelper;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolWebViewImp extends ProtocolWebBaseImp {
    private int isZfbPaying = 0;
    private int isWechatPaying;

    private Context mContext = AppContextHolder.getContext();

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
            if (hasPermission && SDK_INT >= 23) {
                return true;
            } else if (SDK_INT < 23) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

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

    public void setFloatVideoAction(String action, CustomWebView webView) {
        LogUtils.i("ProtocolWebViewImp", "FloatVideo:setFloatVideoAction() ");
        WebViewFloatVideoManager.getInstance().doActionChange(getWebView(webView), action);
    }

    public void setInfoToFloatVideo(String seektime, String location, String size, String hide, String url, CustomWebView webView) {
        LogUtils.i("ProtocolWebViewImp", "FloatVideo:setInfoToFloatVideo() seektime=" + seektime + " location=" + location + " size=" + size + " hide=" + hide + "url=" + url);
        WebViewFloatVideoManager.getInstance().setFloatVideoInfo(getWebView(webView), seektime, location, size, hide, url);
    }

    public void vibrateWithStyle(String style, int repeat, float music, boolean isRequired) {
        long time = 500l;
        if (isRequired) {
            // Any non-zero repeat lengthens the vibration from 500 ms to 2000 ms. isRequired adds
            // the bundled audio clip to the vibration.
            ScreenUtil.getInstance(AppContextHolder.getContext()).vibrateWithAudio(R.raw.vibrateaudio, repeat != 0 ? 2000 : time);
        } else {
            ScreenUtil.getInstance(AppContextHolder.getContext()).vibrate(repeat != 0 ? 2000 : time);
        }
    }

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
        WebViewActivity.enterActivity(mContext, params, false);
    }

    // Throws the given throwable without declaring it as checked
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds one top-bar button parsed from a JSON string.
     */
    class TopbarButton {
        String title;
        String callbackid;
        String selected;
        String image;
        int width;

        public TopbarButton() {

        }

        public TopbarButton(String data) throws JSONException {
            // Malformed JSON throws JSONException. Missing keys become empty strings, and width
            // becomes 0.
            JSONObject dataJson = new JSONObject(data);
            title = dataJson.optString("title");
            // The JSON key is "callbackID", with capital ID, unlike the field name.
            callbackid = dataJson.optString("callbackID");
            selected = dataJson.optString("selected");
            image = dataJson.optString("image");
            width = dataJson.optInt("width", 0);
        }
    }
}
