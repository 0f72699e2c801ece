/*
 * Reads an offline template page from disk on a background task and hands it to a CustomWebView on
 * the main thread, either as inline HTML with a built base URL or as a file URL passed to loadUrl.
 * requestWebModuleHtml fills mIndexData and mWebbaseUrl and then posts its own load, while
 * loadData offers a second way to load the same pending data. Both loaders run on the main thread
 * and clear mIndexData after loading, so one read is loaded at most once. mCurrentHtmlDataPath and
 * mHasCache are written by the background task and read by WebModule.
 */
package com.oblatia.framework.ui.webview.webmodule;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.oblatia.framework.ui.webview.module.WebModuleUtils;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.util.HashMap;

import okio.BufferedSource;
import okio.Okio;

public class WebHtmlModule {

    private final static String TAG = "WebHtmlModule-WebModule";
    /**
     * Page HTML waiting to be loaded. The background read sets it, and it goes back to null once a
     * live view has received it, so non-null also means "read but not shown yet".
     */
    private String mIndexData;
    /**
     * Base URL sent with the inline HTML. It is built in requestWebModuleHtml and always ends with
     * the mywtb_loading=1 parameter.
     */
    private String mWebbaseUrl;
    private String mCurrentHtmlDataPath; // 当前模板html数据的路径
    /**
     * True only when the last read found a "-cache.html" copy next to the index file. WebModule
     * then turns off its API cache.
     */
    private boolean mHasCache;// 是否有缓存

    public WebHtmlModule() {
    }

    /**
     * 当前模板html数据的路径
     *
     * @return
     */
    public String getCurrentHtmlDataPath() {
        return mCurrentHtmlDataPath;
    }

    /**
     * 是否有缓存
     *
     * @return
     */
    public boolean hasCache() {
        return mHasCache;
    }

    /**
     * If the read has not finished, this does nothing and the request's own main-thread post does
     * the load instead. postAtFrontOfQueue runs it ahead of other queued main-thread messages.
     */
    public void loadData(final CustomWebView webView) {
        new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                boolean isWebViewAlive = webView != null && webView.isAlive();
                if (isWebViewAlive && mIndexData != null && mWebbaseUrl != null) {
                    LogUtils.i("WebModule", "WebHtmlModule loadData is execute");
                    webView.loadDataWithBaseURL(mWebbaseUrl, mIndexData, "text/html", "UTF-8", null);
                    // Clearing the data stops the post in requestWebModuleHtml, or a second
                    // loadData, from loading the same page again.
                    mIndexData = null;
                }
            }
        });
    }

    /**
     * 根据url异步请求html
     */
    public void requestWebModuleHtml(final Context context, final String url, final String moduleName, final String index, final WebModuleLoadCallback callback) {
        // The page is read off the main thread. The task key is the current time in milliseconds.
        TaskManager.getInstance().postRunnable(String.valueOf(System.currentTimeMillis()), new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtils.d(TAG, "requestWebModuleHtml url:" + url + " moduleName:" + moduleName + " index:" + index);
                    Uri uri = Uri.parse(url);

                    String webModudleDir = WebModuleUtils.getInstance().getWebModuleDir(context, moduleName);
                    // Example: template dir "/x/mod" and index "index.html" give
                    // "/x/mod/index.html".
                    mCurrentHtmlDataPath = webModudleDir + File.separator + index;
                    File file = new File(mCurrentHtmlDataPath);
                    mHasCache = false;
                    // A sibling "/x/mod/index.html-cache.html" replaces the plain index file when
                    // it exists, and it sets mHasCache.
                    File cacheFile = new File(mCurrentHtmlDataPath + "-cache.html");
                    if (cacheFile.exists()) {
                        mHasCache = true;
                        file = cacheFile;
                    }

                    // A missing file throws here. The catch at the end only prints the trace, so
                    // nothing is posted and mIndexData keeps its old value.
                    BufferedSource source = Okio.buffer(Okio.source(file));
                    String indexData;
                    try {
                        indexData = source.readUtf8();
                    } finally {
                        source.close();
                    }
                    if (indexData == null) {
                        LogUtils.w(TAG, "requestWebModuleHtml读取文件内容为空");
                        return;
                    }
                    mIndexData = indexData;
                    LogUtils.d(TAG, "requestWebModuleHtml 读取html完成");
                    String wbaseUrl;
                    boolean isFileOnly = StringUtils.contains(uri.getQueryParameter("mywtb_fileonly"), "1");
                    if (isFileOnly) {
                        wbaseUrl = "file://" + uri.getHost() + file.getAbsolutePath();
                        // 把url的参数拼接后面
                        String query = uri.getEncodedQuery();
                        if (!StringUtils.isEmpty(query)) {
                            wbaseUrl = wbaseUrl + "?" + query;
                        }
                    } else {
                        wbaseUrl = url;
                    }
                    if (StringUtils.contains(wbaseUrl, "?")) {
                        wbaseUrl = wbaseUrl + "&mywtb_loading=1";
                    } else {
                        wbaseUrl = wbaseUrl + "?mywtb_loading=1";
                    }
                    mWebbaseUrl = wbaseUrl;
                    // 有可能这时候webview已经销毁了，postRunnable到下一帧执行
                    new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
                        @Override
                        public void run() {
                            // The view is fetched from the callback when this runs, so a view
                            // destroyed in the meantime fails the isAlive check. With a null
                            // callback, only a later loadData can show the page.
                            if (callback != null) {
                                CustomWebView webView = callback.getWebView();
                                boolean isWebViewAlive = webView != null && webView.isAlive();
                                if (isWebViewAlive && mIndexData != null && mWebbaseUrl != null) {
                                    LogUtils.d(TAG, "requestWebModuleHtml 执行加载html");
                                    webView.loadDataWithBaseURL(mWebbaseUrl, mIndexData, "text/html", "UTF-8", null);
                                    mIndexData = null;
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 非压缩包有效的网页，需要先把文件拷贝到某个路径，再用webview.loadUrl("path")来访问
     *
     * @param context
     * @param url
     * @param htmlFilePath
     */
    public void requestWebModuleOnlyFileHtml(final Context context, final String url, final String htmlFilePath, final HashMap header, final WebModuleLoadCallback callback) {
        // Unlike the inline path, this leaves mIndexData and mHasCache untouched and does no
        // "-cache.html" lookup. The file path itself is loaded as a URL.
        TaskManager.getInstance().postRunnable(String.valueOf(System.currentTimeMillis()), new Runnable() {
            @Override
            public void run() {
                try {
                    // url格式： /data/data/com.oblatia/**/exportWeek.html?url=ab&xx=3
                    mCurrentHtmlDataPath = htmlFilePath;

                    String loadUrl = mCurrentHtmlDataPath;
                    String query = null;
                    if (!StringUtils.isBlank(url)) {
                        Uri uri = Uri.parse(url);
                        query = uri.getEncodedQuery();
                    }
                    if (!StringUtils.isBlank(query)) {
                        if (loadUrl.contains("?"))
                            loadUrl += "&" + query + "&mywtb_loading=1";
                        else
                            loadUrl += "?" + query + "&mywtb_loading=1";
                    } else {
                        if (loadUrl.contains("?"))
                            loadUrl += "&mywtb_loading=1";
                        else
                            loadUrl += "?mywtb_loading=1";
                    }
                    final String tempUrl = loadUrl;
                    // 有可能这时候webview已经销毁了，postRunnable到下一帧执行
                    new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                CustomWebView webView = callback.getWebView();
                                boolean isWebViewAlive = webView != null && webView.isAlive();
                                if (isWebViewAlive) {
                                    LogUtils.d(TAG, "requestWebModuleOnlyFileHtml 执行加载html:" + tempUrl);
                                    // header is the map that WebModule.setWebViewHeader stored
                                    // before preload. It is sent as extra request headers.
                                    if (header != null) {
                                        webView.loadUrl(tempUrl, header);
                                    } else {
                                        webView.loadUrl(tempUrl);
                                    }
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

}
