/*
 * Extends the app's web client so a shop page can hear three WebView events through one optional
 * listener: a finished page load, a url about to load, and a load error. For finish and error, the
 * base client runs first and then the listener is told. For url loading, the listener is asked
 * first and can keep the base client from seeing the url.
 */
package com.oblatia.ecobase.base;

import android.app.Activity;
import android.widget.TextView;

import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.webview.QuavolixWebViewClient;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshLinearlayoutView;
import com.tencent.smtt.sdk.WebView;

/**
 * The shop page's web client: the app's client, with the page told when loading finishes, when a
 * url is about to load (it may take it) and when loading fails.
 */
public class EcoWebViewClient extends QuavolixWebViewClient {

    public interface EcoWebViewClientListener {
        void onPageFinished(WebView webView, String url);

        boolean shouldInterceptUrl(String url);

        void onError(String url);
    }

    /**
     * Null until setClientListener is called; each override checks for null, so the client works
     * as a plain base client without a listener.
     */
    private EcoWebViewClientListener clientListener;

    public EcoWebViewClient(Activity context, WebView webview, LoadingView loadingView,
                            PullToRefreshLinearlayoutView pullRefreshView, TextView tvTitle) {
        super(context, webview, loadingView, pullRefreshView, tvTitle);
    }

    public void setClientListener(EcoWebViewClientListener clientListener) {
        this.clientListener = clientListener;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (clientListener != null) {
            clientListener.onPageFinished(webView, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A true from shouldInterceptUrl is returned at once, so the WebView does not load that
        // url and the base client's own url handling is skipped.
        if (clientListener != null && clientListener.shouldInterceptUrl(url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // super is called before the listener, so the listener always runs after the base client's
        // error handling.
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (clientListener != null) {
            clientListener.onError(failingUrl);
        }
    }
}
