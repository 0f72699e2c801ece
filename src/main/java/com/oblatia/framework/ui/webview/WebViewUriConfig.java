package com.oblatia.framework.ui.webview;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshLinearlayoutView;

/**
 * The views of one H5 page the bridge fills: its WebView, pull-to-refresh layout and title bar,
 * and its screen.
 */
public class WebViewUriConfig {
    public final CustomWebView webView;
    public final PullToRefreshLinearlayoutView pullToRefreshView;
    public final RelativeLayout titleBar;
    public Activity activity;

    public WebViewUriConfig(CustomWebView webView, PullToRefreshLinearlayoutView pullToRefreshView, RelativeLayout titleBar) {
        this.webView = webView;
        this.pullToRefreshView = pullToRefreshView;
        this.titleBar = titleBar;
    }
}
