/*
 * Connects web pages to native code in two ways. First, it injects a downloaded script into a
 * system or X5 WebView. Second, it exposes JavaScript-callable methods that fire HTTP requests,
 * open native screens, tell a listener to advance the order detail, log text or show a toast. Each
 * injector fetches its script once per instance through TaskRunner, caches it, and replays the
 * cache on later calls. Native calls take the app-wide context from AppContextHolder.
 * nextOrderDetail does nothing until setListener has supplied an OrderDetailListener.
 */
package com.oblatia.ecobase.base;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.oblatia.ecobase.jump.JumpHelper;
import com.oblatia.ecobase.http.EcoHttpClient;
import com.oblatia.ecobase.http.EcoUrlConfig;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.share.sdk.util.JsonParamsUtil;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.TaskRunner;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSInterFace {
    public final static String jsInterfaceName = "ecoJs";
    private static String cacheKey;
    /**
     * Cached script for X5 WebViews, kept apart from the system WebView's script. Both are
     * instance fields, so a new instance fetches again.
     */
    private String tbScript;
    private String script;
    private String tag = JSInterFace.class.getSimpleName();
    private OrderDetailListener listener;
    public static String lastUrl;
    public static String lastScript;
  
    /**
     * 注入系统WebView js回调
     */
    public void injectScript(final WebView webView, final String url) {
        if (webView == null) {
            return;
        }
        // A cached script is replayed without network access. An empty fetched body never counts
        // as cached, so the next call fetches again.
        if (!TextUtils.isEmpty(script)) {
            webView.loadUrl(String.format("javascript:%s", script));

        } else {
            // Null or empty URLs, and URLs that do not start with "http", skip injection. Both
            // "http:" and "https:" pass the check.
            if (!StringUtils.isNull(url) && url.startsWith("http")) {
                // onExcute runs the blocking GET, and onFinish receives whatever onExcute
                // returned.
                TaskRunner.submit(AppContextHolder.getContext(),
                        "js", new TaskRunner.Task() {
                            @Override
                            public Object onExcute() {
                                return EcoHttpClient.getInstance().requestGet(getContext(), url,
                                        "");
                            }

                            @Override
                            public void onFinish(Object result) {
                                if (result != null && result instanceof HttpResult) {
                                    final HttpResult httpResult = (HttpResult) result;
                                    if (httpResult.isSuccess() && httpResult.getResult() != null) {
                                        final String script = httpResult.getResult().toString();
                                        // The cache is stored before the load is queued, so later
                                        // injectScript calls take the fast path even while this
                                        // load is pending.
                                        JSInterFace.this.script = script;
                                        if (webView != null && !TextUtils.isEmpty(script)) {
                                            // post queues loadUrl on the view's message queue, so
                                            // it runs on the view's own thread whichever thread
                                            // onFinish uses.
                                            webView.post(new Runnable() {

                                                @Override
                                                public void run() {
                                                    webView.loadUrl(String.format("javascript:%s", script));
                                                }
                                            });
                                        }
                                    }

                                }
                            }
                        });
            }
        }
    }

    /**
     * 注入腾讯X5 WebView js回调
     */
    public void injectTaeScript(final com.tencent.smtt.sdk.WebView webView, final String url) {
        if (webView == null){
            return;
        }
        // Mirrors injectScript for the X5 WebView but reads and fills tbScript.
        if (!TextUtils.isEmpty(tbScript)) {
            webView.loadUrl(String.format("javascript:%s", tbScript));

        } else {
            if (!StringUtils.isNull(url) && url.startsWith("http")) {
                TaskRunner.submit(AppContextHolder.getContext(),
                        "js", new TaskRunner.Task() {

                            @Override
                            public Object onExcute() {
                                return EcoHttpClient.getInstance().requestGet(getContext(), url,
                                        "");
                            }

                            @Override
                            public void onFinish(Object result) {
                                if (result != null && result instanceof HttpResult) {
                                    final HttpResult httpResult = (HttpResult) result;
                                    if (httpResult.isSuccess() && httpResult.getResult() != null) {
                                        final String script = httpResult.getResult().toString();
                                        JSInterFace.this.tbScript = script;
                                        if (webView != null && !TextUtils.isEmpty(script)) {
                                            webView.post(new Runnable() {

                                                @Override
                                                public void run() {
                                                    webView.loadUrl(String.format("javascript:%s", script));
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * 上下文统一管理处
     */
    public Context getContext() {
        return AppContextHolder.getContext();
    }

    public OrderDetailListener getListener() {
        return listener;
    }

    @Keep
    @JavascriptInterface
    public void fetchUrl(String json) {
        Logger.debug(tag, "printInfo:===== json = " + json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            String method;
            String params;
            String url = null;
            //解析
            JSONObject jsonObject = new JSONObject(json);

            // optString returns "" for missing keys, so none of these three values is null. params
            // may be a nested object or a JSON string, because optString yields its text either
            // way.
            url = jsonObject.optString("url");
            method = jsonObject.optString("method");
            params = jsonObject.optString("params");
            JSONObject jsonParams = null;
            // "POST" becomes "post", which selects POST. A missing method becomes "get", and any
            // other verb, such as "PUT", is sent as GET.
            method = TextUtils.isEmpty(method) ? "get" : method.toLowerCase();
            // 只有 post 走 POST，其余方法都按 GET 处理
            boolean isGet = !"post".equals(method);
            // If params is not a JSON object, for example when it is empty, the error is logged
            // and jsonParams stays null. The request then carries no query and no body.
            try {
                jsonParams = new JSONObject(params);
            } catch (JSONException e) {
                Logger.error(tag, e);
            }
            // A relative URL is joined to BASE_URL after dropping one leading slash. For example,
            // "/api/list" and "api/list" both become BASE_URL + "api/list".
            if (!url.startsWith("http")) {
                url = EcoUrlConfig.BASE_URL + ((url.startsWith("/") ? url.substring(1) : url));
            }
            // prepare runs before every request, for GET and POST alike.
            EcoHttpClient.prepare();
            if (isGet) {
                String queryStr = "";
                if (jsonParams != null) {
                    // The query is built from the raw params text, turned into a map, not from the
                    // parsed object.
                    Map<String, String> maps = JsonParamsUtil.jsonToMap(params);
                    queryStr = EcoHttpClient.getInstance().buildQuery(maps);

                }
                // The response is discarded, so the page gets no result from fetchUrl.
                EcoHttpClient.getInstance()
                        .requestGet(getContext(), url, queryStr);
            } else {
                String payload = "";
                if (jsonParams != null) {
                    payload = jsonParams.toString();
                }
                EcoHttpClient.getInstance()
                        .requestPost(getContext(), url, "", payload);
            }
        } catch (Exception e) {
            // Any failure, such as malformed outer JSON, is printed and swallowed, so the
            // JavaScript call returns normally.
            e.printStackTrace();
        }
    }

    public void setListener(OrderDetailListener listener) {
        this.listener = listener;
    }

    @Keep
    @JavascriptInterface
    public void gotoNative(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // The whole JSON string goes to JumpHelper, which decides the destination.
        JumpHelper.jump(getContext(), json);
    }

    @Keep
    @JavascriptInterface
    public void nextOrderDetail() {
        Logger.debug(tag, "nextOrderDetail:JavascriptInterface ");
        // Without a listener the call does nothing. The boolean returned by handleNextOrderDetail
        // is ignored.
        if (getListener() != null) {
            getListener().handleNextOrderDetail();
        }
    }

    @JavascriptInterface
    public void postMessage(String json) {
        try {
            // The message is only logged, together with the calling thread. Nothing else is done
            // with it.
            Logger.info(tag, "postMessage:" + json + "==>currentThread:" + Thread.currentThread());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Keep
    @JavascriptInterface
    public void print(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        Logger.debug(tag, "printInfo: text = " + json);
    }

    @Keep
    @JavascriptInterface
    public void toast(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ToastUtil.show(getContext(), text);
    }

    public interface OrderDetailListener {

        boolean handleNextOrderDetail();
    }
}
