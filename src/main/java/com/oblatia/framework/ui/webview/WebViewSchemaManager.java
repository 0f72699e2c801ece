package com.oblatia.framework.ui.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.oblatia.sdk.core.LogUtils;

import java.util.List;

/**
 * The url schemes a page hands to another app instead of loading (the door's schema list, set on
 * WebViewController): such a link opens the app that takes it. Under frequency control a page
 * hands over only its first such link.
 */
public class WebViewSchemaManager {
    private boolean isFrequencyController;
    private boolean handedOver;

    public void setIsFrequencyController(boolean isFrequencyController) {
        this.isFrequencyController = isFrequencyController;
    }

    /** True when the url's scheme is on the list (it is then not loaded). */
    public boolean ifHitSchemaRule(Activity activity, String url, String originUrl) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        List<String> schemes = WebViewController.getInstance().getWebIntercepterSchemaList();
        if (scheme == null || schemes == null || !schemes.contains(scheme)) {
            return false;
        }
        if (isFrequencyController && handedOver) {
            return true;
        }
        handedOver = true;
        try {
            if (activity != null) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        } catch (Exception e) {
            LogUtils.w("WebViewSchemaManager", "no app for " + url + " (page " + originUrl + "): " + e);
        }
        return true;
    }
}
