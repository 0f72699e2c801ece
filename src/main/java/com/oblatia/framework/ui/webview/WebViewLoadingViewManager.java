package com.oblatia.framework.ui.webview;

import android.content.Context;

import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.NetworkUtil;

/**
 * The loading view over a page once it has loaded or failed (when the page lets the app handle
 * it): hidden after a load, "no network" when the load failed offline (if the page wants that
 * shown), else "retry".
 */
public class WebViewLoadingViewManager {
    private static final WebViewLoadingViewManager INSTANCE = new WebViewLoadingViewManager();

    public static WebViewLoadingViewManager getInstance() {
        return INSTANCE;
    }

    public void handle(Context context, boolean isHandleLoadingView, boolean isShowLoadingViewIfNoNetwork,
                       boolean isError, LoadingView loadingView, String url) {
        if (!isHandleLoadingView || loadingView == null) {
            return;
        }
        if (!isError) {
            loadingView.hide();
        } else if (context != null && !NetworkUtil.isNetworkAvailable(context)) {
            if (isShowLoadingViewIfNoNetwork) {
                loadingView.setStatus(LoadingView.STATUS_NONETWORK);
            } else {
                loadingView.hide();
            }
        } else {
            loadingView.setStatus(LoadingView.STATUS_RETRY);
        }
    }
}
