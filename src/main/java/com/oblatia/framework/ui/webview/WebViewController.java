package com.oblatia.framework.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.http.HostRegistry;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.headers.RequestHeaderInterceptor;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;
import com.oblatia.sdk.core.LogUtils;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;

/**
 * The app-wide state of the H5 pages: the WebView setup and url rules (set up by init), the host's
 * listener, the page downloads and the callbacks their openers gave, the web cache switch and the
 * urls it skips, the schemes pages may not open, the url a page is to reload on return, and the
 * request headers of the app's own pages.
 */
public class WebViewController {
    private static final String TAG = "WebViewController";
    private static volatile WebViewController instance;

    /** True until an X5 page has finished loading once since the start. */
    public static boolean isFirstTimeUseX5 = true;

    private WebViewConfig webViewConfig = WebViewConfig.newBuilder().build();
    private WebViewManager webViewManager;
    private WebViewListener webViewListener;
    private WebViewDownloadManager webViewDownloadManager;
    private final Map<String, Object> downloadCallbacks = new ConcurrentHashMap<>();
    private final Map<String, Boolean> map = new ConcurrentHashMap<>();
    private List<String> webIntercepterSchemaList = new ArrayList<>();
    private List<String> ignoreCacheList = new ArrayList<>();
    private boolean openCache;
    private String tempReloadUrl;
    private WebViewParamsExtra webViewParamsExtra;
    private WeakReference<Activity> rightTopLayerActivity;

    public static WebViewController getInstance() {
        if (instance == null) {
            synchronized (WebViewController.class) {
                if (instance == null) {
                    instance = new WebViewController();
                }
            }
        }
        return instance;
    }

    public void init(Context context, WebViewConfig config, WebViewListener listener) {
        if (config != null) {
            webViewConfig = config;
        }
        webViewListener = listener;
        webViewManager = new WebViewManager(context);
    }

    public WebViewConfig getWebViewConfig() {
        return webViewConfig;
    }

    public WebViewManager getWebViewManager() {
        return webViewManager;
    }

    public WebViewListener getWebViewListener() {
        return webViewListener;
    }

    public synchronized WebViewDownloadManager getWebViewDownloadManager() {
        if (webViewDownloadManager == null) {
            webViewDownloadManager = new WebViewDownloadManager(AppContextHolder.getContext());
        }
        return webViewDownloadManager;
    }

    public void addWebViewDownloadListener(WebViewDownloadManager.onWebViewDownloadListener listener) {
        getWebViewDownloadManager().addListener(listener);
    }

    public void removeWebViewDownloadListener(WebViewDownloadManager.onWebViewDownloadListener listener) {
        getWebViewDownloadManager().removeListener(listener);
    }

    /** The download callback a page's opener gave, kept under the download key or the url. */
    public void putDownloadCallback(String key, Object callback) {
        if (key != null && callback != null) {
            downloadCallbacks.put(key, callback);
        }
    }

    public Object getDownloadCallbackAndRemove(String key) {
        return key == null ? null : downloadCallbacks.remove(key);
    }

    /** The origins a page has been asked about (geolocation) in this run. */
    public Map<String, Boolean> getMap() {
        return map;
    }

    public void setWebViewParamsExtra(WebViewParamsExtra webViewParamsExtra) {
        this.webViewParamsExtra = webViewParamsExtra;
    }

    public void setWebIntercepterSchemaList(List<String> list) {
        webIntercepterSchemaList = list == null ? new ArrayList<String>() : list;
    }

    /** The url schemes (e.g. "weixin") pages may not open in other apps. */
    public List<String> getWebIntercepterSchemaList() {
        return webIntercepterSchemaList;
    }

    public String getTempReloadUrl() {
        return tempReloadUrl;
    }

    public void setTempReloadUrl(String tempReloadUrl) {
        this.tempReloadUrl = tempReloadUrl;
    }

    public boolean isOpenCache() {
        return openCache;
    }

    public void setOpenCache(boolean openCache) {
        this.openCache = openCache;
    }

    public void setIgnoreCacheList(List<String> ignoreCacheList) {
        this.ignoreCacheList = ignoreCacheList == null ? new ArrayList<String>() : ignoreCacheList;
    }

    /** Whether the url contains one of the entries the web cache skips. */
    public boolean isInIgnoreCacheList(String url) {
        if (url == null) {
            return false;
        }
        for (String item : ignoreCacheList) {
            if (item != null && !item.isEmpty() && url.contains(item)) {
                return true;
            }
        }
        return false;
    }

    public String getWebUrlParams(String url, int mode) {
        WebViewManager manager = webViewManager != null ? webViewManager : new WebViewManager(AppContextHolder.getContext());
        return manager.getWebUrlParams(url, mode);
    }

    /** The app's request headers (token, channel, mode, user agent...) for its own pages. */
    public HashMap<String, String> getWebRequestHeader(String url, int fromType) {
        HashMap<String, String> headers = new HashMap<>();
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null || !HostRegistry.getInstance().isOwnHost(url)) {
            return headers;
        }
        try {
            RequestBuilder builder = new RequestBuilder(httpUrl, null, null);
            new RequestHeaderInterceptor().addDefaultHeaders(builder, url, true);
            headers.putAll(builder.getHeaders());
        } catch (Exception e) {
            LogUtils.w(TAG, "no headers for " + url + ": " + e);
        }
        return headers;
    }

    /**
     * Page timing scripts come from the APM service, which this app does not include: nothing is
     * loaded into the page.
     */
    public void handleLoadApmJs(WebView webView) {
        LogUtils.d(TAG, "no APM script for " + (webView == null ? null : webView.getUrl()));
    }

    /** Shows the layer of buttons at the right of the page's top bar. */
    public void handleShowRightTopLayer(Activity activity, WebView webView) {
        rightTopLayerActivity = new WeakReference<>(activity);
        setRightTopLayerVisibility(activity, View.VISIBLE);
    }

    public void handleHideRightTopLayer() {
        setRightTopLayerVisibility(rightTopLayerActivity == null ? null : rightTopLayerActivity.get(), View.GONE);
    }

    private void setRightTopLayerVisibility(Activity activity, int visibility) {
        View layer = activity == null ? null : activity.findViewById(R.id.web_rightbutton_layout);
        if (layer != null) {
            layer.setVisibility(visibility);
        }
    }
}
