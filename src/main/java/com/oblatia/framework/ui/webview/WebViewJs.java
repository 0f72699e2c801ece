package com.oblatia.framework.ui.webview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.util.EncodeUtils;
import com.oblatia.sdk.core.LogUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The page's "tlsj" (and "native") object. callURIBridge is how the page's runURIAction(path,
 * params) calls a route: the route runs on the main thread with this page's WebView and screen,
 * and answers the page through OblaTiaJSBridgeUtil. The page also tells here what its back button
 * does: how many pages its history goes back (-1: the WebView decides), a route to open instead,
 * or closing the screen.
 */
public class WebViewJs {
    private static final String TAG = "WebViewJs";
    private final Activity activity;
    private final CustomWebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int backCount = -1;
    private volatile String url;
    private volatile boolean finishActivity;

    public WebViewJs(Activity activity, CustomWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /** data: {"path": "/route/path", "params": {...}}, routed as oblatia:///route/path?params=Base64(params JSON). */
    @JavascriptInterface
    public void callURIBridge(String data) {
        try {
            JSONObject call = new JSONObject(data);
            String path = call.optString("path");
            if (path.isEmpty()) {
                return;
            }
            JSONObject params = call.optJSONObject("params");
            String paramStr = params == null ? "{}" : params.toString();
            final String uri = "oblatia:///" + (path.startsWith("/") ? path.substring(1) : path)
                    + "?params=" + new String(EncodeUtils.encode(paramStr.getBytes()));
            final HashMap<String, Object> extras = new HashMap<>();
            extras.put("activity", activity);
            extras.put("webview", webView);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    DilutionRouter.getInstance().open(uri, null, extras);
                }
            });
        } catch (Exception e) {
            LogUtils.w(TAG, "bad bridge call " + data + ": " + e);
        }
    }

    public int getBackCount() {
        return backCount;
    }

    @JavascriptInterface
    public void setBackCount(int backCount) {
        this.backCount = backCount;
    }

    public String getUrl() {
        return url;
    }

    @JavascriptInterface
    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isFinishActivity() {
        return finishActivity;
    }

    @JavascriptInterface
    public void setFinishActivity(boolean finishActivity) {
        this.finishActivity = finishActivity;
    }
}
