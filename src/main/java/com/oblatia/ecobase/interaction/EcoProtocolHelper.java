/*
 * Turns protocol calls from in-app web pages into native actions. Each handler reads a JSON
 * payload, usually the "params" query value pulled out by parseParams, and then does one of these:
 * opens a page, posts an EventBus event, records statistics, asks for permissions or shows a
 * dialog. Replies go to the caller's ResultCallback when one is given, and otherwise through
 * OblaTiaJSBridgeUtil to the top web view from ProtocolUIManager. Static helpers walk the activity
 * stack to find the activity to act on, passing over splash and login pages. An instance keeps a
 * Timer for delayed work, a main-looper Handler with its loading task, and the last bind-failed
 * dialog, and these are shared by every call on that instance.
 */
package com.oblatia.ecobase.interaction;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.app.common.model.LoginListener;
import com.oblatia.app.common.util.CommonUtil;
import com.oblatia.app.common.util.DateUtil;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.data.CalendaRemindModel;
import com.oblatia.ecobase.data.H5userInfo;
import com.oblatia.ecobase.entitys.JumpOtherPlatDo;
import com.oblatia.ecobase.entitys.LoadingToastDo;
import com.oblatia.ecobase.entitys.ReportErrorDo;
import com.oblatia.ecobase.entitys.TbSessionDo;
import com.oblatia.ecobase.event.CashBackEvent;
import com.oblatia.ecobase.event.CouponEvent;
import com.oblatia.ecobase.event.CrawlBorderEvent;
import com.oblatia.ecobase.event.FocusStatusEvent;
import com.oblatia.ecobase.event.LoadingStatusEvent;
import com.oblatia.ecobase.event.LoginSuccessEvent;
import com.oblatia.ecobase.event.RightTitlesEvent;
import com.oblatia.ecobase.event.YoubiEvent;
import com.oblatia.ecobase.event.YoubiSignedEvent;
import com.oblatia.ecobase.http.EcoHttpClient;
import com.oblatia.ecobase.http.EcoUrlConfig;
import com.oblatia.ecobase.listener.LoginCallback;
import com.oblatia.ecobase.listener.RequestCallback;
import com.oblatia.ecobase.manager.ApiRequestManager;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.manager.TbUserManager;
import com.oblatia.ecobase.model.LiveCostomerModel;
import com.oblatia.ecobase.model.PermissionsModel;
import com.oblatia.ecobase.model.WebTitleModel;
import com.oblatia.ecobase.protocolshadow.IEcoPushStub;
import com.oblatia.ecobase.report.FlutterReportThrowable;
import com.oblatia.ecobase.report.ReportManager;
import com.oblatia.ecobase.router.EcoUriHelper;
import com.oblatia.ecobase.statistics.marketing.MarketingStatistics;
import com.oblatia.ecobase.statistics.marketing.ModuleStatistics;
import com.oblatia.ecobase.statistics.event.EventStatistics;
import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.ecobase.ui.LiveBindFailedDialog;
import com.oblatia.ecobase.ui.dialog.ConfirmDialogBuilder;
import com.oblatia.ecobase.ui.dialog.OnCancelListener;
import com.oblatia.ecobase.ui.dialog.OnConfirmListener;
import com.oblatia.ecobase.utils.goldenbean.GoldenBeanHelper;
import com.oblatia.ecobase.utils.ProxyUtils;
import com.oblatia.ecobase.utils.TrackerManager;
import com.oblatia.ecobase.utils.RedirectUtils;
import com.oblatia.ecobase.utils.CalendarUtils;
import com.oblatia.ecobase.utils.ConfigStore;
import com.oblatia.ecobase.utils.PermissionChecker;
import com.oblatia.ecobase.utils.JsonParseUtils;
import com.oblatia.ecobase.utils.ClipboardUtil;
import com.oblatia.ecobase.utils.DelayTaskHelper;
import com.oblatia.ecobase.view.JumpOtherPlatDialog;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.common.AppCommon;
import com.oblatia.framework.stack.ActivityStack;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.permission.PermissionCallback;
import com.oblatia.framework.permission.PermissionManager;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.common.DelayCallback;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewFragment;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.framework.ui.webview.util.WebViewUrlUitl;
import com.oblatia.framework.ui.widgets.dialog.ErrorDialogUtil;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.util.Base64Util;
import com.oblatia.framework.util.AppInfoUtil;
import com.oblatia.framework.watcher.ActivityStackWatcher;
import com.oblatia.notifications_permission.NotificationsPermission;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.volley.TimeoutError;
import com.oblatia.sdk.common.taskold.TaskHelper;
import com.oblatia.sdk.common.watcher.WatcherManager;
import com.oblatia.sdk.core.ConnectionUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.Logger;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcoProtocolHelper {
    private static final String TAG = "EcoProtocolHelper";
    /**
     * Refresh type that handleEBWebRefreshData compares against to decide whether to post a
     * YoubiEvent.
     */
    public static final String REFRESH_TYPE_YOUBI = "youbi";
    /**
     * Holds the dialog last shown by liveAuthorizeResult, so the next call can dismiss it before
     * building a new one.
     */
    private LiveBindFailedDialog bindFailedDialog;

    /**
     * Shared by both delayhandleLogic overloads. Every task scheduled here runs on this Timer's
     * single background thread, which is why the delayed callback is posted back to the main
     * looper before it runs.
     */
    Timer timer = new Timer();
    /**
     * Created lazily on the main looper by handleRequestReditrct. The request callbacks use it to
     * cancel the pending loading task.
     */
    Handler handler;

     /**
      * Runs after a one-second delay. It looks up the top activity when it runs, not when it is
      * scheduled, and shows nothing if no activity is found.
      */
     private static class ShowLoadingDialogTask implements  Runnable{

         @Override
         public void run() {
             Activity topActivity = getTopEcoActivity();
             if(topActivity !=null){
                 Logger.log("request/redirect-->执行loading了");
                 ErrorDialogUtil.showLoading(topActivity,"",null);
             }
         }
     }
     /**
      * One instance is created and then reused. Handler.removeCallbacks removes every pending post
      * of that instance, so a finished request also cancels the loading still pending for an
      * overlapping request.
      */
     private ShowLoadingDialogTask showLoadingDelay;
    /**
     * 获取当前交互的EcoActivity
     * 依次取栈顶、次顶、次次顶的Activity，返回第一个存在且不是辅助页面的；
     * 都不符合时返回栈顶的Activity
     *
     * @return
     */
    public static Activity getTopEcoActivity() {
        ActivityStack activityStack = ActivityStackManager.getInstance().getStack();
        // Checks the top of the stack, then index 1, then index 2. It returns the first activity
        // that is alive and is not a splash or login page. Example: top is LoginActivity and index
        // 1 is a live web page, so the web page is returned.
        Activity activity = activityStack.getTopActivity();
        if (isActivityExist(activity) && !isAppExtraPage(activity)) {
            return activity;
        }

        Activity secondActivity = activityStack.getActivity(1);
        if (isActivityExist(secondActivity) && !isAppExtraPage(secondActivity)) {
            return secondActivity;
        }

        Activity thirdActivity = activityStack.getActivity(2);
        if (isActivityExist(thirdActivity) && !isAppExtraPage(thirdActivity)) {
            return thirdActivity;
        }

        // None of the three qualified, so the raw top is returned. It can be null, finishing, or
        // an extra page, so callers still check the result.
        return activity;
    }

    /**
     * 优先取activity-stack监听里记录的当前Activity，取不到时返回应用Context
     */
    public static Context getCurrentActivityOrContext() {
        // Looks up the watcher registered under the name "activity-stack". If the watcher and its
        // reference exist, whatever the weak reference holds is returned, and that is null once
        // the activity has been collected. The application context is used only when the watcher
        // or the reference is absent.
        ActivityStackWatcher activityWatcher = (ActivityStackWatcher) WatcherManager.getInstance().getWatcher("activity-stack");
        if (activityWatcher != null) {
            WeakReference<Activity> mCurrentActivity = activityWatcher.getmCurrentActivity();
            if (mCurrentActivity != null) {
                return mCurrentActivity.get();
            }
        }

        return AppContextHolder.getContext();
    }

    public static boolean isAppExtraPage(Activity activity) {
        // Null counts as an extra page. This makes delayhandleLogic keep waiting when the stack is
        // empty.
        if (activity == null) {
            return true;
        }
        // Matches on the simple class name only, so a class with one of these names counts as an
        // extra page whatever its package.
        String startActivity = activity.getClass().getSimpleName();
        if (startActivity.equals("SynchroActivity")
                || startActivity.equals("CROpenScreenNewActivity")
                || startActivity.equals("CRNewActivity")
                || startActivity.equals("LoginActivity")) {
            return true;
        }
        return false;
    }

    public static boolean isAppMainPage(Activity activity) {
        if (activity == null) {
            return false;
        }
        // Main pages are recognised by simple class name in the same way as isAppExtraPage.
        String startActivity = activity.getClass().getSimpleName();
        if (startActivity.equals("SeeyouActivity")
                || startActivity.equals("MainActivity")) {
            return true;
        }
        return false;
    }

    public static boolean isActivityExist(Activity activity) {
        // Counts an activity as existing only if it is non-null, not finishing and not destroyed.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }

        return true;
    }

    public static Activity getIndexActivity(int index) {
        Activity isActivity = null;
        // Index 0 or a negative index returns null instead of the top. Use getCurrentActivity for
        // the top.
        if (index > 0) {
            ActivityStack activityStack = ActivityStackManager.getInstance().getStack();
            isActivity = activityStack.getActivity(index);
        }

        return isActivity;
    }

    public static Activity getCurrentActivity() {
        ActivityStack activityStack = ActivityStackManager.getInstance().getStack();
        Activity isActivity = activityStack.getTopActivity();

        return isActivity;
    }

    public static String getPreActivityName() {
        ActivityStackWatcher activityWatcher = (ActivityStackWatcher) WatcherManager.getInstance().getWatcher("activity-stack");
        if (activityWatcher != null) {
            // Returns "" when no activity-stack watcher is registered.
            return activityWatcher.getPreActivityName();
        }
        return "";
    }

    /**
     * 处理打开HBG H5界面
     * <p>
     * "params":"{\"url\":\"http-encode\",\"title\":\"\"}"
     *
     * @param uri
     * @param params
     */
    public void handleEBWeb(String uri, String params) {
        // The JSON is read from the "params" query value of uri. The separate params argument is
        // not parsed here and is passed on to EcoWebViewActivity unchanged.
        String bodyData = parseParams(uri);

        String url = JsonParseUtils.getString(bodyData, "url");
        String title = JsonParseUtils.getString(bodyData, "title");
        String webJjss = JsonParseUtils.getString(bodyData, "web_jjss");
        String interceptType = JsonParseUtils.getString(bodyData,"intercept_type");


        // An empty url stops here. The URL is then handed to EcoUriHelper.handleUrl, and only URLs
        // it does not consume and that start with "http" go on to open a web page.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // 1、交给之前对接的处理层处理
        if (EcoUriHelper.handleUrl(url)) {
            return;
        }
        // 2、非http请求的不处理
        if (!url.startsWith("http")) {
            return;
        }

        boolean refresh = !url.contains("is_pull_to_refresh=false") && !url.contains("mywtb_name=sheep");
        boolean isShowTitleBar = !url.contains("is_show_title_bar=false");
        // The web page title is used when the key is missing. Only an explicit false keeps the
        // title passed in.
        boolean isUseWebTitle = JsonParseUtils.getBoolean(bodyData, "is_use_web_title", true);

        // Night mode is always ignored for these pages. The title bar is hidden only when the URL
        // carries is_show_title_bar=false.
        WebViewParams cusParams = WebViewParams.newBuilder().withTitle(title)
                .withUrl(url)
                .withUseWebTitle(isUseWebTitle)
                .withIgnoreNight(true)
                .withRefresh(refresh)
                .withShowTitleBar(isShowTitleBar)
                .build();
        // The activity is started from the application context with route "/ebweb", together with
        // the raw params, web_jjss and intercept_type.
        EcoWebViewActivity.enterActivity(AppContextHolder.getContext(), cusParams, "/ebweb", params, webJjss,interceptType);

    }

    /**
     * 处理打开HBG H5界面
     * <p>
     * "params":"{\"url\":\"http-encode\",\"title\":\"\"}"
     *
     * @param uri
     */
    public void handleEBWebNoPath(String uri) {
        // Payload shape is the same as handleEBWeb, but only "url" is read. EcoUriHelper is not
        // consulted first.
        String bodyData = parseParams(uri);

        String url = JsonParseUtils.getString(bodyData, "url");

        if (TextUtils.isEmpty(url)) {
            return;
        }
        // 只处理http开头的
        if (!url.startsWith("http")) {
            return;
        }

        // Only the "h5refresh=0" marker turns refresh off. Title bar and web title are always on
        // for this route.
        boolean refresh = !url.contains("h5refresh=0");

        WebViewParams cusParams = WebViewParams.newBuilder().withUrl(url)
                .withUseWebTitle(true)
                .withIgnoreNight(true)
                .withRefresh(refresh)
                .withShowTitleBar(true).build();
        // Opened under route "/ebweb/nopath" with no extra arguments.
        EcoWebViewActivity.enterActivity(AppContextHolder.getContext(), cusParams, "/ebweb/nopath");
    }

    /**
     * 请求H5给出的url，并把结果回传
     * <p>
     * "params":"{\"url\":\"http-encode\"}"
     *
     * @param uri
     */
    public void handleEcoFetchUrl(String uri, final Object callback) {
        // The whole uri goes to JsonParseUtils.parseJson. When that gives null, the method returns
        // without sending any reply to the page or the callback.
        JSONObject bodyData = JsonParseUtils.parseJson(uri);
        if (bodyData == null) {
            return;
        }

        try {
            // getString throws when "url" is absent. The outer catch logs it and no reply is sent.
            String url = bodyData.getString("url");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (!url.startsWith("http")) {
                // A relative URL is joined to BASE_URL after dropping one leading slash. Example:
                // "/api/list" becomes BASE_URL + "api/list".
                url = EcoUrlConfig.BASE_URL + (url.startsWith("/") ? url.substring(1) : url);
            }
            // The method defaults to "get" and is lower-cased. Example: "POST" becomes "post", and
            // anything that is not exactly "get" is sent as a post.
            String method = bodyData.optString("method");
            if (TextUtils.isEmpty(method)) {
                method = "get";
            }
            method = method.toLowerCase();

            JSONObject paramsObj = bodyData.optJSONObject("params");
            // The TreeMap keeps keys sorted, so the Gson post body lists keys in alphabetical
            // order.
            TreeMap<String, String> params = new TreeMap<>();
            if (paramsObj != null) {
                try {
                    Iterator<String> it = paramsObj.keys();
                    String key;
                    while (it.hasNext()) {
                        key = it.next();
                        // Every value is converted to a string. If one key fails, the keys
                        // collected so far are still sent.
                        params.put(key, paramsObj.getString(key));
                    }
                } catch (Exception e) {
                    Logger.error(this.getClass().getSimpleName(), e);
                }
            }

            ecoFetchUrl(url, method, params, callback);
        } catch (Exception e) {
            Logger.error(this.getClass().getSimpleName(), e);
        }
    }

    private void ecoFetchUrl(final String url, final String method, final TreeMap<String, String> params, final Object callback) {

        final Context context = AppContextHolder.getContext();

        // The object returned from onExcute is handed to onFinish, which builds the reply.
        TaskHelper.execute(context, false, "", new TaskHelper.TaskCallback() {
            @Override
            public Object onExcute() {
                try {
                    // When there is no connection nothing is sent and null is returned. onFinish
                    // then reports code 5002.
                    if (ConnectionUtils.isConnected(context)) {
                        HttpResult op = null;
                        if (method.equals("get")) {
                            String paramStr = JsonParseUtils.toQueryString(params);
                            op = EcoHttpClient.getInstance().get(context, url, paramStr);
                        } else {
                            // post
                            String paramStr = new Gson().toJson(params);
                            // The post body is the params map as JSON, for example {"id":"3"}. The
                            // argument between url and body is passed as an empty string.
                            op = EcoHttpClient.getInstance().post(context, url, "", paramStr);
                        }
                        return op;
                    }
                } catch (Exception e) {
                    Logger.error(this.getClass().getSimpleName(), e);
                }
                return null;
            }

            @Override
            public void onFinish(Object ret) {
                String result = null;
                if (ret != null) {
                    HttpResult op = (HttpResult) ret;
                    if (op.isSuccess()) {
                        // A null result body becomes "". getFetchUrlResult then turns this success
                        // into a failure, because 200 is below 5000.
                        String data = op.getResult() != null ? op.getResult().toString() : "";
                        result = getFetchUrlResult(true, data, 200);
                    } else {
                        int code = op.getCode();
                        // A Volley TimeoutError replaces the HTTP code with 5003. Any other
                        // failure keeps its HTTP code, and getFetchUrlResult rewrites that code
                        // when the body is empty.
                        if (op.getVolleyError() instanceof TimeoutError) {
                            code = 5003;
                        }
                        result = getFetchUrlResult(false, "", code); // 服务器异常
                    }
                }
                // Covers a null ret, and also the "" that getFetchUrlResult returns when building
                // the JSON fails. Because 5002 is not below 5000, it is kept as is.
                if (TextUtils.isEmpty(result)) {
                    result = getFetchUrlResult(false, "", 5002); // 请求失败
                }
                // A ResultCallback, from a non-web caller, gets the string directly. Otherwise the
                // reply goes to the top web view as the answer to "/eco/fetchurl".
                if (callback != null && callback instanceof ResultCallback) {
                    ((ResultCallback) callback).onResult(result);
                } else {
                    OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(), "/eco/fetchurl", result);
                }
            }
        });
    }

    /**
     * Builds {"msg":"","status":…,"code":…,"data":…}. Returns "" only if building the JSON throws.
     */
    public String getFetchUrlResult(boolean status, String data, int code) {
        JSONObject json = new JSONObject();
        try {
            boolean isConnected = ConnectionUtils.isConnected(AppContextHolder.getContext());
            // An empty body with a code below 5000 is always a failure. The code becomes 5002 when
            // online and 5001 when offline. Example: HTTP 500 with no body becomes 5002 online.
            // Codes of 5000 or more, such as 5003, pass through.
            if(TextUtils.isEmpty(data) && code < 5000) {
                status = false;
                if(isConnected) {
                    code = 5002;
                }else {
                    code = 5001;
                }
            }

            json.put("msg", "");
            json.put("status", status);
            json.put("code", code);
            if(TextUtils.isEmpty(data)){
                json.put("data", data);
            }else {

                try{

                    // A body starting with "{" or "[" is embedded as a JSON object or array.
                    // Anything else, or text that fails to parse such as "{bad", is stored as a
                    // plain string.
                    if(data!=null && data.startsWith("{")){

                        json.put("data", new JSONObject(data));

                    }else if(data!=null && data.startsWith("[")){

                        json.put("data", new JSONArray(data));

                    }else {
                        json.put("data", data);
                    }
                }catch (Exception e1){
                    Logger.error(this.getClass().getSimpleName(), e1);
                    json.put("data", data);
                }
            }

            return json.toString();
        } catch (Exception e) {
            Logger.error(this.getClass().getSimpleName(), e);
        }
        return "";
    }

    /**
     * Wraps the value as {"signature":value}. Returns "" if that fails.
     */
    public String getResultString(String signature) {
        try {
            JSONObject json = new JSONObject();
            json.put("signature", signature);
            return json.toString();
        } catch (Exception e) {
            Logger.error(this.getClass().getSimpleName(), e);
        }
        return "";
    }

    /**
     * Wraps the status as {"loginStatus":n}, where 1 means logged in and 0 means failed in the
     * callers here.
     */
    public String getLoginResultString(int loginStatus) {
        try {
            JSONObject json = new JSONObject();
            json.put("loginStatus", loginStatus);
            return json.toString();
        } catch (Exception e) {
            Logger.error(this.getClass().getSimpleName(), e);
        }
        return "";
    }

    /**
     * 检查权限
     *
     * @param uri
     */
    public void checkAppPermissions(String uri, final Object callback) {
        Context context = AppContextHolder.getContext();
        if (!TextUtils.isEmpty(uri)) {
            // Saves the last non-empty request so updatePermissionEvent can run the same check
            // again later without the page asking.
            ConfigStore.getInstance().putString("sheep_permissions_arrays_url", uri);
        }
        // The result string from PermissionChecker is forwarded unchanged to the callback or the
        // web view.
        String result = PermissionChecker.checkPermissions(uri);
        Logger.debug(TAG, "/check/permission result = " + result);
        // When no ResultCallback is given, the result is sent to the top web view as the reply to
        // "/check/permission".
        if (callback != null && callback instanceof ResultCallback) {
            ((ResultCallback) callback).onResult(result);
        } else {
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(), "/check/permission", result);
        }
    }

    /**
     * 权限页面时，把最新的权限检查结果通知H5
     *
     * @param uri
     */
    public static void updatePermissionEvent(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        Context context = AppContextHolder.getContext();
        // The URL marker differs between debug and release builds. Only URIs containing it cause a
        // new check.
        String statisticeStr = AppCommon.isDebugMode() ? "sheep/permission" : "youzibuy/permission";
        if (uri.contains(statisticeStr)) {
            // Depends on checkAppPermissions having stored a request earlier. With none stored,
            // nothing is sent.
            String permissionsUrl = ConfigStore.getInstance().getString("sheep_permissions_arrays_url");
            if (TextUtils.isEmpty(permissionsUrl)) {
                return;
            }
            String updateResult = PermissionChecker.checkPermissions(permissionsUrl);
            if (!TextUtils.isEmpty(updateResult)) {
                // Pushed with dispatchListener, as an event under "/update/permission", rather
                // than as a reply to a pending call.
                OblaTiaJSBridgeUtil.getInstance().dispatchListener(ProtocolUIManager.getInstance().getTopWebView(), "/update/permission", updateResult);
            }
        }
    }

    /**
     * 登录授权
     */
    public void handlEbwebLogin(String url) {
        Logger.info("ebweb", "ebweb/login---->" + url);
        JSONObject bodyData = JsonParseUtils.parseJson(url);
        // loginType 4 uses EcoUserManager. Every other value, including a missing key, goes to
        // TbUserManager.
        int type = JsonParseUtils.getInt(bodyData, "loginType");
        if (type == 4) {
            LoginListener listener = new LoginListener() {
                @Override
                public void onLoginFailed(Activity activity) {
                    super.onLoginFailed(activity);
                    // Replies are sent to whatever web view is on top when the login flow
                    // finishes, with 0 on failure and 1 on success.
                    OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(), "/ebweb/login", getLoginResultString(0));
                }

                @Override
                public void onLoginSuccess(int module, HashMap data) {
                    super.onLoginSuccess(module, data);
                    OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(), "/ebweb/login", getLoginResultString(1));
                }
            };
            try {
                // A user who is already logged in gets loginStatus 1 straight away, and no login
                // UI is shown.
                if (EcoUserManager.getInstance().isLogin()) {
                    OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(), "/ebweb/login", getLoginResultString(1));
                } else {
                    // May be the current activity or the application context, whichever
                    // getCurrentActivityOrContext returns.
                    Context context = getCurrentActivityOrContext();
                    EcoUserManager.getInstance().login(context, false, listener);
                }
            } catch (Exception e) {
                Logger.exception("Exception", e);
            }
        } else {
            try {
                if (TbUserManager.getInstance().isLogin()) {
                    OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(), "/ebweb/login", getLoginResultString(1));
                } else {
                    Context context = getCurrentActivityOrContext();

                    // The Tb login reports back through the same "/ebweb/login" reply, with 0 for
                    // failure and 1 for success.
                    TbUserManager.getInstance().login(context, new LoginCallback() {
                        @Override
                        public void onFailure(int requestCode, String errorMsg) {
                            OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(), "/ebweb/login", getLoginResultString(0));
                        }

                        @Override
                        public void onSuccess(int requestCode, TbSessionDo session) {
                            OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(), "/ebweb/login", getLoginResultString(1));
                        }
                    });
                }
            } catch (Exception e) {
                Logger.exception("Exception", e);
            }
        }
    }

    public Context getContext() {
        return AppContextHolder.getContext();
    }

    /**
     * 把数据回传给当前顶部的WebView
     */
    public void dispatchWait(String path, String data) {
        OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(), path, data);
    }

    /**
     * 设置日历提醒
     *
     * @param uri
     */
    public void handleCalendarRemind(String uri) {
        try {
            // The cast throws ClassCastException when only the application context is available.
            // The catch below then reports STATUS_FAILED.
            final Activity activity = (Activity) getCurrentActivityOrContext();//当前界面
            final String[] permissionNames = new String[]{
                    "android.permission.WRITE_CALENDAR",
                    "android.permission.READ_CALENDAR"
            };
            final String eventJson = uri;
            if (activity == null) {
                setCalendarResult(CalendarUtils.STATUS_FAILED);
                return;
            }
            // Only WRITE_CALENDAR is checked, but the request asks for both calendar permissions.
            if (!PermissionManager.getInstance().hasPermission(activity, "android.permission.WRITE_CALENDAR")) {
                // The event is added only after the grant arrives. Its status is then sent as the
                // reply.
                PermissionManager.getInstance().requestPermissions(activity, permissionNames, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        int status = addCalebdarEvent(eventJson);
                        setCalendarResult(status);
                    }

                    @Override
                    public void onDenied(String permissionName) {
                        // On denial, the literal 101 is sent as the status.
                        setCalendarResult(101);
                    }

                });
            } else {
                // When permission is already held, the event is added synchronously and the reply
                // goes out immediately.
                setCalendarResult(addCalebdarEvent(eventJson));
            }
        } catch (Exception e) {
            // Any failure, including the cast above, still sends a reply so the page is not left
            // waiting.
            setCalendarResult(CalendarUtils.STATUS_FAILED);
            Logger.error(this.getClass().getSimpleName(), e);
        }

    }

    /**
     * 处理页面进入、退出及其他事件的统计
     *
     * @param uri
     */
    public void handleNodeEvent(String uri) {
        // A missing or non-string "action" does nothing.
        Map<String, Object> bodyData = JsonParseUtils.parseMap(uri);
        try {
            if (bodyData.containsKey("action")) {
                Object actionObjct = bodyData.get("action");
                if (actionObjct != null && actionObjct instanceof String) {
                    // "enter" with a string "page" calls onPageEnter with the whole map. "quit"
                    // calls onPageQuit with just the page. Any other string is used as an event
                    // ID. Example: {"action":"share_click"} calls onEvent("share_click", map).
                    if (actionObjct.equals("enter")) {//进入
                        Object eventIDObject = bodyData.get("page");

                        if (eventIDObject != null && eventIDObject instanceof String) {
                            String eventID = String.valueOf(eventIDObject);
                            EventStatistics.onPageEnter(eventID, bodyData);
                        }

                    } else if (actionObjct.equals("quit")) {//退出
                        Object eventIDObject = bodyData.get("page");
                        if (eventIDObject != null && eventIDObject instanceof String) {
                            String eventID = String.valueOf(eventIDObject);
                            EventStatistics.onPageQuit(eventID);
                        }
                    } else {
                        // Non-enter and non-quit actions are sent with the full payload map as
                        // event attributes.
                        String eventID = String.valueOf(actionObjct);
                        EventStatistics.onEvent(eventID, bodyData);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(this.getClass().getSimpleName(), e);
        }
    }

    /**
     * 取消日历提醒
     *
     * @param uri
     */
    public void handleCancelCalendarRemind(String uri) {
        try {
            // Follows the same permission flow as handleCalendarRemind. Results go under
            // "removeCalendatRes" to "/ebweb/cancelCalendar".
            final Activity activity = (Activity) getCurrentActivityOrContext();//当前界面
            final String[] permissionNames = new String[]{
                    "android.permission.WRITE_CALENDAR",
                    "android.permission.READ_CALENDAR"
            };
            final String eventJson = uri;
            if (activity == null) {
                setCancelCalendarResult(CalendarUtils.STATUS_FAILED);
                return;
            }
            // When permission is missing, removal waits for the grant callback.
            if (!PermissionManager.getInstance().hasPermission(activity, "android.permission.WRITE_CALENDAR")) {
                PermissionManager.getInstance().requestPermissions(activity, permissionNames, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        int status = cancelCalendarRemind(eventJson);
                        setCancelCalendarResult(status);
                    }

                    @Override
                    public void onDenied(String permissionName) {
                        // Denial is reported with the same literal 101 as the add flow.
                        setCancelCalendarResult(101);
                    }

                });
            } else {
                // When permission is already held, the event is removed and the reply is sent at
                // once.
                setCancelCalendarResult(cancelCalendarRemind(eventJson));
            }
        } catch (Exception e) {
            setCancelCalendarResult(CalendarUtils.STATUS_FAILED);
            Logger.error(this.getClass().getSimpleName(), e);
        }

    }

    /**
     * 处理统计
     *
     * @param uri
     */
    public void handleGaEvent(String uri) {
        try {
            String params = parseParams(uri);
            // business_data is itself a JSON string inside the payload, and it is turned into a
            // map before tracking.
            String business_data = JsonParseUtils.getString(params, "business_data");
            String redirect_url = JsonParseUtils.getString(params, "redirect_url");
            if (StringUtils.isNotEmpty(business_data)) {
                Map<String, Object> dataMap = JsonParseUtils.toMap(business_data);
                // Tracking happens only for a non-empty map, and the redirect is passed along with
                // the data.
                if (dataMap.size() > 0) {
                    MarketingStatistics.getInstance().trackWithRedirect(dataMap, redirect_url);
                }
            }
            // The redirect is opened whether or not business_data existed or was tracked.
            if (StringUtils.isNotEmpty(redirect_url)) {
                EcoUriHelper.open(AppContextHolder.getContext(), redirect_url);
            }
        } catch (Exception e) {
            Logger.error(this.getClass().getSimpleName(), e);
        }
    }


    /**
     * 处理统计
     *
     * @param uri
     */
    public void handleGaSkipTypEvent(String uri) {
        try {
            String params = parseParams(uri);
            String business_data = JsonParseUtils.getString(params, "business_data");
            String redirect_url = JsonParseUtils.getString(params, "redirect_url");
            String entranceJson = JsonParseUtils.getString(params, "entrance_source");
            // A non-empty entrance_source map is stored as the module entrance before business
            // data is handled.
            Map<String, Object> entrance = JsonParseUtils.toMap(entranceJson);
            if (entrance.size() > 0) {
                ModuleStatistics.getInstance().setEntranceSource(entrance);
            }
            if (StringUtils.isNotEmpty(business_data)) {
                Map<String, Object> dataMap = JsonParseUtils.toMap(business_data);
                // Business keys are merged into the entrance map and override entrance keys with
                // the same name. Tracking sends the merged map. Unlike handleGaEvent, no redirect
                // is opened here.
                entrance.putAll(dataMap);
                if (dataMap.size() > 0) {
                    MarketingStatistics.getInstance().trackWithRedirect(entrance, redirect_url);
                }
            }
        } catch (Exception e) {
            Logger.error(this.getClass().getSimpleName(), e);
        }
    }


    /**
     * 优币签名处理
     * <p>
     * "params":"{\"url\":\"http-encode\"}"
     * @param uri
     */
    public void handleEBWebTrade(String uri) {
        String bodyData = parseParams(uri);

        String url = JsonParseUtils.getString(bodyData,"url");

        // The reply always carries an empty signature, whatever the payload.
        String signResult = "";
        String result = getResultString(signResult);
        OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(), "/ebweb/signature", result);

    }

    /**
     * 按H5给出的类型通知刷新数据
     *
     * @param uri
     */
    public void handleEBWebRefreshData(String uri) {
        String bodyData = parseParams(uri);
        final String type = JsonParseUtils.getString(bodyData, "type");

        Logger.debug(TAG, "/ebweb/refreshData--->" + type);

        // "youbi" and "youbi_signed" each post their own event. "live_watch_red_packet_get" and
        // unknown types post nothing.
        if (REFRESH_TYPE_YOUBI.equals(type)) {
            YoubiEvent eve = new YoubiEvent(type);
            EventBus.getDefault().post(eve);
        } else if("youbi_signed".equals(type)){
            YoubiSignedEvent eve = new YoubiSignedEvent(type);
            EventBus.getDefault().post(eve);
        }else if("live_watch_red_packet_get".equals(type)){
            //直播间已获得优币红包
        }
    }

    public void handleEBWebAppRate(String uri) {
        // The uri is ignored. A LoginSuccessEvent tagged "youbi_sign_success" is always posted.
        LoginSuccessEvent eve = new LoginSuccessEvent("youbi_sign_success");
        EventBus.getDefault().post(eve);
    }

    /**
     * 通知显示加载状态
     *
     * @param uri
     */
    public void handleEBWebLoadShow(String uri) {
        try {
            Logger.debug(TAG, "handleEBWebLoadShow: uri = " + uri);
            // Only posts the event, and the uri is used just for logging. A subscriber decides
            // what showing loading means.
            EventBus.getDefault().post(new LoadingStatusEvent(true));
        } catch (Exception e) {
            Logger.error(this.getClass().getSimpleName(), e);
        }
    }

    /**
     * 通知隐藏加载状态
     *
     * @param uri
     */
    public void handleEBWebLoadHide(String uri) {
        try {
            Logger.debug(TAG, "handleEBWebLoadHide: uri = " + uri);
            // Same as the show path but with false. The uri is only logged.
            EventBus.getDefault().post(new LoadingStatusEvent(false));
        } catch (Exception e) {
            Logger.error(this.getClass().getSimpleName(), e);
        }
    }


    /**
     * 通知关注状态
     *
     * @param uri
     */
    public void noticeFocusStatus(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            String params = parseParams(uri);
            // The payload key is spelled "foucus". A missing key posts false.
            boolean isSucc = JsonParseUtils.getBoolean(params, "foucus", false);
            EventBus.getDefault().post(new FocusStatusEvent(isSucc));
        }
    }

    /**
     * 唤起小程序
     *
     * @param uri
     */
    public void handleStartWXMiniProgram(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            Context context = AppContextHolder.getContext();
            String params = parseParams(uri);
            String data = JsonParseUtils.getString(params, "path");
            // The target name comes from ConfigStore, with a built-in fallback when it is empty.
            String userName = ConfigStore.getInstance().getString("wxMiniProgramUserName");
            if (TextUtils.isEmpty(userName)) {
                userName = "gh_placeholder";
            }
            // Opened from the application context with the payload's "path" value, which may be
            // empty.
            ProxyUtils.openWxMiniProgram(context, userName, data);
        }
    }

    /**
     * 记录优惠券领取
     *
     * @param uri
     */
    public void handleCouponReceive(String uri) {
        Logger.info("FlowCouponView", "/sale/coupon/receive-->");
        // Type 1 marks a coupon receipt. The uri is ignored.
        EventBus.getDefault().post(new CouponEvent(1));
    }

    /**
     * 优惠券状态
     *
     * @param uri
     */
    public void handleCouponState(String uri) {
        Logger.info("FlowCouponView", "/sale/coupon/state-->");
        // Stays 0 when params is not valid JSON. Event type 2 is posted in every case.
        int couponId = 0;
        String params = parseParams(uri);
        try {
            JSONObject bodyObj = new JSONObject(params);
            couponId = JsonParseUtils.getInt(bodyObj, "coupon_id");
        } catch (Exception e) {
            Logger.exception(Exception.class.getSimpleName(), e);
        }
        EventBus.getDefault().post(new CouponEvent(2, couponId));
    }

    public void handleCrawltBorder(String uri) {
        // Posts a bare CrawlBorderEvent. The uri is ignored.
        EventBus.getDefault().post(new CrawlBorderEvent());
    }

    /**
     * 打开通知地址后跳转到目标页
     *
     * @param uri
     */
    public void handleSaleRoute(String uri) {
        Logger.info("FlowCouponView", "/sale/coupon/route-->");
        String params = parseParams(uri);
        String redirectUrl = JsonParseUtils.getString(params, "redirect_url");
        try {
            JSONObject bodyObj = new JSONObject(params);
            // getJSONArray throws when "notify_urls" is missing. The catch skips to the redirect,
            // so the redirect still opens.
            JSONArray notifyUrls = bodyObj.getJSONArray("notify_urls");
            if (notifyUrls != null && notifyUrls.length() > 0) {
                String notifyUrl;
                for (int i = 0; i < notifyUrls.length(); i++) {
                    // Each entry is cast to String. A non-string entry throws and stops the
                    // remaining notify URLs, but the redirect below still runs.
                    notifyUrl = (String) notifyUrls.get(i);
                    Logger.info("FlowCouponView", "notify_url-->" + notifyUrl);
                    EcoUriHelper.open(getContext(), notifyUrl);
                }
            }
        } catch (Exception e) {
            Logger.exception(Exception.class.getSimpleName(), e);
        }
        // The redirect is recorded for marketing statistics before it is opened, and both happen
        // even when notify URLs failed.
        MarketingStatistics.getInstance().setRedirectUrl(redirectUrl);
        EcoUriHelper.open(getContext(), redirectUrl);
    }

    /**
     *
     * </br>请求接口后跳转（ ?params= urlEncodedJSONString ），请求超过1秒显示loading
     *
     */
    public void handleRequestReditrct(String uri, Object callback) {
        // Captured before the request, so the loading that is dismissed later is the one on this
        // activity, even if the stack changes meanwhile.
        final Activity  topActivity= getTopEcoActivity();
        if(handler == null){
            handler = new Handler(Looper.getMainLooper());
        }
        if(showLoadingDelay == null) showLoadingDelay = new ShowLoadingDialogTask();
        // The loading dialog appears only if neither callback has run within 1000 ms. Both
        // callbacks remove the pending task and dismiss loading.
        handler.postDelayed(showLoadingDelay,1000);
        String params = parseParams(uri);
        try {
            JSONObject bodyObj = new JSONObject(params);
            // api_url is read from the raw params string, while is_post and post_body are read
            // from the parsed object.
            String api_url = JsonParseUtils.getString(params,"api_url");
            boolean isPost =  JsonParseUtils.getBoolean(bodyObj,"is_post");
            String post_body = JsonParseUtils.getStringValue(bodyObj,"post_body");
            // The bridge callback is handed to ApiRequestManager as well, and the RequestCallback
            // here handles loading and redirect.
            new ApiRequestManager().request(api_url, isPost, post_body, callback, new RequestCallback() {
                @Override
                public void onFailure(int code, String msg) {
                    handler.removeCallbacks(showLoadingDelay);
                    TrackerManager.getInstance().reset();
                    MarketingStatistics.getInstance().setRedirectUrl("");
                    ErrorDialogUtil.dismissLoading(topActivity);
                }
                @Override
                public void onSuccess(Object object) {
                    handler.removeCallbacks(showLoadingDelay);
                    // The success object's string form is the redirect target. It is passed to
                    // RedirectUtils and also stored for marketing statistics.
                    RedirectUtils.redirect(object.toString());
                    MarketingStatistics.getInstance().setRedirectUrl(object.toString());
                    ErrorDialogUtil.dismissLoading(topActivity);
                }
            });
        } catch (Exception e) {
            // Invalid params JSON leaves tracking and the redirect cleared, as onFailure does.
            Logger.exception(Exception.class.getSimpleName(), e);
            TrackerManager.getInstance().reset();
            MarketingStatistics.getInstance().setRedirectUrl("");
        }

    }

    public void handleSaleInterceptor(String uri){
        try {
            String params = parseParams(uri);
            String redirectUrl = JsonParseUtils.getString(params,"redirect_url");
            String topicId = JsonParseUtils.getString(params, "topic_id");
            // redirect_url is itself a protocol URI with its own "params" value. The entrance
            // source is read from yzj_entrance_source inside that inner payload.
            String yzjUrlParams = parseParams(redirectUrl);// 拦截的带参数的url，这里需要取里面的String<yzj_entrance_source>
            String entranceJson = JsonParseUtils.getString(yzjUrlParams, "yzj_entrance_source");
            if (StringUtils.isNotEmpty(entranceJson)) {
                Map<String, Object> entrance = JsonParseUtils.toMap(entranceJson);
                if (entrance.size() > 0) {
                    // topic_id from the outer payload is added to the entrance map only when
                    // present.
                    if(!TextUtils.isEmpty(topicId)){
                        entrance.put("topic_id",topicId);
                    }
                    ModuleStatistics.getInstance().setEntranceSource(entrance);
                }
            }
            // The redirect opens whether or not an entrance source was found.
            if (StringUtils.isNotEmpty(redirectUrl)) {
                EcoUriHelper.open(AppContextHolder.getContext(), redirectUrl);
            }
        } catch (Exception e) {
            Logger.error(this.getClass().getSimpleName(), e);
        }
    }

    public void handleSaleEntrance(String uri){
        try {
            String params = parseParams(uri);
            // Like handleSaleInterceptor, but entrance_source is read from the top-level payload
            // instead of the nested redirect URI.
            String entranceJson = JsonParseUtils.getString(params, "entrance_source");
            String redirectUrl = JsonParseUtils.getString(params, "redirect_url");
            if (StringUtils.isNotEmpty(entranceJson)) {
                Map<String, Object> entrance = JsonParseUtils.toMap(entranceJson);
                if (entrance.size() > 0) {
                    ModuleStatistics.getInstance().setEntranceSource(entrance);
                }
            }
            // The redirect is opened from the application context only when present.
            if (StringUtils.isNotEmpty(redirectUrl)) {
                EcoUriHelper.open(AppContextHolder.getContext(), redirectUrl);
            }
        } catch (Exception e) {
            Logger.error(this.getClass().getSimpleName(), e);
        }
    }

    public void handleSetclipboard(String uri) throws Throwable {
        String params = parseParams(uri);
        Context context = AppContextHolder.getContext();
        String content = JsonParseUtils.getString(params, "data");
        // Empty content does nothing. There is no reply in either case, only a toast after a copy.
        if (!TextUtils.isEmpty(content)) {
            ClipboardUtil.setText(context, content);
            ToastUtil.show(context, context.getResources().getString(R.string.clipboard_copy_success));
        }
    }

    public void handleGetclipboard(String uri) throws Throwable {
        // Any text is returned as {"data":text}. If the clipboard gives null, JSONObject.put drops
        // the key, so the reply is "{}".
        String uriResult = ClipboardUtil.getText();

        String result;
        try {
            JSONObject json = new JSONObject();
            // If building the JSON fails, "" is sent instead, so the page still gets a reply on
            // "/getclipboard".
            json.put("data", uriResult);
            result = json.toString();
        } catch (JSONException e) {
            Logger.error(this.getClass().getSimpleName(), e);
            result = "";
        }
        dispatchWait("/getclipboard", result);
    }

    public void liveAuthorizeResult(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            Logger.warn("=test= ", "liveAuthorizeResult " + uri);
            String params = parseParams(uri);
            String btnMsg = JsonParseUtils.getString(params, "btn_str");
            String redirectUrl = JsonParseUtils.getString(params, "btn_redirect_url");
            String authorizeFailedMsg = JsonParseUtils.getString(params, "authorize_failed_str");
            boolean isNeedLogoutTb = JsonParseUtils.getBoolean(params, "is_need_logoutTB", false);
            String logoutTbMsg = JsonParseUtils.getString(params, "logout_toast_str");

            // Tb logout happens before the dialog decision, so it runs even when only a toast
            // follows.
            if (isNeedLogoutTb) {
                Context context = getCurrentActivityOrContext();
                TbUserManager.getInstance().logout(context, null);
            }

            // With no button text, no failure text and no redirect, only a toast is shown. It uses
            // logout_toast_str, or the built-in message when that is empty.
            if(TextUtils.isEmpty(btnMsg) && TextUtils.isEmpty(authorizeFailedMsg) && TextUtils.isEmpty(redirectUrl)){
                ToastUtil.show(getContext().getApplicationContext(), StringUtils.defaultIfEmpty(logoutTbMsg, "系统繁忙，请稍后重试~"));
                return;
            }
            Context context = getCurrentActivityOrContext();
            // The previous dialog is dismissed so only one of these dialogs is tracked and shown
            // at a time.
            if(bindFailedDialog != null){
                bindFailedDialog.dismiss();
            }
            bindFailedDialog = new LiveBindFailedDialog.Builder(context)
                    .setAuthorizeResultStr(authorizeFailedMsg)
                    .setBtnRedirectUrl(redirectUrl)
                    .setBtnStr(btnMsg)
                    .build();
            bindFailedDialog.show();

        }
    }

    /**
     * 处理自定义返回
     * @param uri
     */
    public void handleH5BackButton(String uri,Object context,final CustomWebView webView,final Object callback) {
        final String clickAction;
        Logger.info("EcoProtocolHelper","handleH5BackButton:--/eb/listen/goBack");
        // An empty uri falls back to the action path "eb/listen/goBack", which has no leading
        // slash. That action is what the page receives on click.
        if(StringUtils.isEmpty(uri)){
            clickAction = "eb/listen/goBack";
        }else {
            clickAction = uri;
        }
        ImageView backImgBtn = null;
        // Only a WebViewActivity has its left button rebound. Any other context, or a missing
        // fragment, makes this a no-op.
        if(context!=null && (context instanceof WebViewActivity)){
            WebViewFragment webViewFragment = ((WebViewActivity)context).webViewFragment;
            if(webViewFragment!=null){
                backImgBtn = webViewFragment.web_iv_left;
            }
        }

        // setOnClickListener replaces whatever listener the back button had, so the page takes
        // over back clicks on that button.
        if(backImgBtn!=null){
            backImgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A ResultCallback gets "" posted to the main looper on each click.
                    if(callback!=null&&(callback instanceof ResultCallback)){
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                ((ResultCallback)callback).onResult("");
                            }
                        });
                    }else {
                        // Otherwise the click goes as a listener event to the given web view, or
                        // to the top one depending on configuration.
                        OblaTiaJSBridgeUtil.getInstance().dispatchListener(getWebView(webView),clickAction,"");
                    }
                }
            });
        }
    }

    /**
     * 处理H5返回
     *
     * @param uri
     */
    public void handleH5Goback(String uri,Object context) {
        Logger.info("EcoProtocolHelper","handleH5Goback---/eb/goBack-->"+uri);
        // EcoWebViewActivity runs its tab-jump check before the goback URI is opened.
        if(context!=null&&context instanceof EcoWebViewActivity){
            ((EcoWebViewActivity)context).checkJumpToYzjTab();
        }
        String params = parseParams(uri);

        String defaultUri = "oblatia:///goback" + getUriParams(params);
        Logger.info("EcoProtocolHelper","handleH5Goback--url-->"+defaultUri);
        EcoUriHelper.open(AppContextHolder.getContext(), defaultUri);
    }

    /**
     * 处理日历设置的状态通知
     *
     * @param status
     */
    private void setCalendarResult(int status) {
        // Reply shape is {"setCalendarStatus":status}. If the put fails, "{}" is still sent.
        JSONObject json = new JSONObject();
        try {
            json.put("setCalendarStatus", status);
        } catch (JSONException e) {
            Logger.exception("Exception", e);
        }
        // Sent to the top web view at the time of the call, which may differ from the page that
        // asked if the permission dialog took a while.
        OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(), "/ebweb/calendar", json.toString());
    }

    /**
     * 处理取消日历提醒的状态通知
     */
    private void setCancelCalendarResult(int status) {
        // Reply shape is {"removeCalendatRes":status}, sent to "/ebweb/cancelCalendar".
        JSONObject json = new JSONObject();
        try {
            json.put("removeCalendatRes", status);
        } catch (JSONException e) {
            Logger.exception("Exception", e);
        }
        OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(), "/ebweb/cancelCalendar", json.toString());
    }

    /**
     * 增加日历事件
     *
     * @param eventJson
     * @return
     */
    private int addCalebdarEvent(String eventJson) {
        int calendarStatus = CalendarUtils.STATUS_FAILED;
        if (!TextUtils.isEmpty(eventJson)) {
            // The eventJson is a protocol URI, and its "params" value is parsed by fastjson into
            // the reminder model.
            CalendaRemindModel calendaRemindModel = JSON.parseObject(parseParams(eventJson), CalendaRemindModel.class);
            String start_time = calendaRemindModel.start_time;
            String end_time = calendaRemindModel.end_time;
            Date startDate = DateUtil.parseDate(start_time);
            Date endDate = DateUtil.parseDate(end_time);

            // The start must be strictly before the end. Example: equal start and end times give
            // STATUS_FAILED without calling CalendarUtils.
            if (startDate.before(endDate)) {
                calendarStatus = CalendarUtils.addEvent(calendaRemindModel);

            }
        }
        return calendarStatus;
    }

    /**
     * 取消日历事件
     *
     * @param eventJson
     * @return
     */
    private int cancelCalendarRemind(String eventJson) {
        int calendarStatus = CalendarUtils.STATUS_FAILED;
        if (!TextUtils.isEmpty(eventJson)) {
            // Parsed in the same way as addCalebdarEvent, from the uri's "params" value.
            CalendaRemindModel calendaRemindModel = JSON.parseObject(parseParams(eventJson), CalendaRemindModel.class);
            String start_time = calendaRemindModel.start_time;
            String end_time = calendaRemindModel.end_time;
            Date startDate = DateUtil.parseDate(start_time);
            Date endDate = DateUtil.parseDate(end_time);

            // The same strict start-before-end check decides whether removal is attempted.
            if (startDate.before(endDate)) {
                calendarStatus = CalendarUtils.removeEvent(calendaRemindModel);

            }
        }
        return calendarStatus;
    }

    /**
     * Most handlers here call this to get their JSON payload from a protocol URI.
     */
    public static String parseParams(String uri) {
        if (uri != null) {
            Uri oUri = Uri.parse(uri);
            if (oUri != null) {
                // The query is split by WebViewUrlUitl.getParamMap, and only the "params" entry is
                // used.
                Map<String, String> paramMap = WebViewUrlUitl.getParamMap(oUri);
                if (paramMap != null) {
                    // Returns null, not "", when the map exists but has no "params" key.
                    return paramMap.get("params");
                }
            }
        }
        // "" is returned only for a null uri or a null map.
        return "";
    }

    public CustomWebView getWebView() {
        return ProtocolUIManager.getInstance().getTopWebView();
    }

    private CustomWebView getWebView(CustomWebView customWebView) {
        try {
            // When "disableWebViewProtocolOpt" is valid, the top web view is always used.
            // Otherwise the given view is used unless it is null. Any exception falls back to the
            // top.
            if (ConfigHelper.ConfigReader.isValid(AppContextHolder.getContext(), "disableWebViewProtocolOpt")) {
                return getWebView();
            } else {
                return customWebView == null ? getWebView() : customWebView;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return getWebView();
        }
    }

    private String getUriParams(String params) {
        if (StringUtils.isNotEmpty(params)) {
            // Converts params with the platform default charset, then Base64-encodes the bytes for
            // use as the "params" query value.
            return "?params=" + new String(Base64Util.encode(params.getBytes()));
        }
        return "";
    }

    /**
     * 打开抖音链接，未安装抖音时按配置跳转或提示
     * @param uri
     */
    public  void handleDouyinOpenLink(String uri) {
        String params = parseParams(uri);
        String link_uri = JsonParseUtils.getString(params, "url");

        Logger.info("douyinopenLink","link_uri->"+link_uri);
        Activity activity = getCurrentActivity();
        // The install check uses the current top activity as context, with a fixed package name.
        boolean appInstalled = AppInfoUtil.isAppInstalled(activity, "com.ss.android.ugc.aweme");
        Logger.info("douyinopenLink","appInstalled-->"+appInstalled);

        HashMap<String,Object> eventMap=new HashMap<>() ;
        // Records a yes or no value under "douyin_install" before any navigation.
        eventMap.put("type",appInstalled?"是":"否");
        MarketingStatistics.getInstance().trackEvent("douyin_install", eventMap);
        if(appInstalled) {
            HashMap<String, Object> uriParam = new HashMap<>();
            uriParam.put("url", link_uri);
            EcoUriHelper.openWithParams(getContext(), "oblatia:///open", uriParam);
        }else {
            // When not installed, a configured default_uri is opened first. Failing that, a
            // configured default_tip is shown, and failing both, a built-in message.
            String default_uri = ConfigStore.getInstance().getString("default_uri","");
            String default_tip = ConfigStore.getInstance().getString("default_tip","");
            Logger.info("douyinopenLink","default_uri-->"+default_uri+"--default_tip-->"+default_tip);
            if(StringUtils.isNotEmpty(default_uri)){
                String openUri = default_uri;
                EcoUriHelper.open(getContext(),openUri);
            }else {
                if(StringUtils.isNotEmpty(default_tip)){
                    ToastUtil.show(getContext(),default_tip);
                }else {
                    ToastUtil.show(getContext(),"购买此商品需要安装抖音app哦~");
                }
            }
        }
    }


    /**
     * 跳转应用市场的本应用详情页
     */
    public void handleJumpMarket() {
        Context context = AppContextHolder.getContext();
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not an activity.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        // The market: scheme is tried first. If no app resolves it, the https store page is tried,
        // and if that also fails nothing happens.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        }
    }

    /**
     * 弹出客服提示
     */
    public void handleLiveCustomer() {
        String paramsJson = ConfigStore.getInstance().getString("customer_service");
        // Gson returns null for a missing config string, and that case returns below without a
        // dialog.
        LiveCostomerModel model = new Gson().fromJson(paramsJson, LiveCostomerModel.class);
        if (model == null || model.getCustomer_service() == null) {
            return;
        }
        final LiveCostomerModel.CustomerServiceEntity entity = model.getCustomer_service();
        final Context context = getCurrentActivityOrContext();
        // Button texts fall back to the built-in labels when the config leaves them empty. Title
        // and content are taken from the config as is.
        new ConfirmDialogBuilder(context).setConfirmText(StringUtils.isEmpty(entity.getRight_button_str()) ? "同意并继续" : entity.getRight_button_str())
                .setConfirmColor(R.color.red_b)
                .setCancelText(StringUtils.isEmpty(entity.getLeft_button_str()) ? "取消" : entity.getLeft_button_str())
                .setCancelColor(R.color.white_999)
                .setContent(entity.getContent())
                .setTitle(entity.getTitle())
                .setCancelable(true)
                .setOnConfirmListener(new OnConfirmListener() {
                    @Override
                    public void onClick(View view, Dialog dialog) {
                        // Confirm opens the configured redirect and stores show_customer_service
                        // as false. Cancel only closes the dialog.
                        EcoUriHelper.open(context, entity.getRedirect_url());
                        ConfigStore.getInstance().putBoolean("show_customer_service", false);
                        dialog.dismiss();
                    }
                }).setOnCancelListener(new OnCancelListener() {
            @Override
            public void onClick(View view, Dialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 跳转其他平台，并延迟弹出提示弹窗
     * @param uri
     */
    public void handleToOtherPlat(String uri) {
        // A null parse result, for example from an empty payload, skips both the redirect and the
        // dialog.
        final JumpOtherPlatDo jumpOtherPlatDo = JSON.parseObject(parseParams(uri), JumpOtherPlatDo.class);
        if (jumpOtherPlatDo == null) {
            return;
        }

        // The redirect happens at once. The dialog follows only after delayhandleLogic finds a top
        // activity that is not an extra page.
        RedirectUtils.redirect(jumpOtherPlatDo.redirect_url);
        MarketingStatistics.getInstance().setRedirectUrl(jumpOtherPlatDo.redirect_url);

        // Runs on the main looper. The activity is looked up again at call time so the dialog
        // opens on the page that is showing then.
        delayhandleLogic(new DelayCallback() {
            @Override
            public void call() {
                Activity topActivity = getTopEcoActivity();
                if (topActivity != null) {
                    JumpOtherPlatDialog jumpDialog = new JumpOtherPlatDialog(topActivity);
                    jumpDialog.setData(jumpOtherPlatDo);
                    jumpDialog.show();
                }
            }
        });
    }

    /**
     * 跳转前先显示loading或提示，延迟后再跳转
     * @param uri
     */
    public void handleLoadToast(String uri) {
        // Same payload handling as handleToOtherPlat, but with a loading step before the final
        // open.
        final LoadingToastDo loadingToastDo = JSON.parseObject(parseParams(uri), LoadingToastDo.class);
        if (loadingToastDo == null) {
            return;
        }

        // RedirectUtils handles the URL immediately. The same URL is opened again through
        // EcoUriHelper after the delay below.
        RedirectUtils.redirect(loadingToastDo.redirect_url);
        MarketingStatistics.getInstance().setRedirectUrl(loadingToastDo.redirect_url);

        delayhandleLogic(new DelayCallback() {
            @Override
            public void call() {
                final Activity topActivity = getTopEcoActivity();
                float loadingSecond = loadingToastDo.loading_second;
                int delay;
                // Picks the delay: loading_second above 0 shows a loading dialog for that long,
                // for example 1.5 gives 1500 ms. Otherwise a non-empty loading_str gives a toast
                // and 1000 ms, and anything else gives 0 ms.
                if (loadingSecond > 0.0F) {
                    delay = (int) (loadingSecond * 1000.0F);
                    if (topActivity != null) {
                        ErrorDialogUtil.showLoading(topActivity, loadingToastDo.loading_str, null);
                    }
                } else if (!TextUtils.isEmpty(loadingToastDo.loading_str)) {
                    delay = 1000;
                    ToastUtil.show(AppContextHolder.getContext(), loadingToastDo.loading_str);
                } else {
                    delay = 0;
                }
                // A new Timer is used for each call. Its task runs on that Timer's own thread, not
                // the main looper.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Loading is dismissed only on the branch that showed it, using the
                        // activity captured above.
                        if (loadingToastDo.loading_second > 0.0F) {
                            ErrorDialogUtil.dismissLoading(topActivity);
                        }
                        EcoUriHelper.open(AppContextHolder.getContext(), loadingToastDo.redirect_url);
                    }
                }, delay);
            }
        });
    }

    /**
     * 金豆奖励，可延迟展示
     * @param uri
     * @param params
     */
    public void handleGoldBean(String uri, String params) {
        // Task fields come from the uri's "params" value first, with amounts and IDs defaulting to
        // 0.
        String bodyData = parseParams(uri);
        String taskPromotionId = JsonParseUtils.getString(bodyData, "task_promotion_id");
        int goldBeanAmount = JsonParseUtils.getInt(bodyData, "gold_bean_amount", 0);
        int taskId = JsonParseUtils.getInt(bodyData, "task_id", 0);
        boolean isNeedDelay = JsonParseUtils.getBoolean(bodyData, "is_need_delay", false);
        final String title = JsonParseUtils.getString(bodyData, "title");
        // Keeps the payload's own task_id before any fallback, so GoldenBeanHelper also sees the
        // original value.
        final int originTaskId = JsonParseUtils.getInt(bodyData, "task_id", 0);
        // uri里没有任务信息时，从params里取
        if (taskId == 0 && StringUtils.isEmpty(taskPromotionId) && !StringUtils.isEmpty(params)) {
            // Used only when the payload had no task_id and no promotion ID. Values then come from
            // the nested "params" object. Example: {"params":{"task_id":7,"gold_bean_amount":10}}
            // gives taskId 7 and amount 10, while originTaskId stays 0.
            try {
                JSONObject paramsObj = new JSONObject(params).getJSONObject("params");
                if (paramsObj != null && paramsObj.has("gold_bean_amount")) {
                    goldBeanAmount = paramsObj.getInt("gold_bean_amount");
                }
                if (paramsObj != null && paramsObj.has("task_id")) {
                    taskId = paramsObj.getInt("task_id");
                }
                if (paramsObj != null && paramsObj.has("task_promotion_id")) {
                    taskPromotionId = paramsObj.getString("task_promotion_id");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Logger.info("GoldBean", "taskPromotionId--->" + taskPromotionId + "--gold_bean_amount-->" + goldBeanAmount
                + "--task_id-->" + taskId + "====params==" + params);
        // With is_need_delay, the lookup waits 200 ms so the top activity is resolved after any
        // page change.
        if (isNeedDelay) {
            final int finalTaskId = taskId;
            final String finalTaskPromotionId = taskPromotionId;
            final int finalGoldBeanAmount = goldBeanAmount;
            // Final copies are needed so the runnable can capture the values chosen above.
            DelayTaskHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Activity topActivity = getTopEcoActivity();
                    Logger.info("GoldBean", "topActivity--->" + topActivity);
                    if (topActivity instanceof FragmentActivity) {
                        new GoldenBeanHelper((FragmentActivity) topActivity).requestTaskStatus(finalTaskId, finalTaskPromotionId,
                                finalGoldBeanAmount, originTaskId, title);
                    }
                }
            }, 200L);
        } else {
            // Without delay, the top activity is resolved now. Nothing happens unless it is a
            // FragmentActivity.
            Activity topActivity = getTopEcoActivity();
            Logger.info("GoldBean", "topActivity--->" + topActivity);
            if (topActivity instanceof FragmentActivity) {
                new GoldenBeanHelper((FragmentActivity) topActivity).requestTaskStatus(taskId, taskPromotionId,
                        goldBeanAmount, originTaskId, title);
            }
        }
    }


    /**
     * 设置标题栏右侧按钮
     * @param uri
     */
    public void handleShowTitleRightBtn(String uri){
        if (!TextUtils.isEmpty(uri)) {
            String params = parseParams(uri);
            try {
                if(!CommonUtil.isEmptyString(params)){
                    // The payload is mapped straight onto WebTitleModel by Gson. A malformed
                    // payload is logged and posts nothing.
                    WebTitleModel webTitleModel = new Gson().fromJson(params,WebTitleModel.class);
                    if(webTitleModel!=null){
                        EventBus.getDefault().post(new RightTitlesEvent(webTitleModel));
                    }
                }
            } catch (Exception e) {
                Logger.error("EcoProtocolHelper", e);
            }
        }
    }

    /**
     * 通知返现数据
     * @param uri
     */
    public void handleCashBackData(String uri){
        if (!TextUtils.isEmpty(uri)) {
            String params = parseParams(uri);
            try {
                if(!CommonUtil.isEmptyString(params)){
                    JSONObject bodyObj = new JSONObject(params);
                    // Both flags are read from the payload and posted together in one event.
                    boolean cashbackRecord = JsonParseUtils.getBoolean(bodyObj, "cashback_record");
                    boolean cashbackDelete = JsonParseUtils.getBoolean(bodyObj, "cashback_delete");
                    EventBus.getDefault().post(new CashBackEvent(cashbackRecord, cashbackDelete));
                    Logger.debug(TAG, "cashBack = " + cashbackRecord + cashbackDelete);
                }
            } catch (JSONException e) {
                Logger.exception("Exception", e);
            }
        }
    }

    private void delayhandleLogic(final DelayCallback callback) {
        int time;
        // Fixed 500 ms step, shared by the first attempt and each retry.
        time = 500;

        delayhandleLogic(time, callback);
    }

    // 顶部是辅助页面时继续延迟，否则在主线程回调
    private void delayhandleLogic(int time, final DelayCallback callback) {
        Logger.debug(TAG, "delayhandleLogic: time " );
        if (timer == null) {
            timer = new Timer();
        }
        // purge only clears cancelled tasks. Earlier pending tasks still fire, so overlapping
        // calls each run their own callback.
        timer.purge();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // While the top is an extra page, or there is no activity, another 500 ms check is
                // scheduled. This repeats until a regular page is on top.
                if (isAppExtraPage(getTopEcoActivity())) {
                    delayhandleLogic(callback);
                } else {
                    Logger.debug(TAG, "delayhandleLogic  run: call()" );
                    // The callback is moved from the Timer thread to the main looper because
                    // callers show dialogs.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.call();
                            }
                        }

                    });
                }
            }
        }, time);

    }


    /**
     * 获取签到数据的权限
     * @param uri
     */
    public void handleSignPermission(String uri){
        Logger.debug("GoldBeanSignDialog","/ebweb/getSignPermission");
        JSONObject json = new JSONObject();
        try {
            // Gathers the system notification state, the push switch from IEcoPushStub, the
            // calendar permission and the stored sign-calendar flag.
            boolean isOpenSystemAuth = NotificationsPermission.isEnabled(getContext());//系统侧通知权限是否已打开
            IEcoPushStub ecoPushStub = ProtocolInterpreter.getDefault().create(IEcoPushStub.class);
            boolean isOpenXiaoyouziAuth = ecoPushStub.isOpenPermissionSwitch(4);//小柚子推送开关是否已打开
            boolean isOpenSystemCalendar = PermissionManager.getInstance().hasPermission(getContext(), "android.permission.WRITE_CALENDAR");//日历权限是否已打开
            boolean isOpenSign = ConfigStore.getInstance().getBoolean("eco_open_sign_calendar", false);

            json.put("is_open_system_push", isOpenSystemAuth);
            json.put("is_open_xiaoyouzi_push", isOpenXiaoyouziAuth);
            // Always reported as true.
            json.put("is_open_sign_push",true);
            json.put("is_open_system_calendar", isOpenSystemCalendar);
            json.put("is_open_sign_calendar", isOpenSign);

        } catch (JSONException e) {
            Logger.exception("Exception", e);
        }
        // Sent even if a put failed, in which case the JSON holds only the keys added before the
        // failure.
        OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(), "/ebweb/getSignPermission", json.toString());
    }

    /**
     * 开启签到推送通知权限
     * @param uri
     */
    public void handleSignPushPermission(String uri){
        Logger.debug("GoldBeanSignDialog","/ebweb/setSignPushPermission");
        IEcoPushStub ecoPushStub = ProtocolInterpreter.getDefault().create(IEcoPushStub.class);
        boolean isOpenXiaoyouziAuth = ecoPushStub.isOpenPermissionSwitch(4);//小柚子推送开关是否已打开
        Logger.info("GoldBeanSignDialog","小柚子推送开关状态--->"+isOpenXiaoyouziAuth);
        // The switch is only ever turned on here. An already-enabled switch is left alone.
        if(!isOpenXiaoyouziAuth){
            ProtocolInterpreter.getDefault().create(IEcoPushStub.class).setPermissionSwitchStatusAndPost(4,true);
        }
    }

    /**
     * 开启签到日历通知权限
     * @param uri
     */
    public void handleSignCalendarPermission(String uri){
        Logger.debug("GoldBeanSignDialog","ebweb/setSignCalendarPermission");
        // Only stores the flag that handleSignPermission reports. No calendar permission is
        // requested here.
        ConfigStore.getInstance().putBoolean("eco_open_sign_calendar", true);
    }


    /**
     * 把当前页面的统计参数回传给H5
     * @param uri
     */
    public void handlefetchGaCommonEvent(String uri){
        try {
            String resultUrlParam = "";
            Activity activity = EcoProtocolHelper.getTopEcoActivity();
            // Only an EcoWebViewActivity on top supplies module parameters. Otherwise the reply is
            // "".
            if (activity instanceof EcoWebViewActivity) {
                resultUrlParam = JSON.toJSONString(((EcoWebViewActivity)activity).getPageHomeModuleParas());
            }
            Logger.log("eco/fetchGaParam--->"+resultUrlParam);
            // The fastjson string of the page parameters goes back as the reply to
            // "/eco/fetchGaParam".
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(), "/eco/fetchGaParam", resultUrlParam );
        } catch (Exception e) {
            Logger.error(this.getClass().getSimpleName(), e);
        }
    }

    /**
     * 上报H5异常
     * @param uri
     */
    public void handleReportException(String uri) {
        // fromweb defaults to true when absent.
        JSONObject bodyData = JsonParseUtils.parseJson(uri);
        boolean fromWeb = JsonParseUtils.getBoolean(bodyData, "fromweb", true);
        String name = JsonParseUtils.getStringValue(bodyData, "name");
        String reason = JsonParseUtils.getStringValue(bodyData, "reason");
        JsonParseUtils.getStringValue(bodyData, "userinfo");
        JsonParseUtils.getBoolean(bodyData, "needTrack");
        // Only name, reason and fromweb go into the report.
        ReportErrorDo reportErrorDo = new ReportErrorDo(name, reason, fromWeb);
        ReportManager.getInstance().reportError(reportErrorDo);
    }

    /**
     * 上报Flutter异常
     * @param uri
     */
    public void handleReportFlutterException(String uri) {
        // The raw uri is passed with a fresh FlutterReportThrowable.
        ReportManager.getInstance().reportFlutterException(uri, new FlutterReportThrowable());
    }

    /**
     * 主动通知H5刷新用户信息
     */
    public void noticeUserInfo(){
        H5userInfo userInfo = new H5userInfo();
        //登录信息
        H5userInfo.UserEntity user = new H5userInfo.UserEntity();
        //默认是未登录的
        int isLogin = 0;
        // 0 means logged out and 1 means logged in. The same flag decides every user field below.
        if (EcoUserManager.getInstance().isLogin()) {
            isLogin = 1;
        }
        user.setIs_login(isLogin);
        // A logged-out user is sent the default user ID, with an empty nickname and avatar.
        user.setUser_id(String.valueOf(isLogin != 0 ? EcoUserManager.getInstance().getUserId() : EcoUserManager.getInstance().getDefaultUserId()));
        user.setNick_name( isLogin != 0 ? EcoUserManager.getInstance().getNickName() : "");
        user.setAvtar( isLogin != 0 ? EcoUserManager.getInstance().getAvatar() : "");
        userInfo.setUser(user);

        //淘宝登录信息
        H5userInfo.TbUserEntity tbUser = new H5userInfo.TbUserEntity();
        //默认是未登录的
        int isTbLogin = 0;
        if (TbUserManager.getInstance().isLogin()) {
            isTbLogin = 1;
        }
        tbUser.setIs_login(isTbLogin);
        tbUser.setNick_name(isTbLogin != 0 ? TbUserManager.getInstance().getNickName() : "");
        // The Tb avatar comes from getUserInfo only when logged in. Otherwise it is "".
        tbUser.setAvtar(isTbLogin != 0 ? TbUserManager.getInstance().getUserInfo().avatarUrl:"");
        userInfo.setTb_user(tbUser);
        // Both user blocks are serialised with fastjson and sent as the reply to
        // "/ebweb/userinfo".
        String result = JSON.toJSONString(userInfo);
        Logger.info("ebweb","ebweb/userinfo---->"+result);
        OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(), "/ebweb/userinfo", result);

    }


    /**
     * 申请H5传入的权限
     * @param path
     */
    public void requestAppPermissions(String path, Object callback) {
        JSONObject bodyData = JsonParseUtils.parseJson(path);
        // The "permissions" array drives everything, and nothing happens when it is absent.
        JSONArray permissions = JsonParseUtils.getJSONArray(bodyData, "permissions");

        final Context context = getCurrentActivityOrContext();
        if(permissions != null) {
            // The array is sized to the input. Empty or unreadable entries are left null in place.
            final String[] permissionNames = new String[permissions.length()];
            for (int i = 0; i < permissions.length(); i++) {
                try {
                    String permission = permissions.getString(i);
                    if (!StringUtils.isEmpty(permission)) {
                        permissionNames[i] = permission;
                    }
                } catch (JSONException e) {
                    Logger.exception("Exception", e);

                }
            }

            final PermissionsModel result = new PermissionsModel();
            final List<PermissionsModel.PermissionItemModel> items = new ArrayList<>(permissionNames.length);

            final PermissionsModel.PermissionItemModel item = new PermissionsModel.PermissionItemModel();
            // Only the first entry decides the branch. "Notification" opens the app's notification
            // settings and sends no reply.
            if("Notification".equals( permissionNames[0])) {
                NotificationsPermission.openSettings(context, context.getString(R.string.app_name));
            } else if(context instanceof Activity) {
                // On API 23 and above, an overlay request without the grant opens the overlay
                // settings with request code 10101 and returns.
                if("android.permission.SYSTEM_ALERT_WINDOW".equals(permissionNames[0]) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(getCurrentActivityOrContext())) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        ((Activity) context).startActivityForResult(intent, 10101);
                        return;
                    }
                }

                // Checks every requested name. Any missing grant triggers the system request for
                // all of them.
                boolean hasPermission = PermissionManager.getInstance().hasPermissions(context, permissionNames);
                Logger.debug(TAG, "requestPermission hasPermission = " + hasPermission);
                if(!hasPermission) {
                    PermissionManager.getInstance().requestPermissions((Activity)context, permissionNames, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // On grant, only the first permission name is reported, with status
                            // true, as a listener event on "/update/permission".
                            item.name = permissionNames[0];
                            item.status = true;
                            items.add(item);
                            result.res = items;
                            String permisonResultJson = new Gson().toJson(result);
                            OblaTiaJSBridgeUtil.getInstance().dispatchListener(getWebView(), "/update/permission", permisonResultJson);
                        }

                        @Override
                        public void onDenied(String permissionName) {
                            // Denial and an already-granted state both end in
                            // ProxyUtils.onPermissionChecked with the same context.
                            ProxyUtils.onPermissionChecked(context);
                        }
                    });
                } else {
                    ProxyUtils.onPermissionChecked(context);
                }
            }
        }
    }
}
