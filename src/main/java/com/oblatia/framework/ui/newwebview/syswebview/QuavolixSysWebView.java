/*
 * Adapts the platform WebView to QuavolixWebView: scripts run with their result ignored, the
 * origin URL is the view's original URL, and isAvailable turns false from the first destroy call
 * onward and never back.
 */
package com.oblatia.framework.ui.newwebview.syswebview;

import android.content.Context;
import android.webkit.WebView;

import com.oblatia.framework.ui.newwebview.QuavolixWebView;

/**
 * The newer bridge's system WebView.
 */
public class QuavolixSysWebView extends WebView implements QuavolixWebView {
    private boolean destroyed;

    public QuavolixSysWebView(Context context) {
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
