package com.oblatia.framework.ui.webview;

import android.app.Activity;

/**
 * The host app's part in the H5 pages: it shares what a page asks to share and hears when a page
 * closes.
 */
public interface WebViewListener {
    void handleClickShare(Activity activity, WebViewDO webViewDO);

    void onDestroy();
}
