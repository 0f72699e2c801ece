package com.oblatia.framework.ui.webview.webmodule;

import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;

/**
 * Gives an offline template the WebView its html and data go into.
 */
public interface WebModuleLoadCallback {
    CustomWebView getWebView();
}
