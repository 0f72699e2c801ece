/*
 * Holds one web module's API data and injects it into a web view as JavaScript.
 * requestWebModuleApi runs on a TaskManager task: it may first replay the copy cached in
 * PreferenceUtils under mOrginApi plus the hash of mH5Url, then fetches mCurrentApi with a GET,
 * stores a successful body under the same key and hands each result to coverData. coverData
 * records the data in mData and, once the page has finished loading, posts the script to the main
 * thread; loadCache and loadData inject cached or current data on demand. setOriginApi, setApi and
 * setH5 must run before any request or cache load, because all three values are read there.
 */
package com.oblatia.framework.ui.webview.webmodule;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.oblatia.framework.preferences.PreferenceUtils;
import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.framework.ui.webview.module.WebModuleUtils;
import com.oblatia.framework.ui.webview.util.WebViewJSUtil;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.tencent.smtt.sdk.WebView;

public class WebApiModule {

    private static final String TAG = "WebApiModule-WebModule";
    public WebView mWebView;
    /**
     * Last data accepted by coverData; volatile because it is written on the background request
     * task and read from whichever thread calls loadData.
     */
    public volatile String mData;
    /**
     * 是否有效数据，不是空对象{}或空
     */
    public boolean hasData = true;
    public String mCurrentApi;
    public String mOrginApi;
    public String mH5Url;
    private Handler mainHandler;
    private WebModuleApiCallback mWebModuleApiCallback;
    private boolean isCacheData;
    /**
     * Becomes true once non-cache data has been injected into a finished page, and is never reset
     * in this class.
     */
    private boolean isLoadedApiNewData = false;

    public WebApiModule() {
    }

    public WebView getWebView() {
        return mWebView;
    }

    public boolean isLoadedApiNewData() {
        return isLoadedApiNewData;
    }

    public void loadCache(final Context context) {
        // A missing cache entry is replaced by {}, and the info object is built with true as its
        // cache flag.
        String apiData = PreferenceUtils.getString(mOrginApi + mH5Url.hashCode(), context);
        if (apiData == null) {
            apiData = "{}";
        }
        if (mWebView != null) {
            LogUtils.i("WebModule", "WebApiModule loadData is execute");
            String loadApiJsString = WebViewJSUtil.getLoadDataJsString(apiData, WebModuleUtils.gernateWebInfoData(true, 0));
            loadJS(loadApiJsString);
        }
    }

    public void loadData() {
        // Uses the cache flag from the last coverData call, so re-injected data is labelled the
        // way it arrived.
        if (mWebView != null && mData != null) {
            LogUtils.debug(TAG, "loadData isCacheData：" + isCacheData);
            String loadApiJsString = WebViewJSUtil.getLoadDataJsStringWithConsole(mData, WebModuleUtils.gernateWebInfoData(isCacheData, 0));
            loadJS(loadApiJsString);
        } else {
            LogUtils.debug(TAG, "loadData mData is null or webview is null");
        }
    }

    /**
     * 请求接口
     *
     * @param useCache 是否使用缓存
     */
    public void requestWebModuleApi(final Context context, final boolean useCache, final WebModuleLoadCallback webModuleLoadCallback) {
        requestWebModuleApi(context, useCache, webModuleLoadCallback, false);
    }

    /**
     * Synchronized because overlapping request tasks can deliver cache and network results at the
     * same time.
     */
    private synchronized void coverData(String result, WebModuleLoadCallback webModuleLoadCallback, boolean isCacheDataLocal) {
        CustomWebView webView = null;
        if (webModuleLoadCallback != null) {
            webView = webModuleLoadCallback.getWebView();
        }
        boolean isResultSameToOldData = StringUtils.isEqual(result, mData);
        boolean isWebViewHidden = webView != null && webView.getVisibility() != View.VISIBLE;
        // Identical data is skipped only when the callback's view is visible or absent; if the
        // view is hidden, the same data is stored and injected again.
        if (isResultSameToOldData && !isWebViewHidden) {
            LogUtils.debug(TAG, "WebApiModule cover data  数据一样，无需执行js");
        } else {
            mData = result;
            isCacheData = isCacheDataLocal;
            LogUtils.debug(TAG, "WebApiModule coverData set isCacheData = " + isCacheDataLocal);
            if (webModuleLoadCallback != null) {
                // Until the page has finished loading, data is only stored, not injected; loadData
                // can push it later.
                if (webView != null && webView.isOnPageFinish() && webView != null && mData != null) {

                    if (!isCacheDataLocal) {
                        isLoadedApiNewData = true;
                        LogUtils.debug(TAG, "WebApiModule cover data isLoadedApiNewData = true");
                    }
                    LogUtils.debug(TAG, "WebApiModule cover data is execute 执行api数据填充:" + mData + " isCacheData：" + isCacheDataLocal);
                    String loadApiJsString = WebViewJSUtil.getLoadDataJsString(mData, WebModuleUtils.gernateWebInfoData(isCacheDataLocal, 0));
                    loadJS(webView, loadApiJsString);
                } else if (webView != null) {
                    LogUtils.warn(TAG, "WebApiModule cover data 不符合条件，没有填充 isOnPageFinish:" + webView.isOnPageFinish());
                } else {
                    LogUtils.warn(TAG, "WebApiModule cover data 不符合条件，没有填充");
                }
            }
        }
        // Drives hasData: empty or {} data still counts as valid once the page has finished, so
        // hasData turns false only before that point.
        if (TextUtils.isEmpty(mData) || mData.equalsIgnoreCase("{}")) {
            if (!(webModuleLoadCallback != null && webModuleLoadCallback.getWebView() != null && webModuleLoadCallback.getWebView().isOnPageFinish())) {
                hasData = false;
            } else {
                hasData = true;
            }
        } else {
            hasData = true;
        }
    }

    private Handler getMainHandler() {
        // Created lazily on the main looper, so every script posted through it runs on the UI
        // thread.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private void loadJS(final String jsStrng) {
        if (jsStrng != null) {
            LogUtils.debug(TAG, "==>loadJS");
            // Posted at the front of the queue so the script runs ahead of main-thread work
            // already queued; mWebView is read when the runnable runs, not when it is posted.
            getMainHandler().postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        mWebView.evaluateJavascript(jsStrng, null);
                    }
                }
            });
        }
    }

    private void loadJS(CustomWebView webView, final String loadJS) {
        if (loadJS != null && webView != null) {
            final CustomWebView finalWebView = webView;
            getMainHandler().postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    if (finalWebView != null) {
                        finalWebView.evaluateJavascript(loadJS, null);
                    }
                }
            });
        }
    }

    public void setApi(String api) {
        this.mCurrentApi = api;
    }

    public void setH5(String h5) {
        this.mH5Url = h5;
    }

    public void setWebView(WebView mWebView) {
        this.mWebView = mWebView;
    }

    public void setOriginApi(String originApi) {
        this.mOrginApi = originApi;
    }

    public void setApiCallBack(WebModuleApiCallback webModuleApiCallback) {
        this.mWebModuleApiCallback = webModuleApiCallback;
    }

    /**
     * 请求接口
     *
     * @param useCache 是否使用缓存
     */
    public void requestWebModuleApi(final Context context, final boolean useCache, final WebModuleLoadCallback webModuleLoadCallback, final boolean justUseCache) {
        // Missing API URLs end the request at once with onApiFail, and no task is started.
        if (StringUtils.isNull(mOrginApi) || StringUtils.isNull(mCurrentApi)) {
            if (mWebModuleApiCallback != null) {
                mWebModuleApiCallback.onApiFail();
            }
            LogUtils.warn(TAG, "requestWebModuleApi fail because of mCurrentApi：" + mCurrentApi + " mOrginApi：" + mOrginApi);
            return;
        }
        TaskManager.getInstance().postRunnable(String.valueOf("WebApiModule" + System.currentTimeMillis()), new Runnable() {
            @Override
            public void run() {
                try {
                    String cacheData = null;
                    if (useCache) {
                        LogUtils.warn(TAG, "requestWebModuleApi 使用缓存数据");
                        cacheData = PreferenceUtils.getString(mOrginApi + mH5Url.hashCode(), context);
                        if (cacheData != null) {
                            LogUtils.debug(TAG, "requestWebModuleApi 获取到缓存 isCacheData=true");
                            coverData(cacheData, webModuleLoadCallback, true);
                            if (mWebModuleApiCallback != null) {
                                mWebModuleApiCallback.onCacheFinish(mH5Url, cacheData);
                            }
                            // With justUseCache, a cache hit ends the task here, so onApiFinish is
                            // not called; a cache miss still falls through to the network.
                            if (justUseCache) {
                                LogUtils.debug(TAG, "requestWebModuleApi 仅仅使用缓存，接下来不请求网络");
                                // 只用缓存，就直接return,不再请求网络
                                return;
                            }
                        } else {
                            LogUtils.debug(TAG, "requestWebModuleApi 获取缓存数据为空，接下来请求网络");
                        }

                    }
                    Uri uri = Uri.parse(UiHostConfig.resolveUrl(mCurrentApi));
                    String scheme = uri.getScheme();
                    String host = uri.getHost();
                    String baseUrl = scheme + "://" + host;
                    String url = null;
                    if (!StringUtils.isEmpty(uri.getPath())) {
                        url = uri.getPath();
                    }

                    String query = uri.getEncodedQuery();
                    if (!StringUtils.isEmpty(query)) {
                        url += "?" + query;
                    }

                    if (StringUtils.startsWith(url, "/")) {
                        url = url.substring(1, url.length());
                    }

                    String reqResult = null;
                    try {
                        Mountain client = Mountain.getUncachedInstance(baseUrl, null);
                        final HttpResult result = client.request().method("GET").path(url).build().execute();
                        if (result != null) {
                            int statusCode = result.getResponse().code();
                            // Codes from 200 through 399 inclusive count as success; anything else
                            // leaves reqResult null.
                            if (statusCode >= 200 && statusCode < 400) {
                                reqResult = result.getBody();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only a successful body overwrites the cache entry and is injected as
                    // non-cache data. After a failed request with useCache set and no data yet, {}
                    // is injected in its place.
                    if (reqResult != null) {

                        PreferenceUtils.putString(mOrginApi + mH5Url.hashCode(), reqResult, context);
                        LogUtils.debug(TAG, "请求接口返回了，执行coverData isCacheData=false");
                        coverData(reqResult, webModuleLoadCallback, false);
                    } else if (useCache && mData == null) {
                        LogUtils.debug(TAG, "请求接口返回空，执行coverData {} isCacheData=false");
                        coverData("{}", webModuleLoadCallback, false);
                    }


                    if (mWebModuleApiCallback != null) {
                        // cacheData is null here when useCache is false or no cache entry existed,
                        // and reqResult is null when the request failed.
                        mWebModuleApiCallback.onApiFinish(mH5Url, cacheData, reqResult);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

}
