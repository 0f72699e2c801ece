/*
 * Appends a target URL, URL-encoded as one parameter, to the links page address and opens the
 * result in the app's WebViewActivity.
 */
package com.quavolix.utils;

import com.oblatia.share.api.ApiUrl;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.sdk.core.LogUtils;

import java.net.URLEncoder;

public class UrlCheckUtil {
    private static final String TAG = "UrlCheckUtil";
    /**
     * Read once when the class is initialized and reused by every buildUrl call.
     */
    private static String baseUrl = ApiUrl.linksPage.getUrl();

    public static void openUrl(String url) {
        url = buildUrl(url);
        WebViewActivity.enterActivity(AppContextHolder.getContext(), WebViewParams.newBuilder()
                .withUrl(url)
                .withTitle("")
                .withUseWebTitle(true)
                .withIgnoreNight(false)
                .withRefresh(true)
                .build(), false);
    }

    public static String buildUrl(String url) {
        try {
            url = UrlCheckUtil.baseUrl + URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback uses the single-argument encoder, which applies the platform default
            // charset.
            url = UrlCheckUtil.baseUrl + URLEncoder.encode(url);
        }
        LogUtils.i(TAG, url);
        return url;
    }
}
