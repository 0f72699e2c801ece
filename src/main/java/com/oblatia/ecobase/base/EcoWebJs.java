package com.oblatia.ecobase.base;

import android.support.annotation.Keep;
import android.webkit.JavascriptInterface;

import com.oblatia.ecobase.callback.VisibilityChecker;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;

/** The "ecowebJs" object of a shop web page: tells the page whether it is visible. */
public class EcoWebJs {

    private final CustomWebView webView;
    private final VisibilityChecker checker;

    public EcoWebJs(CustomWebView webView, VisibilityChecker checker) {
        this.webView = webView;
        this.checker = checker;
    }

    @Keep
    @JavascriptInterface
    public boolean isPageVisible() {
        return webView != null && checker != null && checker.isPageVisible();
    }
}
