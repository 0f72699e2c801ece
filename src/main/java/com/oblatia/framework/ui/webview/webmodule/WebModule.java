/*
 * Decides whether a URL with a mywtb_name parameter is served from a local offline template. If
 * so, it starts reading the template page through WebHtmlModule and the template's data API
 * through WebApiModule. The template config is looked up by the URL path without its leading
 * slash; it names an index file or an onlyFile path and the API address, and the page's query
 * string is added to that address. mUseModule holds the latest decision, which is returned or
 * reported through PreloadCallback. The load callback, API callback and header map are read when
 * preload runs, so they must be set before it. After rendering, loadHtml and loadApiWhenPageFinish
 * push the pending HTML and API data into the view.
 */
package com.oblatia.framework.ui.webview.webmodule;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.ContextHolder;
import com.oblatia.framework.preferences.PreferenceUtils;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.webview.module.WebModuleUtils;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 负责监听URL，如果是离线模板URL就用离线模板，否则不用
 **/
public class WebModule {

    /**
     * Extra request headers. They are used only when preload takes the onlyFile path.
     */
    private HashMap webviewHeader;
    private final static String TAG = "WebModule";
    private WebModuleLoadCallback mCallBack;
    private WebModuleApiCallback mApiCallBack;

    /**
     * Both helper modules are created once in the constructor and reused by every preload, so
     * their state carries from one page request to the next.
     */
    private WebApiModule mApiModule;
    private WebHtmlModule mHtmlModule;

    private boolean mUseModule = false; // 离线模板是否有效，如果是离线模板URL，但是没有曾经加载任何html数据，则为false，如果有加载过html数据，则为true

    public WebModule() {
        mApiModule = new WebApiModule();
        mHtmlModule = new WebHtmlModule();
    }

    /**
     * onUseTemplate tells whether the URL names a template at all, and onCallback gives the final
     * decision. In the async preload a caller can receive onUseTemplate(true) and later
     * onUseTemplate(false) if an exception follows.
     */
    public interface PreloadCallback {
        void onUseTemplate(boolean isUse);

        void onCallback(boolean isLoadTemplate);
    }


    @Deprecated
    public String getTestToastString() {
        return "";
    }

    /**
     * 预加载同时把html和api也加载了
     *
     * @param context        context
     * @param url            访问的url
     * @param orgin_h5       原始的h5
     * @param forceNewApi    强制不读缓存，直接API加载网络数据
     * @param nowLoadHtml    当前马上要加载html，不用再准备同一个page数据了。
     * @param justUseTemplae 是否使用模板
     * @return 准备是否成功
     */
    @Deprecated
    public boolean preload(Context context, String url, String orgin_h5, boolean nowLoadHtml, boolean forceNewApi, boolean justUseTemplae) {
        // This synchronous variant reads the config directly and returns the decision. It checks
        // only the index file and ignores onlyFile entries.
        try {
            LogUtils.i("webmodule", "preload:" + url + ",orgin_h5:" + orgin_h5);
            Uri uri = Uri.parse(url);
            String moduleName = uri.getQueryParameter("mywtb_name");
            if (StringUtils.isEmpty(moduleName)) {
                return false;
            }
            // The config and the template directory are keyed by the full "mywtb_name=<name>"
            // string, for example "mywtb_name=order".
            String mywtb_name_full = StringUtils.concat("mywtb_name=", moduleName);

            String configData = WebModuleUtils.getInstance().getConfig(context, mywtb_name_full);
            if (StringUtils.isEmpty(configData)) {
                return false;
            }
            // Example: path "/list/detail" becomes "list/detail", which is the key looked up in
            // the config JSON.
            String path = uri.getPath();
            if (StringUtils.startsWith(path, "/")) {
                path = path.substring(1, path.length());
            }
            JSONObject data = new JSONObject(configData).optJSONObject(path);
            if (data == null)
                return false;
            String index = data.optString("index");
            String index_full = WebModuleUtils.getInstance().getWebModuleDir(context, mywtb_name_full) + File.separator + index;
            if (!new File(index_full).exists()) {
                return false;
            }
            LogUtils.i("webmodule", "准备preload");
            if (nowLoadHtml) {
                mHtmlModule.requestWebModuleHtml(context, url, mywtb_name_full, index, mCallBack);
            }
            String api_orgin = getOriginApi(data);

            String query = uri.getEncodedQuery();
            if (!StringUtils.isEmpty(query)) {
                if (StringUtils.contains(api_orgin, "?")) {
                    api_orgin = api_orgin + "&" + query;
                } else {
                    api_orgin = api_orgin + "?" + query;
                }
            }
            mApiModule.setApi(api_orgin);
            mApiModule.setOriginApi(getOriginApi(data));
            mApiModule.setApiCallBack(mApiCallBack);
            mApiModule.setH5(orgin_h5);
            // A "-cache.html" copy found by the HTML module switches off the API cache.
            boolean useApiCache = !mHtmlModule.hasCache();
            if (forceNewApi) {
                mApiModule.requestWebModuleApi(context, false, mCallBack, justUseTemplae);
            } else {
                if (data.has("nocache") && data.optInt("nocache") == 1) {
                    useApiCache = false;
                }
                mApiModule.requestWebModuleApi(context, useApiCache, mCallBack, justUseTemplae);
            }
            // 有配置，就默认是True，这样即使初始化接口没数据，也不会走网页请求了
            mUseModule = true;
            // When offline, the template is kept only if a cached API response exists under the
            // origin API plus the hash of the H5 URL.
            if (!NetWorkStatusUtils.isNetworkConnected(context)) {
                String apiCache = null;
                if (!StringUtils.isBlank(mApiModule.mOrginApi) && !StringUtils.isBlank(mApiModule.mCurrentApi)) {
                    apiCache = PreferenceUtils.getString(mApiModule.mOrginApi + mApiModule.mH5Url.hashCode(), context);
                }
                if (useApiCache && !TextUtils.isEmpty(apiCache)) {
                    mUseModule = true;
                } else {
                    mUseModule = false;
                }
            }
            if (ConfigManager.getInstance(ContextHolder.getContext()).isTestEnv() && mUseModule) {
                ToastUtil.show(ContextHolder.getContext(), "当前页走了模板：" + moduleName);
            }
            return mUseModule;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Test builds prefer "testApi" and pre-release builds prefer "yfApi". org.json's optString
     * returns "" for a missing key, so a blank value, or any other environment, falls back to
     * "api".
     */
    private String getOriginApi(JSONObject data) {
        String originApi = null;
        if (ConfigManager.getInstance(ContextHolder.getContext()).isTestEnv()) {
            originApi = data.optString("testApi");
        } else if (ConfigManager.getInstance(ContextHolder.getContext()).isPreEnv()) {
            originApi = data.optString("yfApi");
        }
        if (StringUtils.isBlank(originApi)) {
            originApi = data.optString("api");
        }
        return originApi;
    }

    /**
     * 预加载api
     *
     * @param context
     * @param url
     * @param orgin_h5
     * @param callback
     */
    public void preload(final Context context, final String url, final String orgin_h5, final PreloadCallback callback) {
        // Uses preloadHtml true, forceNewApi false and justUseCache false.
        preload(context, url, orgin_h5, true, false, false, callback);
    }

    /**
     * 预加载同时把html和api也加载了
     *
     * @param context      context
     * @param url          访问的url
     * @param orgin_h5url  原始的h5
     * @param preloadHtml  当前马上要加载html，不用再准备同一个page数据了。
     * @param forceNewApi  强制不读缓存，直接API加载网络数据
     * @param justUseCache 是否只使用缓存
     */
    public void preload(final Context context, final String url, final String orgin_h5url, final boolean preloadHtml, final boolean forceNewApi, final boolean justUseCache, final PreloadCallback callback) {
        try {
            Uri uri = Uri.parse(url);
            String moduleName = uri.getQueryParameter("mywtb_name");
            if (StringUtils.isEmpty(moduleName)) { // 没携带模板
                LogUtils.w(TAG, "url上没携带模板名称");
                if (callback != null) {
                    callback.onUseTemplate(false);
                    callback.onCallback(false);
                }
                return;
            }
            // This is sent as soon as the name is present, before the config is known. Later
            // rejections send only onCallback(false).
            if (callback != null) {
                callback.onUseTemplate(true);
            }

            LogUtils.d(TAG, "模板名称:" + moduleName + "=>preloadHtml:" + preloadHtml);
            // 下面去拿模板配置数据
            final String mywtb_name_full = StringUtils.concat("mywtb_name=", moduleName);
            // The config arrives through a callback, so the whole decision below happens there and
            // the result reaches the caller only through PreloadCallback.
            WebModuleUtils.getInstance().getConfig(context, mywtb_name_full, new WebModuleUtils.LoadConfigCallback() {
                @Override
                public void onCallback(String configData) {
                    try {
                        if (StringUtils.isEmpty(configData)) {
                            LogUtils.w(TAG, "没使用模板，原因：configData 为空。mywtb_name_full是" + mywtb_name_full);
                            // Each rejection records its reason with the web view manager, then
                            // reports false.
                            WebViewController.getInstance().getWebViewManager().setCurrentWebModuleInfo(false, false, mywtb_name_full, configData, null, "configData 为空");
                            if (callback != null) {
                                callback.onCallback(false);
                            }
                            return;
                        }
                        String path = uri.getPath();
                        if (StringUtils.startsWith(path, "/")) {
                            path = path.substring(1, path.length());
                        }
                        JSONObject data = new JSONObject(configData).optJSONObject(path);
                        if (data == null) {
                            LogUtils.w(TAG, "没使用模板，原因：configData里不包含path：" + path + " configData是" + configData);
                            WebViewController.getInstance().getWebViewManager().setCurrentWebModuleInfo(false, false, mywtb_name_full, configData, null, "configData里不包含path：" + path);

                            if (callback != null) {
                                callback.onCallback(false);
                            }
                            return;
                        }
                        // An entry takes the onlyFile path only when the flag is true and
                        // onlyFilePath is not blank. For example,
                        // {"onlyFile":true,"onlyFilePath":""} still falls back to the index file.
                        boolean conlyFile = data.optBoolean("onlyFile");
                        String onlyFilePath = data.optString("onlyFilePath");
                        if (!conlyFile || StringUtils.isBlank(onlyFilePath)) {
                            String index = data.optString("index");
                            String index_full = WebModuleUtils.getInstance().getWebModuleDir(context, mywtb_name_full) + File.separator + index;
                            File file = new File(index_full);
                            if (!file.exists()) {
                                LogUtils.w(TAG, "没有使用非onlyFile模板，原因，获取不到模板文件：" + index_full + " configData是：" + configData);
                                WebViewController.getInstance().getWebViewManager().setCurrentWebModuleInfo(false, false, mywtb_name_full, configData, null, "获取不到模板文件：\"+mCurrentHtmlDataPath");

                                if (callback != null) {
                                    callback.onCallback(false);
                                }
                                return;
                            } else {
                                // With preloadHtml false, the file still has to exist, but no HTML
                                // is read, so only the API side is prepared.
                                if (preloadHtml) {
                                    LogUtils.w(TAG, "使用了非onlyFile模板，mywtb_name_full：" + mywtb_name_full + " configData是：" + configData);
                                    WebViewController.getInstance().getWebViewManager().setCurrentWebModuleInfo(false, true, mywtb_name_full, configData, null, "执行：mHtmlModule.requestWebModuleHtml");

                                    mHtmlModule.requestWebModuleHtml(context, url, mywtb_name_full, index, mCallBack);
                                }
                            }
                        } else {
                            File file = new File(onlyFilePath);
                            if (!file.exists()) {
                                LogUtils.w(TAG, "没使用onlyFile模板，原因：conlyFile为true，但是不存在onlyFilePath：" + onlyFilePath + " configData是" + configData);
                                WebViewController.getInstance().getWebViewManager().setCurrentWebModuleInfo(false, false, mywtb_name_full, configData, null, "conlyFile为true，但是不存在onlyFilePath：" + onlyFilePath);

                                if (callback != null) {
                                    callback.onCallback(false);
                                }
                                return;
                            } else {
                                if (preloadHtml) {
                                    LogUtils.w(TAG, "使用了onlyFile模板，开始加载requestWebModuleOnlyFileHtml,mywtb_name_full：" + mywtb_name_full + " configData是：" + configData);
                                    WebViewController.getInstance().getWebViewManager().setCurrentWebModuleInfo(true, false, mywtb_name_full, configData, null, "开始加载requestWebModuleOnlyFileHtml");

                                    String exportUrl = "file://" + file.getAbsolutePath();
                                    mHtmlModule.requestWebModuleOnlyFileHtml(context, url, exportUrl, getWebViewHeader(), mCallBack);
                                }
                            }
                        }

                        String api_orgin = getOriginApi(data);
                        String query = uri.getEncodedQuery();
                        if (!StringUtils.isEmpty(query)) {
                            if (StringUtils.contains(api_orgin, "?")) {
                                api_orgin = api_orgin + "&" + query;
                            } else {
                                api_orgin = api_orgin + "?" + query;
                            }
                        }
                        LogUtils.d(TAG, "setApi api_orgin：" + api_orgin);
                        mApiModule.setApi(api_orgin);
                        LogUtils.d(TAG, "setOriginApi orign：" + getOriginApi(data));
                        // The origin API without the page query is stored separately. Together
                        // with the H5 URL's hashCode, it forms the preference key for the cached
                        // API response checked below.
                        mApiModule.setOriginApi(getOriginApi(data));
                        mApiModule.setApiCallBack(mApiCallBack);
                        LogUtils.d(TAG, "setH5 orgin_h5url：" + orgin_h5url);
                        mApiModule.setH5(orgin_h5url);
                        // The API cache is off when the HTML module reports a "-cache.html" copy,
                        // or when config has "nocache":1. forceNewApi skips this check and
                        // requests without cache outright.
                        boolean useApiCache = !mHtmlModule.hasCache();
                        if (forceNewApi) {
                            LogUtils.d(TAG, "不检查API缓存，直接进行请求API数据 requestWebModuleApi  justUseCache：" + justUseCache);
                            mApiModule.requestWebModuleApi(context, false, mCallBack, justUseCache);
                        } else {
                            if (data.has("nocache") && data.optInt("nocache") == 1) {
                                useApiCache = false;
                            }
                            LogUtils.d(TAG, "开始加载模板API数据 requestWebModuleApi useCache：" + useApiCache + " justUseCache：" + justUseCache);
                            mApiModule.requestWebModuleApi(context, useApiCache, mCallBack, justUseCache);
                        }

                        mUseModule = true; // 有配置，就默认是True，这样即使初始化接口没数据，也不会走网页请求了

                        // Offline, the template stands only if the cache is allowed and a cached
                        // response exists. For example, offline with "nocache":1 always ends
                        // false, even though the HTML read and API request were already started.
                        if (!NetWorkStatusUtils.isNetworkConnected(context)) {
                            String apiCache = null;
                            if (StringUtils.isBlank(mApiModule.mOrginApi) || StringUtils.isBlank(mApiModule.mCurrentApi)) {
                                apiCache = null;
                            } else {
                                apiCache = PreferenceUtils.getString(mApiModule.mOrginApi + mApiModule.mH5Url.hashCode(), context);
                            }
                            if (useApiCache && !TextUtils.isEmpty(apiCache)) { // 能获取到缓存，才使用离线模板
                                mUseModule = true;
                            } else {
                                mUseModule = false;
                            }
                        }

                        if (!mUseModule) {
                            LogUtils.w(TAG, "没有使用模板，当前无网络，并且无api缓存，mywtb_name_full：" + mywtb_name_full + " configData是：" + configData);
                            WebViewController.getInstance().getWebViewManager().setCurrentWebModuleInfo(false, false, mywtb_name_full, configData, null, "当前无网络，并且无api缓存");
                        }

                        if (callback != null) {
                            callback.onCallback(mUseModule);
                        }
                    } catch (Exception e) {
                        // Any failure inside the config callback is reported as no template, on
                        // both callback methods.
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onUseTemplate(false);
                            callback.onCallback(false);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onUseTemplate(false);
                callback.onCallback(false);
            }
        }
    }

    /**
     * H5加载数据，此时API可能会还没回来，用于加载一些模板页面的首屏数据
     *
     * @param webView
     */
    public void loadHtml(CustomWebView webView) {
        // Shows the template HTML if the background read has finished. Otherwise the read's own
        // main-thread post shows it.
        mHtmlModule.loadData(webView);
    }

    /**
     * 建议在onPageFinished中调用，不阻塞UI线程且在api更新后再执行js
     *
     * @param webView
     */
    public void loadApiWhenPageFinish(WebView webView) {
        try {
            // The API module gets the view first, then pushes its data only if it reports that new
            // API data has not been loaded yet.
            mApiModule.setWebView(webView);
            if (!mApiModule.isLoadedApiNewData()) {

                LogUtils.d(TAG, "loadApiWhenPageFinish mApiModule.loadData");
                mApiModule.loadData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新加载模板api
     */
    public void refreshApi(Context context) {
        // Requests the API again without cache, using the API settings stored by the last preload.
        mApiModule.requestWebModuleApi(context, false, mCallBack);
    }

    /**
     * @param webView
     * @deprecated 已经有默认的模板加载回调，不需要额外的加载API了htmk渲染后，建议在onPageStart时候调用这个函数，非阻塞调用
     */
    @Deprecated
    public void loadApi(WebView webView) {
        LogUtils.d(TAG, "loadApi loadData");
        mApiModule.setWebView(webView);
        mApiModule.loadData();
    }

    public boolean isUseModule() {
        return mUseModule;
    }

    public void setCallBack(WebModuleLoadCallback callBack) {
        mCallBack = callBack;
    }

    public void setApiCallBack(WebModuleApiCallback apiCallBack) {
        mApiCallBack = apiCallBack;
    }

    public void setWebView(CustomWebView webView) {
        mApiModule.setWebView(webView);
    }

    public WebApiModule getApiModule() {
        return mApiModule;
    }

    public WebView getApiWebView() {
        return mApiModule.getWebView();
    }

    public WebHtmlModule getHtmlModule() {
        return mHtmlModule;
    }


    /**
     * 保存页面html代码
     *
     * @param webView
     */
    public void saveHtml(CustomWebView webView) {
        // Nothing happens until a request has set a template path, so this is a no-op for pages
        // that never used a template.
        if (this.getHtmlModule().getCurrentHtmlDataPath() == null) {
            return;
        }
        // The script passes the page's html innerHTML, wrapped in head tags, to showSource on a
        // JavaScript object named local_obj. It only has an effect if that object is registered on
        // the view.
        String javascript = "javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');";
        webView.loadUrl(javascript);
    }

    public void setWebViewHeader(HashMap hashMap) {
        this.webviewHeader = hashMap;
    }

    public HashMap getWebViewHeader() {
        return webviewHeader;
    }
}
