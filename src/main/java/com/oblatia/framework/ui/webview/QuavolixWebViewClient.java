/*
 * Connects one web view to the app's loading UI, statistics, routing, downloads and resource
 * cache. onPageStarted and onPageFinished send one start/end page-load statistics pair, report
 * page exit and enter events, inject bridge scripts and switch between the loading view and the
 * web view. shouldOverrideUrlLoading sends each navigation to APK download handling, the app
 * router, the older protocol handler, share handling or schema rules before it falls back to the
 * base client. interceptRequest tries a statistics hook, then local module files, then the web
 * cache. Flags such as isError, startLoadStatistics and setUrls are shared across these callbacks,
 * so their order (start, override, finish or error) shapes each result.
 */
package com.oblatia.framework.ui.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.download.DownloadExtra;
import com.oblatia.framework.download.DownloadListener;
import com.oblatia.framework.download.DownloadTask;
import com.oblatia.framework.download.DownloadTaskManager;
import com.oblatia.framework.http.HttpHostManager;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.statistics.StatisticsManager;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.event.WebViewStatisticsEvent;
import com.oblatia.framework.ui.event.WebViewStatisticsType;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.gray.WebShareUrlHelper;
import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.framework.ui.protocol.StatisticsFactory;
import com.oblatia.framework.ui.statusbar.StatusBarHelper;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.watch.UIPageWatcherController;
import com.oblatia.framework.ui.webview.cache.WebCacheHelper;
import com.oblatia.framework.ui.webview.cache.WebViewCacheManager;
import com.oblatia.framework.ui.webview.module.WebModuleUtils;
import com.oblatia.framework.ui.webview.preload.PrefetchResourcesTool;
import com.oblatia.framework.ui.webview.protocol.OldWebViewProtocol;
import com.oblatia.framework.ui.webview.protocol.model.AdPageLoadStatistics;
import com.oblatia.framework.ui.webview.protocol.model.PageLoadStatistics;
import com.oblatia.framework.ui.webview.util.WebViewUrlUitl;
import com.oblatia.framework.ui.webview.webmodule.WebModule;
import com.oblatia.framework.ui.widgets.dialog.MessageDialog;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshLinearlayoutView;
import com.oblatia.framework.util.FileProviderUtil;
import com.oblatia.sdk.common.taskold.AsyncTaskHelper;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetworkUtil;
import com.oblatia.sdk.core.StringUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扩展的webviewclient
 */
public class QuavolixWebViewClient extends WebViewClient {
    private static final String TAG = "webview-QuavolixWebViewClient";
    private int mCount = 0;
    /**
     * Host activity, used for dialogs, toasts, routing, asset reads and the schema manager; it is
     * public and is read as-is by every callback.
     */
    public Activity mContext;
    private WebView mWebview;
    /**
     * Set true by onReceivedError and passed to WebViewLoadingViewManager. onPageFinished clears
     * it at once or after one second, depending on a remote switch; setIsError can also change it
     * from outside.
     */
    public boolean isError = false;
    /**
     * Returned by getCurrentUrl, which falls back to the web view's own URL while this is empty.
     */
    public String mCurrentUrl;
    /**
     * Taken from WebViewController's cache switch at construction. canInterceptRequest turns it
     * off for the rest of this client's life once a URL carries imycache_off or is on the ignore
     * list; only setCacheEnable turns it back on.
     */
    private boolean isCacheEnable = true;
    private LoadingView mLoadingView;
    private Fragment mFragment;
    private PullToRefreshLinearlayoutView mPullRefreshView;
    private TextView tvTitle;
    private TextView mRightTv;
    private ImageView ivLeftClose;
    private ImageView ivRightMore;
    private boolean bShowShare;    // 标识是否有分享
    /**
     * URLs seen during the tracked load, in insertion order. Duplicates keep their first position,
     * and the last element becomes landing_url in the end event.
     */
    private Set<String> setUrls = new LinkedHashSet<>();
    /**
     * Reported as status 1 while true and as 0 once onReceivedError has set it false.
     */
    private boolean loadSuccess = true;
    /**
     * True means no start event has been sent yet. onPageStarted sends the start event and clears
     * it; onPageFinished sends the end event only while it is false, then sets it back to true.
     */
    private boolean startLoadStatistics = true;
    /**
     * One-shot request that doUpdateVisitedHistory consumes on the next history update.
     */
    private boolean needClearHistory = false;
    private boolean isNotFinishWithPromptDialog;
    private boolean isNotPromptWithAllowDownload;  // 非WIFI下，url处于下载状态时不弹提示直接下载
    private boolean isShowWaitDownload;   // 配合isNotFinishWithPromptDialog，等待下载开始后再下载
    private WebApkDownloadController mWebApkDownloadController;
    private boolean isShowMore;
    private boolean mHideDownloadUI = false;
    private DownloadListener mDownloadListener;
    /**
     * Passed unchanged to the download manager with every download this client starts.
     */
    private String mDownloadKey = "";
    /**
     * Maps a page resource URL to the local file path found for it. ConcurrentHashMap rejects null
     * values, which is why a null lookup result is never stored.
     */
    private Map<String, String> mModuleCacheMap = new ConcurrentHashMap<>();
    private boolean isFromWebPureProtocol = false;
    /**
     * When true, interceptRequest uses the cache path even when no web module is in use.
     */
    private boolean isForceNeedHandleInterceptRequest = false;
    private boolean isForceLoadJs;//是否强制加载meiyou 的bridge
    /**
     * Last URL reported as entered by onPageFinished. It starts empty and is seeded from
     * firstJumpUrl on the second finish.
     */
    private String jumpUrl = "";
    private String firstJumpUrl = "";//首跳地址
    /**
     * When true, a cache miss in handleInterceptRequest does not download the resource, and the
     * request goes to the base client.
     */
    private boolean isSkipCacheIfNotHit = false;
    private boolean isShowLoadingViewIfNoNetwork = true;
    private boolean isHandleLoadingView = true;
    private WebModule mWebModule;
    private WebViewSchemaManager webViewSchemaManager;
    private WebViewParamsExtra webViewParamsExtra;
    private boolean isShowHeaderHost;//是否需要显示来自第三方提供
    /**
     * A non-null value turns on page-load statistics. It is set to null after the end event, so
     * each client reports at most one start/end pair.
     */
    private PageLoadStatistics pageLoad;
    /**
     * Ad statistics settings. Its openBridge value decides whether bridge scripts skip the host
     * check, and it is passed to the statistics hook on each request and resource load.
     */
    private AdPageLoadStatistics adpageLoad;
    /**
     * Passed to the statistics hook. When there is no ad statistics object, the value 1 lets
     * bridge scripts load without the host check in isUrlCanLoadJs.
     */
    private int embedJsCode;


    /**
     * Simplest client, with no loading view, pull-refresh view or title. Callbacks check each of
     * these views for null, so they only skip the view switching.
     */
    public QuavolixWebViewClient(Activity context, WebView webview) {
        mContext = context;
        mWebview = webview;
        startLoadStatistics = true;
        isCacheEnable = WebViewController.getInstance().isOpenCache();
        webViewSchemaManager = new WebViewSchemaManager();
    }

    /**
     * Page origin set by the caller. It decides own-host versus third-party handling for caching
     * and bridge injection, is recorded on downloads and is passed to schema rules.
     * canInterceptRequest treats null as an empty string, and isUrlCanLoadJs lets scripts load
     * when it is null.
     */
    private String mOriginUrl;
    public String getOriginUrl() {
        return mOriginUrl;
    }

    public void setOriginUrl(String url) {
        mOriginUrl = url;
    }

    public void setWebApkDownloadController(WebApkDownloadController controller) {
        mWebApkDownloadController = controller;
    }

    /**
     * Receives the back/forward availability on every page finish, when set.
     */
    private WebViewBottomBarController mWebViewBottomBarController = null;

    public void setWebViewBottomBarController(WebViewBottomBarController controller) {
        mWebViewBottomBarController = controller;
    }

    /**
     * Same as the first constructor, plus a loading view whose visibility onPageFinished and
     * onReceivedError read to decide whether the web view is shown.
     */
    public QuavolixWebViewClient(Activity context, WebView webview, LoadingView loadingView) {
        mContext = context;
        mWebview = webview;
        mLoadingView = loadingView;
        isCacheEnable = WebViewController.getInstance().isOpenCache();
        webViewSchemaManager = new WebViewSchemaManager();
    }

    /**
     * Base for the longer constructors, which chain here and then add their statistics arguments.
     */
    public QuavolixWebViewClient(Activity context, WebView webview, LoadingView loadingView, PullToRefreshLinearlayoutView pullRefreshView, TextView mTvTitle) {
        mContext = context;
        mWebview = webview;
        mLoadingView = loadingView;
        mPullRefreshView = pullRefreshView;
        tvTitle = mTvTitle;
        isCacheEnable = WebViewController.getInstance().isOpenCache();
        webViewSchemaManager = new WebViewSchemaManager();
    }

    /**
     * Adds page-load statistics; the start event is sent by the first onPageStarted with a
     * non-empty URL.
     */
    public QuavolixWebViewClient(Activity context, WebView webview, LoadingView loadingView, PullToRefreshLinearlayoutView pullRefreshView, TextView mTvTitle, PageLoadStatistics load) {
        this(context, webview, loadingView, pullRefreshView, mTvTitle);
        pageLoad = load;
    }

    /**
     * Adds ad statistics, which reach the statistics hook and the bridge-loading gate in isLoadJs.
     */
    public QuavolixWebViewClient(Activity context, WebView webview, LoadingView loadingView, PullToRefreshLinearlayoutView pullRefreshView, TextView mTvTitle, PageLoadStatistics load, AdPageLoadStatistics adpageLoad) {
        this(context, webview, loadingView, pullRefreshView, mTvTitle);
        this.pageLoad = load;
        this.adpageLoad = adpageLoad;
    }

    /**
     * Only forwarded to the statistics hook in interceptRequest and onLoadResource.
     */
    private String specialJsEmbedUrl;

    /**
     * Adds embedJsCode; with no ad statistics, 1 makes isLoadJs return false so bridge scripts are
     * injected on any host.
     */
    public QuavolixWebViewClient(Activity context, WebView webview, LoadingView loadingView, PullToRefreshLinearlayoutView pullRefreshView, TextView mTvTitle, PageLoadStatistics load, AdPageLoadStatistics adpageLoad, int embedJsCode) {
        this(context, webview, loadingView, pullRefreshView, mTvTitle);
        this.pageLoad = load;
        this.adpageLoad = adpageLoad;
        this.embedJsCode = embedJsCode;
    }

    /**
     * Fullest constructor; each extra argument is only stored for later hooks.
     */
    public QuavolixWebViewClient(Activity context, WebView webview, LoadingView loadingView, PullToRefreshLinearlayoutView pullRefreshView, TextView mTvTitle, PageLoadStatistics load, AdPageLoadStatistics adpageLoad, int embedJsCode, String specialJsEmbedUrl) {
        this(context, webview, loadingView, pullRefreshView, mTvTitle);
        this.pageLoad = load;
        this.adpageLoad = adpageLoad;
        this.embedJsCode = embedJsCode;
        this.specialJsEmbedUrl = specialJsEmbedUrl;
    }

    /**
     * Builds a one-element JSON array with type "end", status 1 or 0 from loadSuccess, the URL
     * routes and the landing URL, then posts it as a PAGE_LOAD event. A JSONException is
     * swallowed, so a partly filled object is still posted. Example: routes a, b, a give
     * url_routes [a, b] and landing_url b.
     */
    private void endPageLoadStatistics() {
        if (pageLoad != null) {
            int status = loadSuccess ? 1 : 0;
            JSONArray dataArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            String lastUrl = null;
            try {
                jsonObject.put("position", pageLoad.position);
                jsonObject.put("ordinal", pageLoad.ordinal);
                jsonObject.put("plan_id", pageLoad.planid);
                jsonObject.put("extraparam", pageLoad.getExtraParam());
                jsonObject.put("status", status);
                jsonObject.put("type", "end");
                JSONArray jsonArray = new JSONArray();
                // After the loop lastUrl holds the last element of the set; an empty set leaves it
                // null, so landing_url is left out.
                Iterator<String> iterator = setUrls.iterator();
                while (iterator.hasNext()) {
                    lastUrl = iterator.next();
                    jsonArray.put(lastUrl);
                }
                if (lastUrl != null) {
                    jsonObject.put("landing_url", lastUrl);
                }
                jsonObject.put("url_routes", jsonArray);
            } catch (JSONException e) {
            }
            dataArray.put(jsonObject);
            EventBus.getDefault().post(new WebViewStatisticsEvent(WebViewStatisticsType.PAGE_LOAD, dataArray.toString()));
        }
    }

    /**
     * Start event: the same identifying fields as the end event, with type "start" and the first
     * started URL, but no status or routes; it is skipped when there is no pageLoad or the URL is
     * empty.
     */
    private void startPageLoadStatistics(String lastUrl) {
        if (pageLoad == null || TextUtils.isEmpty(lastUrl)) return;
        JSONArray dataArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("position", pageLoad.position);
            jsonObject.put("ordinal", pageLoad.ordinal);
            jsonObject.put("plan_id", pageLoad.planid);
            jsonObject.put("extraparam", pageLoad.getExtraParam());
            jsonObject.put("type", "start");
            jsonObject.put("landing_url", lastUrl);
        } catch (JSONException e) {
        }
        dataArray.put(jsonObject);
        EventBus.getDefault().post(new WebViewStatisticsEvent(WebViewStatisticsType.PAGE_LOAD, dataArray.toString()));
    }

    /**
     * True means the URL must not be served from or downloaded into the cache. That covers an
     * empty URL, one with no scheme, imycache_off, an ajax=1 query, POST, an X-Requested-With
     * header, and media URLs. With a null request the method and header checks are skipped, which
     * is how regainInWhenNews calls it.
     */
    public static boolean isRejectUrl(String urlString, WebResourceRequest request) {
        if (TextUtils.isEmpty(urlString) || Uri.parse(urlString).getScheme() == null) {
            return true;
        }

        if (urlString.contains("imycache_off")) {
            return true;
        }
        Uri uri = Uri.parse(urlString);
        Map<String, String> paramMap = WebViewUrlUitl.getParamMapByUri(uri);

        if (paramMap.get("ajax") != null) {
            // Only a value that parses to exactly 1 rejects; for example ajax=2 falls through to
            // the later checks.
            int ajax = StringUtils.parseInt(paramMap.get("ajax"));
            if (ajax == 1) {
                return true;
            }
        }

        if (request != null && request.getMethod().equalsIgnoreCase("post")) {
            return true;
        }

        if (request != null && request.getRequestHeaders().get("X-Requested-With") != null) { //AJAX Request

            return true;
        }

        if (WebViewUrlUitl.isMediaUrl(urlString)) {
            return true;
        }
        return false;

    }

    /**
     * Gate for cache interception. It returns false when caching is off, for relative "./" paths,
     * non-GET requests, ignore-listed URLs, rejected URLs and non-resource URLs. When the origin
     * is a third-party host, it also returns false unless the prefetch tool allows that resource.
     * Any exception gives false, so the base client then loads the request.
     */
    public boolean canInterceptRequest(String urlString, WebResourceRequest request) {
        try {
            if (!isCacheEnable) {
                return false;
            }
            // This switches caching off for all later requests through this client, not just this
            // one.
            if (urlString.contains("imycache_off")) {
                isCacheEnable = false;
                return false;
            }

            if (urlString.startsWith("./")) {
                // 拒绝拦截
                return false;
            }

            if (request != null && !request.getMethod().equalsIgnoreCase("get")) {
                //非GET请求，不予处理
                return false;
            }

            // Like imycache_off, a hit on the ignore list disables caching for every later
            // request.
            if (WebViewController.getInstance().isInIgnoreCacheList(urlString)) {
                isCacheEnable = false;
                return false;
            }

            if (isRejectUrl(urlString, request)) {
                return false;
            }

            if (!WebViewUrlUitl.isResUrl(urlString)) {//不是资源文件，不予处理
                return false;
            }

            // A null origin becomes an empty string before the host check and the prefetch lookup.
            String originUrl = mOriginUrl == null ? "" : mOriginUrl;
            boolean isThirdUrl = !HttpHostManager.getInstance().isOwnHost(originUrl);
            boolean needIntercept = PrefetchResourcesTool.getInstance().canInterceptRequest(originUrl, urlString);

            LogUtils.info(TAG, "canInterceptRequest  isThirdUrl : " + isThirdUrl + " , needIntercept : " + needIntercept + " , url : " + urlString);
            // Example: origin on a third-party host and a script not known to the prefetch tool
            // gives false; the same script under an own-host origin gives true.
            if (isThirdUrl && !needIntercept) {// 如果是第三方页面，只能处理特定的资源文件
                return false;
            }

            if (urlString.contains("imycache_on")) {//有此参数时，必定拦截
                return true;
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A non-empty stored URL takes priority; otherwise the web view's live URL is read, and null
     * comes back when both are missing.
     */
    public String getCurrentUrl(WebView webview) {
        if (StringUtils.isEmpty(mCurrentUrl) && webview != null) {
            return webview.getUrl();
        }
        return mCurrentUrl;
    }

    /**
     * Falls back to the web view's original URL when no origin was set. An exception gives false,
     * which lets the navigation continue.
     */
    public boolean ifHitSchemaRule(String url) {
        try {
            if (webViewSchemaManager != null) {
                String originUrl = mOriginUrl == null ? mWebview.getOriginalUrl() : mOriginUrl;
                return webViewSchemaManager.ifHitSchemaRule(mContext, url, originUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Forwards the flag to the schema manager that ifHitSchemaRule consults.
     */
    public void setIsFrequencyController(boolean isFrequencyController) {
        webViewSchemaManager.setIsFrequencyController(isFrequencyController);
    }

    /**
     * Subclass hook; returning false stops onPageFinished from asking the web module to load its
     * API data.
     */
    protected boolean needLoadApi() {
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // Shows the page's host in the pull-to-refresh label, for example "此网页由m.example.com提供".
        if (isShowHeaderHost && mPullRefreshView != null && StringUtils.isNotEmpty(url)) {
            Uri uri = Uri.parse(url);
            mPullRefreshView.setPullLabel(String.format("此网页由%s提供",uri.getHost()));
        }

        // Only the first started URL triggers the start event, but every started URL joins the
        // route set.
        if (pageLoad != null && !TextUtils.isEmpty(url)) {
            if (startLoadStatistics) {
                startLoadStatistics = false;
                startPageLoadStatistics(url);
            }
            setUrls.add(url);
        }
        // Statistics above run before this check, so they are recorded even when the monitoring
        // script is withheld from a third-party page.
        if (isLoadJs() && !isUrlCanLoadJs()){
            return;
        }
        LogUtils.debug(TAG, "onPageStarted loadApmJs");
        loadApmJs();

    }

    public void setWebViewParamsExtra(WebViewParamsExtra webViewParamsExtra) {
        this.webViewParamsExtra = webViewParamsExtra;
    }

    public WebViewParamsExtra getWebViewParamsExtra() {
        return webViewParamsExtra;
    }


    /**
     * Runs in a fixed order: exit/enter reporting, bottom bar state, module API loading, focus,
     * fragment EventBus registration, history events, end statistics, then loading-view and
     * visibility handling, the error reset, the share button and bridge injection. Each block
     * catches its own exceptions, so a failure in one block does not stop the later ones.
     */
    @Override
    public void onPageFinished(WebView webView, String currentUrl) {
        super.onPageFinished(webView, currentUrl);
        //射线埋点 开始
        try {
            LogUtils.debug(TAG, "==>onPageFinished currentUrl:" + currentUrl);
            // The first finish only records the first jump URL and reports nothing.
            // WebViewActivity supplies its start URL, while other hosts use the finished URL.
            if (StringUtils.isEmpty(firstJumpUrl)) {
                //设置首跳地址
                if (mContext != null && mContext instanceof WebViewActivity) {
                    LogUtils.debug(TAG, "==>onPageFinished 是WebViewActivity");
                    firstJumpUrl = ((WebViewActivity) mContext).getStartUrl();
                } else {
                    LogUtils.warn(TAG, "==>onPageFinished 不是WebViewActivity");
                    firstJumpUrl = currentUrl;
                }

            } else {
                if (StringUtils.isEmpty(jumpUrl)) {
                    jumpUrl = firstJumpUrl;
                }
                try {
                    if (!currentUrl.equalsIgnoreCase(jumpUrl) && !currentUrl.contains(jumpUrl)) {
                        Activity topContext = ActivityStackManager.getInstance().getActivityStack().getTopActivity();
                        Map<String, Object> gaExtra = null;
                        if (topContext instanceof VelmefenActivity) {
                            gaExtra = ((VelmefenActivity) topContext).buildGaExtra();
                        }
                        // The page type and extra fields come from whatever activity is on top of
                        // the stack, not necessarily the activity that owns this web view.
                        int page_type = UIPageWatcherController.INSTANCE.getPageType(topContext);

                        // 上一个退出
                        Map<String, Object> maps = new HashMap<String, Object>();
                        if (gaExtra != null) {
                            maps.putAll(gaExtra);
                        }
                        maps.put("code", "4");
                        maps.put("url", jumpUrl);
                        maps.put("page", "" + topContext.getClass().getSimpleName());
                        maps.put("maintab", UIPageWatcherController.INSTANCE.getMainTab());
                        maps.put("isPopped", 0);
                        maps.put("page_type", page_type);
                        maps.put("enter_type", 0);
                        StatisticsManager.getInstance(AppContextHolder.getContext()).report(maps);
                        LogUtils.debug(TAG, " lastUrl退出:" + jumpUrl);

                        // 进入
                        Map<String, Object> maps2 = new HashMap<String, Object>();
                        if (gaExtra != null) {
                            maps2.putAll(gaExtra);
                        }
                        maps2.put("code", "3");
                        maps2.put("url", currentUrl);
                        maps2.put("page", "" + topContext.getClass().getSimpleName());
                        maps2.put("maintab", UIPageWatcherController.INSTANCE.getMainTab());
                        maps2.put("isPopped", 0);
                        maps2.put("page_type", page_type);
                        maps2.put("enter_type", 0);
                        StatisticsManager.getInstance(AppContextHolder.getContext()).report(maps2);
                        LogUtils.debug(TAG, " url进入:" + currentUrl);
                        jumpUrl = currentUrl;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //射线埋点 结束
        if (mWebViewBottomBarController != null && webView != null) {
            mWebViewBottomBarController.updateBottomBarState(webView.canGoBack(), webView.canGoForward());
        }
        LogUtils.debug(TAG, "onPageFinished");
        WebViewController.isFirstTimeUseX5 = false;
        if (mWebview instanceof CustomWebView) {
            ((CustomWebView) mWebview).setOnPageFinish(true);
        }

        boolean apiHasData = false;
        boolean isUseModule = false;
        // Module pages get their API data loaded only after the template has finished loading.
        if (mWebModule != null && needLoadApi()) {
            LogUtils.debug(TAG, "onPageFinished 后执行loadApi进行渲染 WebModule loadApiWhenPageFinish");
            mWebModule.loadApiWhenPageFinish(mWebview);
        }

        mWebview.requestFocus();
        //==========  添加Fragment 栈相关内容
        if (mFragment != null) {
            if (!EventBus.getDefault().isRegistered(mFragment)) {
                EventBus.getDefault().register(mFragment);
            }
        }
        // Event 9 is posted when back history exists, otherwise 10; event 103 follows on every
        // finish.
        if (mWebview.canGoBack()) {
            EventBus.getDefault().post(new WebViewEvent(9));
        } else {
            EventBus.getDefault().post(new WebViewEvent(10));
        }
        EventBus.getDefault().post(new WebViewEvent(103));

        // The end event is only sent when a start event went out; the statistics object is then
        // dropped, which ends tracking for this client.
        if (pageLoad != null) {
            if (!startLoadStatistics) {
                setUrls.add(currentUrl);
                endPageLoadStatistics();
                pageLoad = null;
                startLoadStatistics = true;
                setUrls.clear();
            }
        }

        //==========  添加Fragment  结束
        try {
            LogUtils.debug(TAG, "onPageFinished isError:" + isError);
            if (mWebModule != null) {
                isUseModule = mWebModule.isUseModule();
                apiHasData = mWebModule.getApiModule().hasData;
            }
            LogUtils.debug(TAG, "onPageFinished apiHasData " + apiHasData);
            LogUtils.debug(TAG, "onPageFinished isUseModule " + (isUseModule && apiHasData));
            LogUtils.debug(TAG, "onPageFinished isFromWebPureProtocol " + isFromWebPureProtocol);
            // When no module is used or the module API has no data, the loading view is hidden
            // (except for the pure protocol) and WebViewLoadingViewManager decides what to show
            // from isError and network state. When the module already has data, the loading view
            // is only hidden.
            if (!isUseModule || !apiHasData) {
                if (!isFromWebPureProtocol && mLoadingView != null) {
                    mLoadingView.hide();
                    LogUtils.debug(TAG, "onPageFinished 隐藏loadingView");
                }
                LogUtils.debug(TAG, "onPageFinished WebViewLoadingViewManager handle");
                LogUtils.debug(TAG, "onPageFinished isHandleLoadingView:" + isHandleLoadingView());
                WebViewLoadingViewManager.getInstance().handle(mContext, isHandleLoadingView(), isShowLoadingViewIfNoNetwork(), isError, mLoadingView, currentUrl);
            } else {
                if (!isFromWebPureProtocol && mLoadingView != null) {
                    mLoadingView.hide();
                    LogUtils.debug(TAG, "onPageFinished 隐藏loadingView2");
                }

            }

            if (StatusBarHelper.INSTANCE.isDarkStatusBar() && !isError && getIvLeftClose() != null) {//黑色状态栏不需要左上角关闭按钮
                getIvLeftClose().setVisibility(View.GONE);
            }

            // Keeps the web view and the loading view mutually exclusive: the web view is shown
            // only while the loading view is not visible. Without a loading view, visibility is
            // left as it is.
            if (mLoadingView != null && mLoadingView.getVisibility() != View.VISIBLE) {
                LogUtils.debug(TAG, "onPageFinished 因为loadingview没有显示，所以显示webview");
                if (mWebview != null) {
                    mWebview.setVisibility(View.VISIBLE);
                }
                if (mPullRefreshView != null) {
                    mPullRefreshView.setVisibility(View.VISIBLE);
                }
            } else if (mLoadingView != null) {
                if (mWebview != null) {
                    LogUtils.debug(TAG, "onPageFinished 因为loadingview正在显示，所以隐藏webview");
                    mWebview.setVisibility(View.GONE);
                }
                if (mPullRefreshView != null) {
                    mPullRefreshView.setVisibility(View.GONE);
                }
            }
            if (isError) {//如果网络请求失败,设置标志为false,模拟浏览器网络环境,避免用户点击刷新按钮无反应情况
                if (DoorHelper.getStatus(AppContextHolder.getContext(), "disableWebViewErrorOpt")) {
                    isError = false;
                } else {
                    // The Handler is bound to the calling thread's looper, so isError goes back to
                    // false one second later on that same thread.
                    final Handler handler = new Handler();
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            isError = false;
                        }
                    };
                    handler.postDelayed(runnable, 1000);
                }

            }


            // Share and shareable URLs show the right share view; any other URL is passed to
            // checkUrl instead.
            if (WebShareUrlHelper.isShareUrl(currentUrl)) {
                updateRightShareTv(View.VISIBLE);
            } else if (WebShareUrlHelper.isShareableUrl(currentUrl)) {
                updateRightShareTv(View.VISIBLE);
            } else {
                WebShareUrlHelper.checkUrl(currentUrl);
            }

            // about:blank pages get no bridge scripts.
            if (!currentUrl.contains("about:blank")) {
                loadJs();
            }
            if (mWebview != null) {
                LogUtils.debug(TAG, "webview是否显示:" + (mWebview.getVisibility() == View.VISIBLE) + " hashcode:" + mWebview.hashCode());
            }
            if (mPullRefreshView != null) {
                LogUtils.debug(TAG, "mPullRefreshView是否显示:" + (mPullRefreshView.getVisibility() == View.VISIBLE) + " hashcode:" + mPullRefreshView.hashCode());
            }
            LogUtils.debug(TAG, "loadingview是否显示:" + (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Injects scripts in three steps: the monitoring script, an inline snippet, and then the asset
     * bridge.js read through AsyncTaskHelper and run in onFinish. After the asset runs, a pending
     * onPageShow is sent to a WebViewFragment host and its more button is enabled. The same host
     * check as in onPageStarted blocks all of this.
     */
    private void loadJs() {
        try {
            if (isLoadJs() && !isUrlCanLoadJs()){
                return;
            }
            LogUtils.debug(TAG, "onPageFinished loadApmJs");

            loadApmJs();

            // Marks the page with hasQuavoLixURIBridge and defines runURIAction, which wraps a
            // path and params into one JSON string for the native callURIBridge. The appended
            // script element itself has no content.
            String js = "var script = document.createElement('script');";
            js += "script.type = 'text/javascript';";
            js += "window.hasQuavoLixURIBridge = 1;";
            js += "function runURIAction(path, params) { var data = new Object(); data['path'] = path; data['params'] = params; tlsj.callURIBridge(JSON.stringify(data)); };";
            js += "document.body && document.body.appendChild(script);";
            mWebview.evaluateJavascript("javascript:"+js,null);
            String jsLoadApm = "javascript:window.isAndroid=1;";
            mWebview.evaluateJavascript(jsLoadApm,null);
            AsyncTaskHelper.submit(mContext, "", new AsyncTaskHelper.TaskCallback() {
                @Override
                public Object onExcute() {
                    String js = FileUtils.readAssetFile(mContext.getApplicationContext(), "bridge.js");
                    // An empty read is only logged here; onFinish then skips injection.
                    if (StringUtils.isEmpty(js)) {
                        LogUtils.debug(TAG, "没有获取到asset  JS内容");
                    }
                    return js;
                }

                @Override
                public void onFinish(Object o) {
                    String js = (String) o;
                    if (!StringUtils.isEmpty(js)) {
                        LogUtils.info(TAG, "开始加载JSSDK JS");
                        String js2 = "javascript:" + js;
                        mWebview.evaluateJavascript(js2,null);
                        if (mFragment != null && mFragment instanceof WebViewFragment) {
                            WebViewFragment fragment = (WebViewFragment) mFragment;
                            // The pending onPageShow is sent once, after the bridge exists to
                            // receive it, and the flag is cleared so later finishes don't repeat
                            // it.
                            if (fragment.isPageShowEventNoSend) {
                                OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebview, "onPageShow", "");
                                fragment.isPageShowEventNoSend = false;
                            }
                            fragment.setMoreButtonEnabled(true);
                        }
                    } else {
                        LogUtils.info(TAG, "发送异常了，获取js为空");
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to the controller, which injects the monitoring script into this web view.
     */
    private void loadApmJs(){

        WebViewController.getInstance().handleLoadApmJs(mWebview);


    }

    private void pageShareStatistics(String URL) {
        if (pageLoad == null) return;
        try {
            Uri uri = Uri.parse(URL);
            Map<String, String> paramMap = WebViewUrlUitl.getParamMap(uri);
            String paramString = paramMap.get("params");
            if (paramString != null) {
                JSONObject jsonObject = new JSONObject(paramString);
                if (!jsonObject.has("type")) {
                    return;
                }
                int type = jsonObject.getInt("type");
                if (type != 0) {
                    return;
                }
                String fromURL = jsonObject.getString("fromURL");
                if (TextUtils.isEmpty(fromURL)) {
                    return;
                }
                WebViewFragment.pageShareStatistics(pageLoad, fromURL);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returning true consumes the URL. The checks run in order: about:blank, blacklist, any ".apk"
     * URL, the app router, the older protocol handler (a false result consumes the URL), share
     * URLs, then schema rules. Anything left, or any exception, goes to the base client.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Added before any check, so the routes also include URLs that end up consumed.
        if (pageLoad != null) {
            setUrls.add(url);
        }
        try {
            if (url.contains("about:blank")) return true;
            setCurrentUrl(url);
            LogUtils.debug(TAG, "---->shouldOverrideUrlLoading:" + url);
            WebViewManager webViewManager = WebViewController.getInstance().getWebViewManager();
            if (webViewManager != null && webViewManager.isInBlackList(url)) {
                return true;
            }
            // apk下载，两种情况，1. 按钮下载下来了是apk，2.业务方调用网页url，如直接下载一个app。 请注意不要有一个可以点击的非下载链接，带有apk字符串
            if (url.contains(".apk")) {
                LogUtils.debug(TAG, "shouldOverrideUrlLoading handleWifiDownload URL:" + url);
                handleWifiDownload(url);
                return true;
            }

            try {
                if (DilutionRouter.getInstance().handle(url)) {//执行业务方中定义的路由
                    pageShareStatistics(url);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 特殊处理：并非所有的跳转都可以进行拦截请求
            OldWebViewProtocol protocol = new OldWebViewProtocol(mContext, mWebview, mLoadingView, mPullRefreshView, tvTitle, mOriginUrl);
            // A false result from the older protocol means the URL must not load, so it is
            // consumed below.
            boolean isHandle = protocol.handleShouldOverrideUrl(mContext, url);

            if (!isHandle) {
                LogUtils.info(TAG, "---->shouldOverrideUrlLoading：" + isHandle);
                return true;
            }
            //====阿里分享=======///
            if (!TextUtils.isEmpty(url) && url.contains("meiyouecoshare:///")) {
                try {
                    String temURL = URLDecoder.decode(url, "UTF-8");
                    WebViewDO webViewDO = new WebViewDO();
                    webViewDO.setUrl(view.getUrl());
                    webViewDO.setObject(EcoAliTaejs.addItemIdAndOther(temURL, view.getUrl()));
                    WebViewListener listener = WebViewController.getInstance().getWebViewListener();
                    if (listener != null) {
                        listener.handleClickShare(mContext, webViewDO);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return true;
            }


            // A schema rule hit consumes the URL; ifHitSchemaRule returns false on errors, so
            // navigation then proceeds.
            if(ifHitSchemaRule(url)){
                LogUtils.info(TAG, "命中拦截规则，return true:" + url);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    public boolean isForceLoadJs() {
        return isForceLoadJs;
    }

    public void setForceLoadJs(boolean isForceLoadJs) {
        this.isForceLoadJs = isForceLoadJs;
    }
    // 处理下载弹框
    private void showIsDownloadDialog(final String url) {
        if (isNotFinishWithPromptDialog && isShowWaitDownload) { //任务栏还在下载，点击下载不会处理，监听下载接口开始后，继续下载
            mWebApkDownloadController.waitDownload(new WebApkDownloadController.WaitDownloadListener() {
                @Override
                public void startDownload() {
                    LogUtils.debug(TAG, "showIsDownloadDialog waitDownload URL:" + url);
                    QuavolixWebViewClient.this.startDownload(url);
                }
            });
        }
        MessageDialog dialog = new MessageDialog(mContext, "应用下载", "您当前为非WIFI环境，点击确认继续下载。");
        dialog.setContentPadding(40, 0, 20, 20);
        dialog.setContentGravity(Gravity.LEFT);
        dialog.setButtonOkText(R.string.confirm);
        dialog.setButtonCancelText(R.string.cancel);
        dialog.setOnClickListener(new MessageDialog.MessageDialogListener() {
            @Override
            public void onOk() {
                apkDownload(url);
            }

            @Override
            public void onCancle() {
            }
        });
        dialog.show();
    }

    public void setHideDownloadUI(boolean isHide) {
        mHideDownloadUI = isHide;
    }

    public void setDownloadKey(String key) {
        mDownloadKey = key;
    }

    /**
     * Entry point shared by the dialog and the WiFi path; it only logs and starts the download.
     */
    public void apkDownload(String url) {
        LogUtils.debug(TAG, "apkDownload URL:" + url);
        startDownload(url);
    }

    /**
     * 开始下载的方法
     *
     * @param url
     */
    public void startDownload(String url) {
        DownloadExtra downloadExtra = new DownloadExtra();
        downloadExtra.type = 1; //  1 是webview下载
        downloadExtra.originUrl = mOriginUrl;
        if (mWebApkDownloadController != null) {
            mWebApkDownloadController.initDownloadApkInfo(null);
        }
        LogUtils.debug(TAG, "startDownload URL:" + url);
        WebViewController.getInstance().getWebViewDownloadManager().download(url, mDownloadKey, downloadExtra, getWebViewParamsExtra(), mDownloadListener);//开始下载
        if (url != null && url.contains(".apk")) {
            ToastUtil.show(mContext, mContext.getResources().getString(R.string.quavolix_download_hint));
        }
    }

    /**
     * With the download UI hidden, a finished task for the origin URL is installed at once, and a
     * matching in-progress APK only shows a toast. The method then returns when the controller
     * status is anything but -1, 2 or 3, or when this URL's task has already finished. Otherwise
     * WiFi, or an allowed no-prompt state, downloads directly and anything else shows the dialog.
     */
    public void handleWifiDownload(final String url) {
        DownloadTask downloadTask;
        if (mHideDownloadUI) {
            downloadTask = DownloadTaskManager.getInstance().getTask(mOriginUrl);
            if (downloadTask != null) {
                if (downloadTask.isFinished()) {//检测当前任务是否下载完成
                    // 安装apk文件
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    FileProviderUtil.setIntentDataAndType(AppContextHolder.getContext(), intent, "application/vnd.android.package-archive", new File(downloadTask.getFilePath()), true);
                    // NEW_TASK is required because the install screen is started from the
                    // application context rather than an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContextHolder.getContext().startActivity(intent);
                    return;
                } else if (TextUtils.equals(url, downloadTask.getUrl())
                        && mWebApkDownloadController.getDownloadStatus() == 1
                        && url != null && url.contains(".apk")) {
                    // 否则，提示正在下载
                    ToastUtil.show(mContext, mContext.getResources().getString(R.string.quavolix_download_hint));
                }
            }
        }

        if (mWebApkDownloadController != null
                && mWebApkDownloadController.getDownloadStatus() != -1
                && mWebApkDownloadController.getDownloadStatus() != 3
                && mWebApkDownloadController.getDownloadStatus() != 2) {
            return;
        }

        if (StringUtils.isNotEmpty(url)) {
            downloadTask = DownloadTaskManager.getInstance().getTask(url);
            if (downloadTask != null && downloadTask.isFinished()) {
                return;
            }
        }
        // Example: on mobile data with isNotPromptWithAllowDownload true and the URL already in
        // download state, the download starts with no dialog; if either is false, the dialog is
        // shown.
        if (NetworkUtil.isWifi(mContext) || (isNotPromptWithAllowDownload && mWebApkDownloadController.isDownloadState(url))) {
            LogUtils.debug(TAG, "handleWifiDownload apkDownload URL:" + url);
            apkDownload(url);
        } else {
            showIsDownloadDialog(url);
        }
    }

    public ImageView getIvLeftClose() {
        return ivLeftClose;
    }

    public void setIvLeftClose(ImageView ivLeftClose) {
        this.ivLeftClose = ivLeftClose;
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public void setCurrentUrl(String url) {
        if (!StringUtils.isEmpty(mCurrentUrl) && mCurrentUrl.startsWith("http"))
            mCurrentUrl = url;
    }

    public void setDownloadListener(DownloadListener listener) {
        mDownloadListener = listener;
    }

    /**
     * From Lollipop on, the request-object overload below handles interception, so this legacy
     * overload only defers. Below Lollipop it runs interceptRequest with a null request.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressWarnings("deprecation")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return super.shouldInterceptRequest(view, url);
        } else {
            return interceptRequest(url, view, null);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The full URL string, query included, is what the interception chain and its cache checks
        // see.
        Uri uri = request.getUrl();
        String urlString = uri.toString();
        return interceptRequest(urlString, view, request);
    }

    private WebResourceResponse interceptRequest(String url, WebView view, WebResourceRequest request) {
        LogUtils.debug(TAG, "web interceptRequest url:" + url);
        if (url != null && url.startsWith("file:///")) {
            LogUtils.debug(TAG, "file:///资源，不进行拦截");
            if (request == null) {
                return super.shouldInterceptRequest(view, url);
            } else {
                return super.shouldInterceptRequest(view, request);
            }

        }
        // The host switch happens after the file check and before all lookups, so caches and hooks
        // see the switched URL.
        url = UiHostConfig.switchHost(url);
        LogUtils.debug(TAG, "==>switchHost转换后web interceptRequest url:" + url);

        WebResourceResponse response = null;
        try {
            // A response from the statistics hook takes priority over every local source.
            response = ProtocolInterpreter.getDefault().create(StatisticsFactory.class).shouldInterceptRequest(url,adpageLoad, embedJsCode,specialJsEmbedUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response != null){
            return response;
        }

        // 使用模块时，file:// 地址直接加载本地文件
        try {
            if (mWebModule != null && mWebModule.isUseModule() && StringUtils.startsWith(url, "file://")) {
                WebResourceResponse webResourceResponse = getWebResourceResponseFromString(url, url);
                if (webResourceResponse != null) {
                    LogUtils.info(TAG, "加载模板的缓存");
                    return webResourceResponse;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // ------------------- 模块配置处理
        if (mWebModule != null && mWebModule.isUseModule() && request != null) {
            Map<String, String> requestHeaders = request.getRequestHeaders();
            String referer = requestHeaders.get("Referer");
            if (!StringUtils.isBlank(referer)) {
                // A page loaded from a local template asks for its resources by their own URL, and
                // that URL's path is read from disk.
                if (StringUtils.startsWith(referer, "file://")) {
                    // 页面来自本地模板，按本地文件路径加载
                    WebResourceResponse webResourceResponse = getWebResourceResponseFromString(referer, url);
                    if (webResourceResponse != null) {
                        LogUtils.info(TAG, "加载模板的缓存");
                        return webResourceResponse;
                    }
                } else {
                    // 其他记录场景当作 需要缓存的路径处理
                    String contains = mModuleCacheMap.get(url); //url 是页面中的路径, contains是本地的路径
                    if (StringUtils.isBlank(contains)) {
                        contains = WebModuleUtils.getInstance().hasContainURL(mContext, referer, request.getUrl());
                        if (contains != null) {
                            mModuleCacheMap.put(url, contains);
                        }
                    }
                    if (contains != null) {
                        WebResourceResponse resourceResponse = getResponseFromFile(url, contains);
                        if (resourceResponse != null) {
                            LogUtils.info(TAG, "加载模板的缓存");
                            return resourceResponse;
                        }
                    }
                }
            }
        }

        // && binds tighter than ||, so this reads as (module in use) || forced interception.
        if (mWebModule != null && mWebModule.isUseModule() || isForceNeedHandleInterceptRequest) {
            //如果不允许拦截，则直接返回
            if (!canInterceptRequest(url, request)) {
                if (request == null) {
                    return super.shouldInterceptRequest(view, url);
                } else {
                    return super.shouldInterceptRequest(view, request);
                }

            }
            //下载图片等文件
            return handleInterceptRequest(url, view, request);

        }

        if (request == null) {
            return super.shouldInterceptRequest(view, url);
        } else {
            return super.shouldInterceptRequest(view, request);
        }
    }

    private WebResourceResponse getWebResourceResponseFromString(String referer, String url) {
        try {
            Uri request = Uri.parse(url);
            String path = request.getPath();
            WebResourceResponse responseFromFile = getResponseFromFile(url, path);
            if (responseFromFile!=null){
                return responseFromFile;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        try {
            // Gives the statistics hook each loaded resource's web view with the ad, embed and
            // origin settings; failures are only printed.
            ProtocolInterpreter.getDefault().create(StatisticsFactory.class).onLoadResource(view,adpageLoad,embedJsCode,mOriginUrl,specialJsEmbedUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * webview 读取本地文件的方法
     *
     * @param path
     * @return
     */
    private WebResourceResponse getResponseFromFile(String requestUrl, String path) {
        File file = new File(path);
        boolean fileExistsBool = file.exists();
        if (fileExistsBool) {
            try {
                FileInputStream in = new FileInputStream(file);
                return getResponseFromIn(requestUrl, in);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * The MIME type comes from the request URL and the encoding is always UTF-8. A header map is
     * created when the response has none, and Access-Control-Allow-Origin * lets cross-origin page
     * scripts read the local data.
     */
    public WebResourceResponse getResponseFromIn(String requestUrl, InputStream in) {
        LogUtils.info(TAG, "getResponseFromIn" + System.currentTimeMillis());
        LogUtils.info(TAG, "handleInterceptRequest 命中资源=>>" + requestUrl);
        String mimeType = WebViewUrlUitl.getMimeType(requestUrl);
        //设置 WebResourceResponse中 MimeType 字段
        WebResourceResponse response = new WebResourceResponse(
                mimeType,
                "UTF-8",
                in);
        Map<String, String> responseHeaders = response.getResponseHeaders();
        if (responseHeaders == null) {
            responseHeaders = new HashMap<>();
            response.setResponseHeaders(responseHeaders);
        }
        responseHeaders.put("Access-Control-Allow-Origin", "*");
        return response;
    }


    /**
     * Returns null when web caching is globally off, so the web view loads the request itself.
     * Otherwise the rewritten URL is read from cache; on a miss it is downloaded unless
     * isSkipCacheIfNotHit is set. No stream means the base client handles it, and any exception
     * also yields null.
     */
    public WebResourceResponse handleInterceptRequest(String requestUrl, WebView view
            , WebResourceRequest request) {
        try {
            if (!WebCacheHelper.getInstance().getConfig().enableCacheWebView) {
                return null;
            }

            // The rewritten URL is the single key used for the cache read, the download, the MIME
            // type and the fallback.
            String replaceUrl = WebViewCacheManager.interceptorUrl(requestUrl);
            Context context = mContext.getApplicationContext();
            InputStream in = WebViewCacheManager.getInstance(context).readCache(replaceUrl);
            if (in == null) {
                LogUtils.info(TAG, "没有命中资源=>urlString : " + replaceUrl);
                if (isSkipCacheIfNotHit()) {
                    in = null;
                } else {
                    // A missing network is only logged; the download is still attempted.
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        LogUtils.info(TAG, "cache is null And network fail,url=" + replaceUrl);
                    }
                    LogUtils.info(TAG, "没有命中资源,进行下载=>>" + replaceUrl);
                    in = regainIn(context, replaceUrl);
                }
            } else {
                LogUtils.info(TAG, "有命中文件资源 url:" + replaceUrl);
            }
            if (in == null) {
                if (request == null) {
                    // Without a request object, the rewritten URL rather than the original is
                    // passed to the base client.
                    return super.shouldInterceptRequest(view, replaceUrl);
                } else {
                    return super.shouldInterceptRequest(view, request);
                }
            } else {
                return getResponseFromIn(replaceUrl, in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Overridable hook that by default downloads through regainInWhenNews.
     */
    public InputStream regainIn(Context context, String in) {
        return regainInWhenNews(context, in);
    }

    /**
     * With a null request only URL-based rejection applies. Rejected URLs return null, which sends
     * the request back to the base client.
     */
    public InputStream regainInWhenNews(final Context context,
                                           final String in) {
        if (!isRejectUrl(in, null)) {
            return WebViewCacheManager.getInstance(context).downloadForWebview(in);
        } else {
            return null;
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        // Marks the tracked load as failed, so the later end event reports status 0.
        loadSuccess = false;
        super.onReceivedError(view, errorCode, description, failingUrl);
        try {
            // A share-action URL that fails to load is handed to the router instead of showing the
            // error state.
            if (!StringUtils.isEmpty(failingUrl) && failingUrl.contains("oblatia:///share/do")) {
                DilutionRouter.getInstance().handle(failingUrl);
                return;
            }
            // Stays true until onPageFinished resets it or setIsError changes it.
            isError = true;
            LogUtils.warn(TAG, "onReceivedError errorCode:" + errorCode + " description：" + description + "   failingUrl: " + failingUrl);
            boolean isUseModule = false;
            if (mWebModule != null) {
                isUseModule = mWebModule.isUseModule();
            }
            LogUtils.warn(TAG, "onReceivedError isUseModule：" + isUseModule);
            if (!isUseModule) { //有模块的情况下统一显示
                LogUtils.warn(TAG, "onReceivedError WebViewLoadingViewManager handle isHandleLoadingView：" + isHandleLoadingView());
                WebViewLoadingViewManager.getInstance().handle(mContext, isHandleLoadingView(), isShowLoadingViewIfNoNetwork(), isError, mLoadingView, "");
            }
            // Same visibility rule as onPageFinished: the web view is shown only while the loading
            // view is hidden. Nothing changes when there is no loading view.
            if (mLoadingView != null && mLoadingView.getVisibility() != View.VISIBLE) {
                LogUtils.warn(TAG, "onReceivedError 因为loadingView没显示，所以显示webview");
                if (mWebview != null) {
                    mWebview.setVisibility(View.VISIBLE);
                }
                if (mPullRefreshView != null) {
                    mPullRefreshView.setVisibility(View.VISIBLE);
                }
            } else {
                LogUtils.warn(TAG, "onReceivedError 因为loadingView正在显示，所以隐藏webview");
                if (mLoadingView != null) {
                    if (mWebview != null) {
                        mWebview.setVisibility(View.GONE);
                    }
                    if (mPullRefreshView != null) {
                        mPullRefreshView.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError sslError) {
        try {
            // Only the logging and the base call are guarded; the base client decides how the
            // error is answered.
            LogUtils.info(TAG, "onReceivedSslError sslError-------->:" + sslError.toString());
            // 证书错误时按默认处理，不继续加载
            super.onReceivedSslError(view, handler, sslError);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isError() {
        return isError;
    }

    public void setIsError(boolean isError) {
        this.isError = isError;
    }

    public boolean isNeedClearHistory() {
        return needClearHistory;
    }

    public void setNeedClearHistory(boolean needClearHistory) {
        this.needClearHistory = needClearHistory;
    }

    @Override
    public void doUpdateVisitedHistory(WebView webview, String currentUrl,
                                       boolean flag) {
        super.doUpdateVisitedHistory(webview, currentUrl, flag);

        LogUtils.info(TAG, "doUpdateVisitedHistory:" + currentUrl + "==>isReload:" + flag);
        // The flag is cleared before clearHistory, so only the first history update after
        // setNeedClearHistory(true) clears the history.
        if (isNeedClearHistory()) {
            setNeedClearHistory(false);
            webview.clearHistory();
        }
    }

    /**
     * 已废弃，无作用
     *
     * @param isNeedToastWithoutNetWork
     */
    @Deprecated
    public void setNeedToastWithoutNetWork(boolean isNeedToastWithoutNetWork) {
    }

    public boolean isNotFinishWithPromptDialog() {
        return isNotFinishWithPromptDialog;
    }

    public void setNotFinishWithPromptDialog(boolean notFinishWithPromptDialog) {
        isNotFinishWithPromptDialog = notFinishWithPromptDialog;
    }

    public boolean isNotPromptWithAllowDownload() {
        return isNotPromptWithAllowDownload;
    }

    public void setNotPromptWithAllowDownload(boolean notPromptWithAllowDownload) {
        isNotPromptWithAllowDownload = notPromptWithAllowDownload;
    }

    public void setIsShowMore(boolean showMore) {
        isShowMore = showMore;
    }

    public boolean isShowWaitDownload() {
        return isShowWaitDownload;
    }

    public void setShowWaitDownload(boolean showWaitDownload) {
        isShowWaitDownload = showWaitDownload;
    }

    public void setRightTv(TextView rightTv) {
        mRightTv = rightTv;
    }

    public void setBShowShare(boolean bShowShare) {
        this.bShowShare = bShowShare;
    }

    /**
     * Has no effect while the more menu is shown. When sharing is not allowed the view is forced
     * to GONE whatever visibility is passed.
     */
    private void updateRightShareTv(int visibility) {
        if (!isShowMore) {
            if (mRightTv != null && bShowShare) {
                mRightTv.setVisibility(visibility);
            } else if (mRightTv != null && !bShowShare) {
                mRightTv.setVisibility(View.GONE);
            }
        }
    }

    public void setRightIv(ImageView ivRightMore) {
        this.ivRightMore = ivRightMore;
    }

    /**
     * When true, onPageFinished leaves the loading view as it is instead of hiding it.
     */
    public void setIsFromWebPureProtocol(boolean isFromWebPureProtocol) {
        this.isFromWebPureProtocol = isFromWebPureProtocol;
    }

    /**
     * Makes interceptRequest use the cache path for pages without a web module.
     */
    public void setIsNeedHandleInterceptRequest(boolean isForceNeedHandleInterceptRequest) {
        this.isForceNeedHandleInterceptRequest = isForceNeedHandleInterceptRequest;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public boolean isSkipCacheIfNotHit() {
        return isSkipCacheIfNotHit;
    }

    public void setSkipCacheIfNotHit(boolean isSkipCacheIfNotHit) {
        this.isSkipCacheIfNotHit = isSkipCacheIfNotHit;
    }

    public boolean isShowLoadingViewIfNoNetwork() {
        return isShowLoadingViewIfNoNetwork;
    }

    public void setShowLoadingViewIfNoNetwork(boolean isShowLoadingViewIfNoNetwork) {
        this.isShowLoadingViewIfNoNetwork = isShowLoadingViewIfNoNetwork;
    }

    public boolean isHandleLoadingView() {
        return isHandleLoadingView;
    }

    public void setHandleLoadingView(boolean isHandleLoadingView) {
        this.isHandleLoadingView = isHandleLoadingView;
    }

    public void setWebModule(WebModule mWebModule) {
        this.mWebModule = mWebModule;
    }

    /**
     * Overrides the value taken from WebViewController, including one that canInterceptRequest
     * switched off.
     */
    public void setCacheEnable(boolean isCacheEnable) {
        this.isCacheEnable = isCacheEnable;
    }

    /**
     * Read by onPageStarted to put the page host in the pull-to-refresh label.
     */
    public void setShowHeaderHost(boolean show){
        this.isShowHeaderHost = show;
    }

    /**
     * True when the origin is null, on an own host, carries open_oblatia_bridge=1, or scripts are
     * forced. Otherwise, for a CustomWebView, the same tests apply to its first URL, so an
     * own-host page redirected elsewhere still gets scripts. Other web views get false, and an
     * exception gives true.
     */
    private boolean isUrlCanLoadJs(){
        try {
            String lastUrl = mOriginUrl;
            if (lastUrl == null || HttpHostManager.getInstance().isOwnHost(lastUrl) || lastUrl.contains("open_oblatia_bridge=1") || isForceLoadJs()){
                // 有参数强制加载，或者是自有域名的页面
                return true;
            }
            // 防止302重定向,判断首跳
            if (!(mWebview instanceof CustomWebView)){
                return false;
            }
            CustomWebView customWebView = (CustomWebView) mWebview;
            String originalUrl = customWebView.getFirstUrl();
            return originalUrl == null
                    || HttpHostManager.getInstance().isOwnHost(originalUrl)
                    || originalUrl.contains("open_oblatia_bridge=1")
                    || isForceLoadJs();

        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    // 返回false时不检查页面地址，直接加载 bridge
    private boolean isLoadJs(){
        // When ad statistics ask for the bridge, or there are none and embedJsCode is 1, callers
        // skip the host check entirely.
        if (adpageLoad != null && adpageLoad.openBridge == 1){
            return false;
        }

        if (adpageLoad == null && embedJsCode == 1){
            return false;
        }
        return true;
    }

}
