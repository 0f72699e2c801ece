package com.oblatia.framework.ui.webview;

import android.content.Context;

import com.oblatia.framework.http.HostRegistry;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.UrlChecker;

/**
 * The rules the app's WebViews load pages by: the parameters an own page's url gets (the user's
 * mode, as the app's requests send it), the addresses no page may open, and the log of the offline
 * template in use.
 */
public class WebViewManager {
    private static final String TAG = "WebViewManager";
    private static final String MODE_KEY = "mode";

    public WebViewManager(Context context) {
    }

    /** What to append to the url: "?mode=m" or "&mode=m" for the app's own pages, else nothing. */
    public String getWebUrlParams(String url, int mode) {
        if (url == null || !HostRegistry.getInstance().isOwnHost(url)) {
            return "";
        }
        return (url.contains("?") ? "&" : "?") + MODE_KEY + "=" + mode;
    }

    public boolean isInBlackList(String url) {
        return UrlChecker.isBlocked(url);
    }

    /** Logs which offline template a page uses and how loading it went. */
    public void setCurrentWebModuleInfo(boolean start, boolean success, String name, String configData, Object extra, String message) {
        LogUtils.d(TAG, "web module " + name + " start=" + start + " success=" + success + ": " + message);
    }
}
