/*
 * Attaches a CustomWebView to an activity: it stores the activity, the view and its two clients,
 * builds default clients when none are given, and registers the chrome client with
 * ProtocolUIManager through a soft reference. It applies the view's own settings, binds script
 * bridge objects under the names "tlsj", "native" and "local_obj", and finally installs both
 * clients. Any exception inside fill is caught and printed, so callers never see a failure; they
 * can only tell from the getters whether the fields were set. The two config fields are filled
 * only by the deprecated overload or by their setters.
 */
package com.oblatia.framework.ui.webview;

import android.app.Activity;
import android.os.Build;

import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.webview.webmodule.WebModuleJS;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;

import java.lang.ref.SoftReference;

public class WebViewFiller {

    /**
     * Global name under which page script reaches the WebViewJs kept in mWebViewJs.
     */
    public static final String JS_NAME = "tlsj";
    /**
     * Second global name; it is bound to a separate WebViewJs instance that this class does not
     * keep.
     */
    public static final String JS_NAME_NEW = "native";
    /**
     * Prefix of the javascript: URL scheme.
     */
    public static final String JavaScript = "javascript:";

    private static final String TAG = "WebViewFiller";
    private Activity mActivity;
    private CustomWebView mCustomWebView;
    private QuavolixWebViewClient mQuavolixWebViewClient;
    private QuavolixWebViewChromeClient mQuavolixWebViewChromeClient;
    /**
     * The non-deprecated fill never assigns this field or mWebViewUriConfig, so they keep whatever
     * a setter or the deprecated overload stored.
     */
    private WebViewConfig mWebViewConfig;
    private WebViewUriConfig mWebViewUriConfig;
    private WebViewJs mWebViewJs;

    /**
     * The configs are stored before delegating, so they stay set even when the delegated fill
     * fails on a null view.
     */
    @Deprecated
    public void fill(Activity activity, CustomWebView customWebView, WebViewConfig webViewConfig, WebViewUriConfig webViewUriConfig,
                     QuavolixWebViewClient webViewClient, QuavolixWebViewChromeClient webViewChromeClient) {
        this.mWebViewConfig = webViewConfig;
        this.mWebViewUriConfig = webViewUriConfig;
        fill(activity, customWebView, webViewClient, webViewChromeClient);
    }

    public Activity getActivity() {
        return mActivity;
    }

    public CustomWebView getCustomWebView() {
        return mCustomWebView;
    }

    public QuavolixWebViewChromeClient getQuavolixWebViewChromeClient() {
        return mQuavolixWebViewChromeClient;
    }

    public QuavolixWebViewClient getQuavolixWebViewClient() {
        return mQuavolixWebViewClient;
    }

    public WebViewConfig getWebViewConfig() {
        return mWebViewConfig;
    }

    public WebViewJs getWebViewJs() {
        return mWebViewJs;
    }

    public WebViewUriConfig getWebViewUriConfig() {
        return mWebViewUriConfig;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setCustomWebView(CustomWebView mCustomWebView) {
        this.mCustomWebView = mCustomWebView;
    }

    public void setQuavolixWebViewChromeClient(QuavolixWebViewChromeClient mQuavolixWebViewChromeClient) {
        this.mQuavolixWebViewChromeClient = mQuavolixWebViewChromeClient;
    }

    public void setQuavolixWebViewClient(QuavolixWebViewClient mQuavolixWebViewClient) {
        this.mQuavolixWebViewClient = mQuavolixWebViewClient;
    }

    public void setWebViewConfig(WebViewConfig mWebViewConfig) {
        this.mWebViewConfig = mWebViewConfig;
    }

    public void setWebViewJs(WebViewJs mWebViewJs) {
        this.mWebViewJs = mWebViewJs;
    }

    public void setWebViewUriConfig(WebViewUriConfig mWebViewUriConfig) {
        this.mWebViewUriConfig = mWebViewUriConfig;
    }

    public void fill(Activity activity, CustomWebView customWebView) {
        // Passing null for both clients makes the full overload build its default client and
        // chrome client.
        fill(activity, customWebView, null, null);
    }

    public void fill(Activity activity, CustomWebView customWebView, QuavolixWebViewClient webViewClient, QuavolixWebViewChromeClient webViewChromeClient) {
        try {
            // This exception is caught by the outer catch below, so a null view only prints a
            // stack trace, and every field keeps its previous value.
            if (customWebView == null) {
                throw new RuntimeException("webview must not be null");
            }
            if (webViewClient == null) {
                webViewClient = new QuavolixWebViewClient(activity, customWebView);
            }
            if (webViewChromeClient == null) {
                webViewChromeClient = new QuavolixWebViewChromeClient(activity);
            }
            // Fields are assigned only after the null check and default building, so a failed call
            // does not leave a half-updated set of fields.
            this.mActivity = activity;
            this.mCustomWebView = customWebView;
            this.mQuavolixWebViewClient = webViewClient;
            this.mQuavolixWebViewChromeClient = webViewChromeClient;

            // The soft reference lets the chrome client be reclaimed under memory pressure while
            // ProtocolUIManager still holds a link to it.
            ProtocolUIManager.getInstance().setWebViewChromeClientSoftReference(new SoftReference<QuavolixWebViewChromeClient>(webViewChromeClient));

            customWebView.initSettings();
            // The bridges are bound only above API level 8 (Froyo); on older versions getWebViewJs
            // keeps its previous value.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                mWebViewJs = new WebViewJs(activity, customWebView);

                // Each name is removed before it is added, so a repeated fill on the same view
                // rebinds the name to the new object.
                customWebView.removeJavascriptInterface(JS_NAME);
                customWebView.addJavascriptInterface(mWebViewJs, JS_NAME);

                WebViewJs mWebViewJsNew = new WebViewJs(activity, customWebView);

                customWebView.removeJavascriptInterface(JS_NAME_NEW);
                customWebView.addJavascriptInterface(mWebViewJsNew, JS_NAME_NEW);
            }
            // Failures while building or binding the web module bridge are swallowed here, so the
            // clients below are still installed.
            try {
                customWebView.removeJavascriptInterface("local_obj");
                customWebView.addJavascriptInterface(new WebModuleJS(customWebView.getWebModule().getHtmlModule()), "local_obj");
            } catch (Exception e) {

            }
            // The clients are installed last, after settings and bridges are in place.
            customWebView.setWebViewClient(webViewClient);
            customWebView.setWebChromeClient(webViewChromeClient);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
