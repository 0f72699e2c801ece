package com.oblatia.framework.ui.webview.protocol;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshLinearlayoutView;
import com.oblatia.sdk.core.LogUtils;
import com.tencent.smtt.sdk.WebView;

/**
 * The links a page opens that are no web page: phone calls, mails and messages go to the phone's
 * apps. Web (and file) addresses are left to the WebView.
 */
public class OldWebViewProtocol {
    private final Activity activity;
    private final String originUrl;

    public OldWebViewProtocol(Activity activity, WebView webView, LoadingView loadingView,
                              PullToRefreshLinearlayoutView pullRefreshView, TextView tvTitle, String originUrl) {
        this.activity = activity;
        this.originUrl = originUrl;
    }

    /** True to let the WebView load the address, false when it was handed to another app. */
    public boolean handleShouldOverrideUrl(Activity context, String url) {
        if (url == null) {
            return true;
        }
        String lower = url.toLowerCase();
        String action = null;
        if (lower.startsWith("tel:")) {
            action = Intent.ACTION_DIAL;
        } else if (lower.startsWith("mailto:") || lower.startsWith("sms:") || lower.startsWith("smsto:")) {
            action = Intent.ACTION_SENDTO;
        }
        if (action == null) {
            return true;
        }
        Activity target = context != null ? context : activity;
        try {
            target.startActivity(new Intent(action, Uri.parse(url)));
        } catch (Exception e) {
            LogUtils.w("OldWebViewProtocol", "no app for " + url + " of " + originUrl + ": " + e);
        }
        return false;
    }
}
