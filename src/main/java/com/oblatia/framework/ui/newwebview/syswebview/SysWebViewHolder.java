/*
 * Holds one lazily created QuavolixSysWebView and forwards script evaluation and URL lookups to
 * it.
 */
package com.oblatia.framework.ui.newwebview.syswebview;

import android.content.Context;
import android.webkit.WebView;

import com.oblatia.framework.ui.newwebview.IWebViewHolder;

public class SysWebViewHolder implements IWebViewHolder {

    private QuavolixSysWebView webView;

    @Override
    public void evaluateJs(String jsContent) {
        webView.evaluateJavascript(jsContent,null);
    }

    public WebView getOrCreateWebView(Context context) {
        if(webView == null){
            webView = new QuavolixSysWebView(context);
        }
        return webView;
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }
}
