/*
 * Holds one lazily created QuavolixX5WebView and forwards script evaluation and URL lookups to it.
 */
package com.oblatia.framework.ui.newwebview.x5webview;

import android.content.Context;

import com.oblatia.framework.ui.newwebview.IWebViewHolder;

public class X5WebViewHolder implements IWebViewHolder {

    private QuavolixX5WebView webView;

    @Override
    public void evaluateJs(String jsContent) {
        webView.evaluateJavascript(jsContent, null);
    }

    public QuavolixX5WebView getOrCreateWebView(Context context) {
        if (webView == null) {
            webView = new QuavolixX5WebView(context);
        }
        return webView;
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }
}
