package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.oblatia.framework.ui.webview.webmodule.WebModule;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

/**
 * The app's H5 container view. Besides the WebView it keeps the page's first url, its offline web
 * module, whether the page has finished loading and whether the view may still be used, and it
 * reports scrolling to one listener.
 */
public class CustomWebView extends WebView {

    /** Scroll position changes of the page. */
    public interface OnScrollChangeListener {
        void onSChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    /** The same listener under the name the H5 page fragment uses. */
    public interface OnCustomScrollChangeListener extends OnScrollChangeListener {
    }

    /** The host tells whether this view shows an ad inside the home tab's pager. */
    public interface HomeTabWebInterface {
        boolean isHomeTabAdWebView();
    }

    private String firstUrl;
    private WebModule webModule;
    private boolean onPageFinish;
    private boolean aviable;
    private boolean destroyed;
    private boolean enableScroll = true;
    private HomeTabWebInterface homeTabWebInterface;
    private OnScrollChangeListener scrollChangeListener;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The settings an H5 page of the app needs: scripts, storage and fitting the screen. */
    public void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    private void rememberFirstUrl(String url) {
        if (firstUrl == null && url != null) {
            firstUrl = url;
        }
    }

    @Override
    public void loadUrl(String url) {
        rememberFirstUrl(url);
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        rememberFirstUrl(url);
        super.loadUrl(url, headers);
    }

    /** The first url loaded in this view, before any redirect. */
    public String getFirstUrl() {
        return firstUrl;
    }

    public WebModule getWebModule() {
        return webModule;
    }

    public void setWebModule(WebModule webModule) {
        this.webModule = webModule;
    }

    public boolean isOnPageFinish() {
        return onPageFinish;
    }

    public void setOnPageFinish(boolean onPageFinish) {
        this.onPageFinish = onPageFinish;
    }

    /** Whether the host has set the view up, so pages may be loaded into it. */
    public boolean isAviable() {
        return aviable && !destroyed;
    }

    public void setAviable(boolean aviable) {
        this.aviable = aviable;
    }

    /** False once the view is destroyed. */
    public boolean isAlive() {
        return !destroyed;
    }

    @Override
    public void destroy() {
        destroyed = true;
        super.destroy();
    }

    public void setEnableScroll(boolean enableScroll) {
        this.enableScroll = enableScroll;
    }

    public void setHomeTabWebInterface(HomeTabWebInterface homeTabWebInterface) {
        this.homeTabWebInterface = homeTabWebInterface;
    }

    public void setOnCustomScroolChangeListener(OnScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null) {
            scrollChangeListener.onSChanged(l, t, oldl, oldt);
        }
    }

    /**
     * With scrolling off, drags are swallowed (taps still reach the page). An ad page in the home
     * tab keeps its drags from the surrounding pager.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (homeTabWebInterface != null && homeTabWebInterface.isHomeTabAdWebView()
                && ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (!enableScroll && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
