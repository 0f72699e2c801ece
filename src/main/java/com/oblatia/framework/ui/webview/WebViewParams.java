/*
 * Gathers the settings of one H5 page in a single object that only its nested builder fills, since
 * the fields are package-private and have no setters here; the getters then read them back.
 * newBuilder() makes a fresh builder around a fresh object, each with() call writes one field and
 * returns the builder for chaining, and build() hands out that same object. Fields left unset keep
 * the defaults written on them, a few of which are true or -1 rather than false or 0.
 */
package com.oblatia.framework.ui.webview;

import com.oblatia.framework.ui.webview.protocol.model.AdPageLoadStatistics;
import com.oblatia.framework.ui.webview.protocol.model.PageLoadStatistics;
import com.oblatia.framework.ui.webview.protocol.model.SharePageInfo;

import java.util.HashMap;

/**
 * The settings of an H5 page opened in WebViewActivity: its url and title, the title bar, status
 * bar and navigation bar, back behaviour, apk downloads, the route that opened it, the mini-tool
 * or page-sheet look and the statistics of the placement it came from. Made with newBuilder();
 * WebViewActivity hands them to the page as intent extras.
 */
public class WebViewParams {
    /**
     * Fields with no initialiser start as null, false or 0, and the builder neither checks nor
     * requires any of them, so even the url may stay null.
     */
    String url;
    String title;
    boolean useWebTitle;
    boolean ignoreNight;
    boolean refresh;
    /**
     * Five flags start true: the title bar, showLeftCool, autoplay, hidden download UI and
     * handling of the loading view. A page gets them unless the caller turns them off with the
     * matching with() call.
     */
    boolean showTitleBar = true;
    boolean showLeftCool = true;
    boolean isImmersive;
    boolean isHideBottomNavigationBar;
    String navBarStyle;
    int hideNavBarBottomLine;
    boolean finishIfClickBack;
    int statusBarAlpha;
    String statusBarColor;
    /**
     * Stored as the caller's map itself, so later changes to that map show through here.
     */
    HashMap<String, Integer> statusBarInfo;
    int orientation;
    /**
     * isThirdUrl and isThirdUrlInt are separate fields with separate builder calls, and setting
     * one leaves the other at its default.
     */
    boolean isThirdUrl;
    int isThirdUrlInt;
    boolean isNoUseNewWebviewStyle;
    boolean isDownloadApk;
    boolean isAutoPlay = true;
    String downloadKey;
    boolean hideDownloadUi = true;
    boolean notComplianceApk;
    /**
     * This field is independent of the dilutionUri inside webViewParamsExtra, because
     * withDilutionUri writes only this one.
     */
    String dilutionUri;
    String searchKey;
    /**
     * Starts at -1, so a value of 0 here means a caller set it.
     */
    int fromType = -1;
    int simple;
    int backStyle;
    boolean showLoading;
    /**
     * True by default; a false value passed to WebViewLoadingViewManager.handle makes it return
     * without touching the loading view.
     */
    boolean isHandleLoadingView = true;
    boolean isCheckUrl;
    boolean isFrequencyController;
    boolean gestureFinish;
    boolean isFromWebPureProtocol;
    boolean isFromWebMiniToolProtocol;
    boolean verticalAnim;
    /**
     * Like fromType, it starts at -1 instead of 0 until withEmbedJsCode replaces it.
     */
    int embedJsCode = -1;
    String specialJsEmbedurl;
    String adKey;
    String titleBarColor;
    String rightBtnUrl;
    String rightBtnText;
    String rightBtnImage;
    /**
     * The only public field, so code outside the package can set or replace the share info after
     * build(); the four share getters read it on each call.
     */
    public SharePageInfo sharePageInfo;
    /**
     * The nested settings objects and the statistics are kept by reference and stay null unless
     * their with() call is made.
     */
    WebViewParamsExtra webViewParamsExtra;
    WebViewToolParams webViewToolParams;
    WebViewParamsTrans webViewParamsTrans;
    PageLoadStatistics pageLoadStatistics;
    AdPageLoadStatistics adPageLoadStatistics;

    /**
     * Each call gives a new builder holding a new WebViewParams, so two pages never share one
     * settings object by way of this method.
     */
    public static builder newBuilder() {
        return new builder();
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isUseWebTitle() {
        return useWebTitle;
    }

    public boolean isIgnoreNight() {
        return ignoreNight;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public boolean isShowTitleBar() {
        return showTitleBar;
    }

    public String getNavBarStyle() {
        return navBarStyle;
    }

    /** The share texts come from the page's share info. */
    public String getShareTitle() {
        // Each share getter returns null when no share info was given, and otherwise the matching
        // field as it is now, so a later change to sharePageInfo shows in the next call.
        return sharePageInfo == null ? null : sharePageInfo.title;
    }

    public String getShareContent() {
        return sharePageInfo == null ? null : sharePageInfo.content;
    }

    public String getShareUrl() {
        // The url to share is read from the share info's fromURL, not from this page's own url
        // field.
        return sharePageInfo == null ? null : sharePageInfo.fromURL;
    }

    public String getShareImageUrl() {
        return sharePageInfo == null ? null : sharePageInfo.imageURL;
    }

    /** One back press closes the page. */
    public boolean isSingleBackFinish() {
        // Reads finishIfClickBack, which is false unless withFinishIfClickBack(true) was called.
        return finishIfClickBack;
    }

    /**
     * The builder owns one WebViewParams from the moment it is created and writes straight into
     * it; nothing is copied at build time.
     */
    public static class builder {
        private final WebViewParams params = new WebViewParams();

        public builder withUrl(String url) {
            params.url = url;
            return this;
        }

        public builder withTitle(String title) {
            params.title = title;
            return this;
        }

        public builder withUseWebTitle(boolean useWebTitle) {
            params.useWebTitle = useWebTitle;
            return this;
        }

        public builder withIgnoreNight(boolean ignoreNight) {
            params.ignoreNight = ignoreNight;
            return this;
        }

        public builder withRefresh(boolean refresh) {
            params.refresh = refresh;
            return this;
        }

        /**
         * Pass false to hide the title bar, which is shown otherwise.
         */
        public builder withShowTitleBar(boolean showTitleBar) {
            params.showTitleBar = showTitleBar;
            return this;
        }

        public builder withShowLeftCool(boolean showLeftCool) {
            params.showLeftCool = showLeftCool;
            return this;
        }

        public builder withIsImmersive(boolean isImmersive) {
            params.isImmersive = isImmersive;
            return this;
        }

        public builder withIsHideBottomNavigationBar(boolean isHideBottomNavigationBar) {
            params.isHideBottomNavigationBar = isHideBottomNavigationBar;
            return this;
        }

        public builder withNavBarStyle(String navBarStyle) {
            params.navBarStyle = navBarStyle;
            return this;
        }

        public builder withHideNavBarBottomLine(int hideNavBarBottomLine) {
            params.hideNavBarBottomLine = hideNavBarBottomLine;
            return this;
        }

        public builder withFinishIfClickBack(boolean finishIfClickBack) {
            params.finishIfClickBack = finishIfClickBack;
            return this;
        }

        public builder withStatusBarAlpha(int statusBarAlpha) {
            params.statusBarAlpha = statusBarAlpha;
            return this;
        }

        public builder withStatusBarColor(String statusBarColor) {
            params.statusBarColor = statusBarColor;
            return this;
        }

        /**
         * A null map is accepted and stored as null.
         */
        public builder withStatusBarInfo(HashMap<String, Integer> statusBarInfo) {
            params.statusBarInfo = statusBarInfo;
            return this;
        }

        public builder withOrientation(int orientation) {
            params.orientation = orientation;
            return this;
        }

        public builder withIsThirdUrl(boolean isThirdUrl) {
            params.isThirdUrl = isThirdUrl;
            return this;
        }

        public builder withIsThirdUrlInt(int isThirdUrlInt) {
            params.isThirdUrlInt = isThirdUrlInt;
            return this;
        }

        public builder withIsNoUseNewWebviewStyle(boolean isNoUseNewWebviewStyle) {
            params.isNoUseNewWebviewStyle = isNoUseNewWebviewStyle;
            return this;
        }

        public builder withIsDownloadApk(boolean isDownloadApk) {
            params.isDownloadApk = isDownloadApk;
            return this;
        }

        public builder withIsAutoPlay(boolean isAutoPlay) {
            params.isAutoPlay = isAutoPlay;
            return this;
        }

        public builder withDownloadKey(String downloadKey) {
            params.downloadKey = downloadKey;
            return this;
        }

        public builder withHideDownloadUi(boolean hideDownloadUi) {
            params.hideDownloadUi = hideDownloadUi;
            return this;
        }

        public builder withNotComplianceApk(boolean notComplianceApk) {
            params.notComplianceApk = notComplianceApk;
            return this;
        }

        /**
         * Sets only the top-level dilutionUri; to carry the route inside the extra as well, give
         * withWebViewParamsExtra an object whose setDilutionUri was called.
         */
        public builder withDilutionUri(String dilutionUri) {
            params.dilutionUri = dilutionUri;
            return this;
        }

        public builder withSearchKey(String searchKey) {
            params.searchKey = searchKey;
            return this;
        }

        public builder withFromType(int fromType) {
            params.fromType = fromType;
            return this;
        }

        public builder withSimple(int simple) {
            params.simple = simple;
            return this;
        }

        public builder withBackStyle(int backStyle) {
            params.backStyle = backStyle;
            return this;
        }

        public builder withShowLoading(boolean showLoading) {
            params.showLoading = showLoading;
            return this;
        }

        /**
         * Default true; pass false and the app no longer handles the loading view for this page.
         */
        public builder withIsHandleLoadingView(boolean isHandleLoadingView) {
            params.isHandleLoadingView = isHandleLoadingView;
            return this;
        }

        public builder withIsCheckUrl(boolean isCheckUrl) {
            params.isCheckUrl = isCheckUrl;
            return this;
        }

        public builder withIsFrequencyController(boolean isFrequencyController) {
            params.isFrequencyController = isFrequencyController;
            return this;
        }

        public builder withGestureFinish(boolean gestureFinish) {
            params.gestureFinish = gestureFinish;
            return this;
        }

        public builder withIsFromWebPureProtocol(boolean isFromWebPureProtocol) {
            params.isFromWebPureProtocol = isFromWebPureProtocol;
            return this;
        }

        public builder withIsFromWebMiniToolProtocol(boolean isFromWebMiniToolProtocol) {
            params.isFromWebMiniToolProtocol = isFromWebMiniToolProtocol;
            return this;
        }

        public builder withEmbedJsCode(int embedJsCode) {
            params.embedJsCode = embedJsCode;
            return this;
        }

        public builder withSpecialJsEmbedurl(String specialJsEmbedurl) {
            params.specialJsEmbedurl = specialJsEmbedurl;
            return this;
        }

        public builder withAdKey(String adKey) {
            params.adKey = adKey;
            return this;
        }

        public builder withTitleBarColor(String titleBarColor) {
            params.titleBarColor = titleBarColor;
            return this;
        }

        public builder withRightBtnUrl(String rightBtnUrl) {
            params.rightBtnUrl = rightBtnUrl;
            return this;
        }

        public builder withRightBtnText(String rightBtnText) {
            params.rightBtnText = rightBtnText;
            return this;
        }

        public builder withRightBtnImage(String rightBtnImage) {
            params.rightBtnImage = rightBtnImage;
            return this;
        }

        /**
         * Passing null clears the share info, and all four share getters then return null.
         */
        public builder withSharePageInfo(SharePageInfo sharePageInfo) {
            params.sharePageInfo = sharePageInfo;
            return this;
        }

        public builder withWebViewParamsExtra(WebViewParamsExtra webViewParamsExtra) {
            params.webViewParamsExtra = webViewParamsExtra;
            return this;
        }

        public builder withWebViewToolParams(WebViewToolParams webViewToolParams) {
            params.webViewToolParams = webViewToolParams;
            return this;
        }

        public builder withWebViewParamsTrans(WebViewParamsTrans webViewParamsTrans) {
            params.webViewParamsTrans = webViewParamsTrans;
            return this;
        }

        public builder withPageLoadStatistics(PageLoadStatistics pageLoadStatistics) {
            params.pageLoadStatistics = pageLoadStatistics;
            return this;
        }

        public builder withAdPageLoadStatistics(AdPageLoadStatistics adPageLoadStatistics) {
            params.adPageLoadStatistics = adPageLoadStatistics;
            return this;
        }

        public builder withVerticalAnim(boolean verticalAnim) {
            params.verticalAnim = verticalAnim;
            return this;
        }

        /**
         * Returns the builder's own object, not a copy, so any with() call after build() changes
         * the object already handed out, and calling build() twice yields the same instance.
         */
        public WebViewParams build() {
            return params;
        }
    }
}
