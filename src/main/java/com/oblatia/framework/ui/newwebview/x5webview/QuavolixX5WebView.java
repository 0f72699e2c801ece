/*
 * Adapts the X5 SDK's WebView to QuavolixWebView: scripts run with their result ignored, the
 * origin URL is the view's original URL, and isAvailable turns false from the first destroy call
 * onward and never back.
 */
package com.oblatia.framework.ui.newwebview.x5webview;

import android.content.Context;

import com.oblatia.framework.ui.newwebview.QuavolixWebView;
import com.tencent.smtt.sdk.WebView;

/**
 * The newer bridge's X5 WebView.
 */
public class QuavolixX5WebView extends WebView implements QuavolixWebView {
    private boolean destroyed;

    public QuavolixX5WebView(Context context) {
        super(context);
    }

    @Override
    public void evaluateJs(String js) {
        evaluateJavascript(js, null);
    }

    @Override
    public String getOriginUrl() {
        return getOriginalUrl();
    }

    @Override
    public boolean isAvailable() {
        return !destroyed;
    }

    @Override
    public void destroy() {
        destroyed = true;
        super.destroy();
    }
}
