/*
 * Remembers which web module URLs were preloaded recently and starts such preloads. Each entry
 * maps a URL to the time its preload reported non-empty data. One shared instance is created
 * lazily. handlePreloadApiData skips a URL that hasCache still reports; otherwise it builds the
 * API URL and starts a WebModule preload whose finish callback calls putCache. hasCache treats an
 * entry as valid for ten minutes and removes it on the first check after that.
 */
package com.oblatia.framework.ui.webview.webmodule;

import android.content.Context;

import com.oblatia.framework.app.UserManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.webview.util.WebViewUrlUitl;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 此类存储已经预加载好的Web模块
 * 维护一个ConcurrentHashMap<String,Long>记录已经预加载的Web模块，有效期为10分钟，超时后在查询时移除
 */
public class WebCache {

    private static final String TAG = "WebCache-webview";

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile WebCache instance;

    /**
     * 已经加载成功的预加载模块
     */
    ConcurrentHashMap<String, Long> mCacheMap = new ConcurrentHashMap<>();

    public static WebCache getInstance() {

        if (instance == null) {
            synchronized (WebCache.class) {
                if (instance == null) {
                    instance = new WebCache();
                }
            }
        }
        return instance;

    }

    public void handlePreloadApiData(final Context context, String url) {

        if (!StringUtils.isNull(url) && context != null) {
            boolean hasCache = getInstance().hasCache(url);
            if (!hasCache) {
                WebModule mWebModule = new WebModule();
                int userId = UserManager.getInstance().getUserIdentify(context);
                // The API URL is the page URL followed by the user-specific params from
                // WebViewController, then tagged with env by WebViewUrlUitl.addEnv when the URL
                // matches its filter.
                String currentApi = WebViewController.getInstance().getWebUrlParams(url, userId);
                currentApi = WebViewUrlUitl.addEnv(context, url + currentApi);
                mWebModule.setApiCallBack(new WebModuleApiCallback() {
                    @Override
                    public void onCacheFinish(String originApi, String cacheJsonData) {

                    }


                    @Override
                    public void onApiFinish(String originApi, String cacheJsonData, String newJsonData) {
                        LogUtils.i(TAG, "预加载已经完成API加载:" + originApi + ",Data:" + newJsonData);
                        // Only non-empty data other than {} marks the entry, so a failed or empty
                        // preload can be retried on the next call.
                        if (!StringUtils.isNull(newJsonData) && !StringUtils.isEqual(newJsonData, "{}")) {
                            getInstance().putCache(originApi);
                        }
                    }

                    @Override
                    public void onApiFail() {

                    }
                });
                mWebModule.preload(AppContextHolder.getContext(), currentApi,
                        url, false, true, false);
            } else {
                LogUtils.i(TAG, "缓存预加载失败:hasCache：" + hasCache + ",isLoad:");
            }
        }
    }


    /**
     * 判断是否有缓存
     *
     * @return
     */
    public boolean hasCache(String originUrl) {
        try {
            long time = System.currentTimeMillis();
            Long mTime = mCacheMap.get(originUrl);
            if (mTime != null) {
                // Ten minutes is 600000 ms: an entry stored at time t counts through t + 600000
                // and is removed on the first check after that.
                if (time - mTime > 10 * 60 * 1000) {
                    mCacheMap.remove(originUrl);
                    return false;
                } else if (mTime != null && mTime != 0) {
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    public void putCache(String originUrl) {
        long time = System.currentTimeMillis();
        mCacheMap.put(originUrl, time);
    }

    public void removeCache(final String originUrl) {
        if (StringUtils.isEmpty(originUrl)) {
            return;
        }
        mCacheMap.remove(originUrl);
    }
}
