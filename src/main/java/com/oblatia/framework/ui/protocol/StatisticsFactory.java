package com.oblatia.framework.ui.protocol;

import android.app.Activity;

import com.oblatia.framework.ui.callback.TextProvider;
import com.oblatia.framework.ui.webview.protocol.model.AdPageLoadStatistics;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;

/**
 * What the H5 container asks of the ad statistics module: resource loads and requests of an ad
 * landing page, its floating apk info and embedded script, apk installs, the compliance dialog
 * before a download and opening a downloaded app.
 */
public interface StatisticsFactory {
    void onLoadResource(WebView view, AdPageLoadStatistics adPageLoadStatistics, int retry, String s, String url);

    WebResourceResponse shouldInterceptRequest(String s, AdPageLoadStatistics adPageLoadStatistics, int retry, String url);

    void floatApkInfo(WeakReference<Activity> weakReference, String url);

    void downLoadJs(String url);

    void startInstall(String apkName, String filedir, String url);

    void complianceDialog(String color, TextProvider callback);

    void openApp(Object obj);
}
