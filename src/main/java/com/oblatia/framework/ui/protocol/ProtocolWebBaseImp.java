package com.oblatia.framework.ui.protocol;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;

/**
 * Base of the route handlers the H5 pages call: the page in front (its WebView and title bar), the
 * front screen, and page addresses made whole.
 */
public class ProtocolWebBaseImp {

    /** The WebView of the page in front, which answers go to. */
    protected CustomWebView getWebView() {
        return ProtocolUIManager.getInstance().getTopWebView();
    }

    protected Activity getCurrentActivity() {
        return ActivityStackManager.getInstance().getActivityStack().getTopActivity();
    }

    protected Activity getActivity() {
        return getCurrentActivity();
    }

    protected RelativeLayout getTitleBar() {
        return ProtocolUIManager.getInstance().getTopTitleBar();
    }

    /** The address trimmed, "//host" given https and a bare "host/path" given http. */
    protected String fixUrl(String url) {
        if (url == null) {
            return null;
        }
        String fixed = url.trim();
        if (fixed.startsWith("//")) {
            return "https:" + fixed;
        }
        if (!fixed.contains("://") && !fixed.startsWith("file:") && !fixed.startsWith("about:")) {
            return "http://" + fixed;
        }
        return fixed;
    }
}
