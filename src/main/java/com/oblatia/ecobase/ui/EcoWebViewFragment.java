/*
 * Hosts a web page inside a pull-to-refresh WebView and lets the page's URL query flags drive the
 * native chrome around it: title bar visibility, text and background colours, status bar colour,
 * loading indicators and pull-to-refresh. The URL is normalised in getIntentData, and initUI then
 * registers two JavaScript bridges, hooks up the title bar and starts scroll tracking. Load
 * callbacks from EcoWebViewClient (page finished, error, URL interception) and EventBus events
 * (loading state, HTTP results, right-hand title buttons, sign-in) adjust that UI. Native actions
 * are reported back to the page through OblaTiaJSBridgeUtil listener events such as
 * "toprightbutton", "onPageEnter" and "onRealPageShow".
 */
package com.oblatia.ecobase.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblatia.app.common.event.UmengEventTracker;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.base.EcoWebJs;
import com.oblatia.ecobase.base.EcoWebViewClient;
import com.oblatia.ecobase.base.JSInterFace;
import com.oblatia.ecobase.callback.VisibilityChecker;
import com.oblatia.ecobase.constants.ProxyEnum;
import com.oblatia.ecobase.data.ConfigClearCookies;
import com.oblatia.ecobase.event.RightTitlesEvent;
import com.oblatia.ecobase.event.LoadingStatusEvent;
import com.oblatia.ecobase.event.HttpResultEvent;
import com.oblatia.ecobase.event.LoginSuccessEvent;
import com.oblatia.ecobase.http.EcoUrlConfig;
import com.oblatia.ecobase.manager.ActionHelper;
import com.oblatia.ecobase.manager.UrlInterceptor;
import com.oblatia.ecobase.manager.listener.ManagerListener;
import com.oblatia.ecobase.model.WebTitleModel;
import com.oblatia.ecobase.statistics.event.EventStatistics;
import com.oblatia.ecobase.statistics.page.PageNameProvider;
import com.oblatia.ecobase.utils.ColorUtils;
import com.oblatia.ecobase.utils.ProxyUtils;
import com.oblatia.ecobase.utils.ViewUtils;
import com.oblatia.ecobase.utils.ImageLoadUtils;
import com.oblatia.ecobase.utils.ConfigStore;
import com.oblatia.ecobase.utils.DialogUtils;
import com.oblatia.ecobase.utils.StatusBarColorUtils;
import com.oblatia.ecobase.utils.JsonParseUtils;
import com.oblatia.ecobase.view.ShareHelper;
import com.oblatia.ecobase.widget.ScrollCallback;
import com.oblatia.ecobase.widget.ScrollListener;
import com.oblatia.ecobase.widget.scrollablelayout.ScrollableLayoutHelper;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.http.HttpCacheManager;
import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.webview.QuavolixWebViewClient;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.ui.webview.WebViewFragment;
import com.oblatia.framework.ui.webview.WebViewParamsExtra;
import com.oblatia.framework.ui.webview.util.WebViewUrlUitl;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.sdk.core.ConnectionUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.Logger;
import com.tencent.smtt.sdk.CookieManager;

import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class EcoWebViewFragment extends WebViewFragment implements EcoWebViewClient.EcoWebViewClientListener, ScrollableLayoutHelper.ScrollableLayoutListener, PageNameProvider, ManagerListener {
    /**
     * Intent extra key for a script address; readIntentExtras copies it into webJjss, and
     * checkInstallJs injects it only when the value starts with "http".
     */
    public static final String WEB_JJSS_KEY = "web_jjss";

    /**
     * Argument key read in initUI; when true, applyTitleBarColor returns without touching any
     * colours and onHiddenChanged skips restoring the status bar colour.
     */
    public static final String FORBID_BAR_KEY = "web_forbid_bar";
    /**
     * Intent extra key whose value is handed to UrlInterceptor for every URL checked in
     * shouldInterceptUrl; an empty value skips that check.
     */
    public static final String INTERCEPT_KEY = "interceptStr";
    /**
     * Substring that marks a lucky-draw page; only URLs containing it get the share click handler
     * bound in onActivityCreated.
     */
    private static final String LUCKY_DRAW_KEY = "lucky_draw_view";

    /**
     * Cached by getChildWebView, so a WebView found or created there is returned again on later
     * calls.
     */
    WebView childWebView;

    /**
     * Container of the second right-hand icon; bindSecondRightTitle shows it for an icon and hides
     * it when only text is given.
     */
    private RelativeLayout rightIconLayout;      //右侧第二个图标的布局


    String lastUrl;

    boolean resumePending;

    private ImageView rightIconFirst = null;  //右侧第一个对应控件
    private ImageView rightIconSecond = null;  //右侧第二个对应控件
    private TextView rightTextSecond = null;  //右侧第二个文字
    protected String webJjss;
    protected String interceptStr;
    private boolean forbidBar;

    public JSInterFace jsInterFace;
    private UrlInterceptor urlInterceptor;

    private boolean firstLoad = true;
    private boolean pageFinished = false; //标记当前页面是否加载完成
    /**
     * Log tag taken from the runtime class, so a subclass logs under its own name.
     */
    public String logTag = getClass().getSimpleName();
    public EcoWebJs ecoWebJs;
    /**
     * Random value from 0 to 9999 picked on each onStart and sent to the page as "eventId" with
     * the "onRealPageShow" event.
     */
    private int randomEventId;
    private ActionHelper proxyManager;
    private ScrollListener scrollListener;
    /**
     * Last vertical scroll offset reported by the WebView, returned by getScrollY.
     */
    private int scrollY;
    /**
     * Cleared when the view reaches the bottom of the content and set again by any other scroll
     * position; returned by canScrollDownNow.
     */
    private boolean canScrollDown;
    /**
     * Colour applied to the title and status bars by applyTitleBarColor; it stays 0 until that
     * method gets past its forbidBar and empty-URL checks, and onHiddenChanged only restores it
     * when non-zero.
     */
    private int titleBarColor;
    private ScrollCallback scrollCallback;
    /**
     * Holds the URL of the page that last had the script injected by checkInstallJs.
     */
    private String pendingUrl = "";
    private boolean titleBarVisible;

    /**
     * 判断是否工具箱抽奖的url
     */
    private boolean isLuckyDrawUrl(@NonNull String url) {
        // Plain substring test, so the key matches anywhere in the URL, including in its path or
        // in another parameter's value.
        return url.contains(LUCKY_DRAW_KEY);
    }

    /***
     * 设置webview加载失败的重试功能
     */
    private void onLoadingRetry(View v) {
        // Switches the loading view back to its spinner first, so the user sees progress while the
        // reload request travels through EventBus.
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        // The reload itself is left to whichever subscriber handles event type 4 with the
        // reload-origin flag; this method only posts the request.
        WebViewEvent tempEvent = new WebViewEvent(4);
        tempEvent.setReloadOriginUrl(true);
        EventBus.getDefault().post(tempEvent);
    }

    /**
     * 生成WebView Fragment.
     */
    public static EcoWebViewFragment newInstance(Bundle bundle) {
        EcoWebViewFragment webviewFragment = new EcoWebViewFragment();
        // Writes these flags into the caller's own bundle before it becomes the fragment's
        // arguments, so the caller's values for these three keys are replaced with true.
        bundle.putBoolean("is_show_title_bar", true);
        bundle.putBoolean("title_use_web", true);
        bundle.putBoolean("isfresh", true);
        webviewFragment.setArguments(bundle);
        return webviewFragment;
    }

    /**
     * 绑定分享按钮点击事件
     */
    private void bindShareClick() {
        // Replaces any click listener already set on tvRight; onActivityCreated calls this only
        // for lucky-draw URLs.
        if (tvRight != null) {
            tvRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        //构建分享的path
                        String shareJson = buildShareUrl(mUrl);
                        if (!TextUtils.isEmpty(shareJson)) {
                            StringBuilder builder = new StringBuilder();
                            builder.append("appshare://");
                            builder.append("/").append(shareJson);
                            ShareHelper.openUri(getActivity(), builder.toString());
                        } else {
                            Logger.info(logTag, "resetShareClickListener, parse Ucoin activity url path error");
                        }
                        //统计分享点击
                        UmengEventTracker.getInstance().onEvent(mContext, "ybcj-djfx", -323, mContext.getResources().getString(R.string.umeng_event_ucoin_lucky_draw_share));
                    } catch (Exception e) {
                        Logger.error(Exception.class.getSimpleName(), e);
                    }
                }
            });
        }
    }

    /**
     * 设置字体缩放为100
     */
    private void applyTextZoom() {
        if (mWebView == null) {
            return;
        }
        com.tencent.smtt.sdk.WebSettings webSettings = mWebView.getSettings();
        // A zoom of 100 renders page text at its own CSS size instead of scaling it with the
        // system font size setting.
        webSettings.setTextZoom(100);
    }

    /**
     * 开启WEB后台调试
     */
    private void enableWebDebugging() {
        if (mWebView == null) {
            return;
        }
        // Remote debugging is enabled only in debug builds, and only above API 19 as checked next.
        if (EcoUrlConfig.isDebugMode(AppContextHolder.getContext())) {
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    com.tencent.smtt.sdk.WebView.setWebContentsDebuggingEnabled(true);
                }
            } catch (Exception e) {
                Logger.logThrowable(getClass().getSimpleName(), e);
            }
        }
    }

    /**
     * 绑定第一个右侧按钮。
     *
     * @param icon 图片，优先显示图片。如果没有图片url，再尝试text。
     * @param text 文字按钮描述
     */
    private void bindFirstRightTitle(String icon, String text) {
        // Text is used only when the icon is null or empty; a non-empty icon string always takes
        // the icon branch.
        if (TextUtils.isEmpty(icon)) {
            //图片为空，显示文字。
            if (!TextUtils.isEmpty(text)) {
                tvRight.setVisibility(View.VISIBLE);
                // tvRight is used without a null check here, so this path expects the title bar's
                // right text view to exist.
                tvRight.setText(text);
                tvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends {"index":0} to the page so it can tell the first button from the
                        // second.
                        dispatchTopRightClick(buildIndexJson(0));
                    }
                });
            } else {
                //都为空，隐藏
                tvRight.setVisibility(View.GONE);
            }
        } else {
            // An icon made only of whitespace passes the emptiness check above but is blank, so
            // the icon is hidden and no text is shown in its place.
            if (StringUtils.isBlank(icon)) {
                ViewUtils.setVisible(rightIconFirst, false);
            } else {
                ViewUtils.setVisible(rightIconFirst, true);
                // Loads the remote image into the first icon view, sized 100 by 100.
                ImageLoadUtils.loadImage(getActivity(), rightIconFirst, icon, 100, 100);
                rightIconFirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchTopRightClick(buildIndexJson(0));
                    }
                });
            }
        }
    }

    /**
     * 绑定第二个右侧按钮。
     *
     * @param icon 图片，优先显示图片。如果没有图片url，再尝试text。
     * @param text 文字按钮描述
     */
    private void bindSecondRightTitle(String icon, String text) {
        if (TextUtils.isEmpty(icon)) {
            //图片为空，显示文字。
            if (rightIconLayout != null) {
                // Hides the second icon container first so that only the text or nothing is shown
                // for this slot.
                rightIconLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(text)) {
                if (rightTextSecond != null) {
                    rightTextSecond.setVisibility(View.VISIBLE);
                    rightTextSecond.setText(text);
                    rightTextSecond.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The second slot reports index 1, e.g. {"index":1}.
                            dispatchTopRightClick(buildIndexJson(1));
                        }
                    });
                }
            } else {
                //都为空，隐藏
                if (rightTextSecond != null) {
                    rightTextSecond.setVisibility(View.GONE);
                }
            }
        } else {
            if (rightIconLayout != null) {
                // Shows the container before loading the image so the icon appears in place of any
                // text set earlier.
                rightIconLayout.setVisibility(View.VISIBLE);
            }
            if (rightIconSecond != null) {
                ImageLoadUtils.loadImage(getActivity(), rightIconSecond, icon, 100, 100);
                rightIconSecond.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchTopRightClick(buildIndexJson(1));
                    }
                });
            }
        }
    }

    private void setupTitleBarActions() {
        // Applies URL-driven colours first; mUrl must be non-null here, which initUI ensures by
        // returning early for an empty URL.
        applyTitleBarColor();
        // Either flag in the URL hides the top progress bar; the drawable is still swapped so a
        // later show uses the eco style.
        if (mUrl.contains("is_show_loading_bar=false") || mUrl.contains("mywtb_name=")) {
            if (pbLoadProgress != null) {
                pbLoadProgress.setVisibility(View.GONE);
                pbLoadProgress.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.eco_web_progress_style));
            }
        }
        // With this flag the page starts behind a white full-screen loading view instead of only
        // the progress bar.
        if (mUrl.contains("is_show_loading=true")) {
            if (loadingView != null) {
                loadingView.setBackgroundResource(R.color.white_a);
                loadingView.setStatus(LoadingView.STATUS_LOADING);
            }
        }
        if (loadingView != null) {
            // Tapping the loading view, e.g. in its no-network state, triggers a reload through
            // onLoadingRetry.
            loadingView.setOnClickListener(v -> onLoadingRetry(v));
        }

        if (web_iv_left != null) {
            web_iv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventStatistics.trackAction("cancel");
                    // Tells the page about the cancel before the native back handling runs, so the
                    // page sees "onPageCacncel" even if the fragment then closes.
                    OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, "onPageCacncel", "");
                    handleClickBack();
                }
            });
        }
    }

    /***
     * 关闭下拉刷新功能
     */
    private void hidePullToRefresh() {
        // Posting to the main looper runs the check on the UI thread whatever thread calls this,
        // after the current message has finished.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only a refresh that is actually running is completed, so this is harmless on an
                // ordinary first load.
                if (pull_scrollview != null && pull_scrollview.isRefreshing()) {
                    pull_scrollview.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 分发代理事件
     */
    private void dispatchProxy(Context context, String proxy) {
        // The helper is created on first use and then reused for later proxy actions.
        if (proxyManager == null) {
            proxyManager = new ActionHelper();
        }
        proxyManager.handle(context, proxy);
    }

    private void handleClearLast(String url) {
        try {
            // The "info" query value is expected to be a JSON object; anything else throws a
            // JSONException, which is logged and ignored.
            JSONObject jsonObject = new JSONObject(url);
            // Only the presence of the key matters, not its value; the host activity is finished
            // while the URL itself still loads.
            if (jsonObject.has("clear_last")) {
                getActivity().finish();
            }
        } catch (Exception e) {
            Logger.error(Exception.class.getSimpleName(), e);
        }
    }

    /**
     * 分发右侧按钮点击事件。
     *
     * @param jsonString 返回前端的JSONObject的字符串。
     */
    private void dispatchTopRightClick(String jsonString) {
        // Right-button taps reach the page as a "toprightbutton" listener event carrying the JSON
        // built by buildIndexJson.
        OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, "toprightbutton", jsonString);
    }


    /**
     * 生成事件
     */
    private String buildEventJson(int eventId) {
        JSONObject eventObject = new JSONObject();
        try {
            // Produces e.g. {"eventId":1234}.
            eventObject.put("eventId", eventId);
        } catch (JSONException e) {
            Logger.error(Exception.class.getSimpleName(), e);
        }
        return eventObject.toString();
    }

    /**
     * 提取url中的activity_id
     */
    private String parseActivityId(@NonNull String url) {
        // Reads the value between the first "=" and the first "&" after the key, e.g.
        // "...?activity_id=42&from=x" gives "42".
        int activityIdIndex = url.indexOf("activity_id");
        // If no "&" follows the key, indexOf returns -1 and substring throws, which buildShareUrl
        // catches to return an empty string.
        return url.substring(url.indexOf("=", activityIdIndex) + 1, url.indexOf("&", activityIdIndex));
    }

    /**
     * 配置分享的path
     *
     * @param url 含有activity_id的url
     *
     * @return 构建好的分享path(json格式的字符串，含activity_id、type、uriPath)，失败时为空字符串
     */
    private String buildShareUrl(@NonNull String url) {
        String shareUrl = null;
        try {
            JSONObject shareJsonObject = new JSONObject();
            shareJsonObject.put("activity_id", parseActivityId(url));
            shareJsonObject.put("type", "lucky_draw");
            shareJsonObject.put("uriPath", "tae/web");
            // Android's org.json writes "/" as "\/", so "tae/web" first appears as "tae\/web".
            shareUrl = shareJsonObject.toString();
            int index = shareUrl.indexOf("\\");
            // Cuts out the first backslash only, turning "tae\/web" back into "tae/web" for the
            // share URI.
            shareUrl = shareUrl.substring(0, index) + shareUrl.substring(index + 1, shareUrl.length());
        } catch (Exception e) {
            Logger.error(Exception.class.getSimpleName(), e);
            // The empty string tells bindShareClick to log rather than open the share.
            shareUrl = "";
        }
        return shareUrl;
    }


    /**
     * 将收到的titles拆分到对应的view中去，动态更新。
     */
    private void bindRightTitles(WebTitleModel model) {
        if (null == model) {
            return;
        }

        List<WebTitleModel.RightTitleModel> titles = model.data;

        int totalIcon = 0;

        //初始化第一个icon
        rightIconFirst = (ImageView) getRootView().findViewById(R.id.web_iv_right);
        if (null != titles && titles.size() > 0) {
            totalIcon = titles.size();
            // At most two titles are bound; e.g. three titles give totalIcon 2, and the third is
            // ignored.
            totalIcon = totalIcon > 2 ? 2 : totalIcon;
            for (int i = 0; i < totalIcon; i++) {
                WebTitleModel.RightTitleModel item = titles.get(i);
                if (null == item) {
                    // A null entry leaves that slot exactly as it was, neither updated nor hidden.
                    continue;
                }
                String icon = item.icon;
                String text = item.text;
                if (i == 0) {
                    bindFirstRightTitle(icon, text);
                } else if (i == 1) {
                    bindSecondRightTitle(icon, text);
                }
            }
        }
    }

    private void initEcoWebJs() {
        // The checker asks the fragment's isVisible at call time, so EcoWebJs always sees the
        // current visibility rather than a snapshot.
        ecoWebJs = new EcoWebJs(mWebView, new VisibilityChecker() {
            @Override
            public boolean isPageVisible() {
                return isVisible();
            }
        });
        // Exposes the object to page scripts as window.ecowebJs, alongside "ecoJs" registered in
        // initUI.
        mWebView.addJavascriptInterface(ecoWebJs, "ecowebJs");
    }

    private void bindScrollListener() {
        if (null != mWebView) {
            mWebView.setOnCustomScroolChangeListener(new CustomWebView.OnScrollChangeListener() {

                @Override
                public void onSChanged(int l, int t, int oldl, int oldt) {

                    Logger.debug(logTag, "l : " + l);
                    Logger.debug(logTag, "t : " + t);
                    Logger.debug(logTag, "oldl : " + oldl);
                    Logger.debug(logTag, "oldt : " + oldt);
                    // Stored before notifying the listener so getScrollY already returns the new
                    // offset during the callback.
                    scrollY = t;
                    if (getScrollListener() != null) {
                        getScrollListener().onScroll(l, t, -1L);
                    }

                    // 剩余高度
                    float heightDiff = mWebView.getContentHeight() * mWebView.getScale() - (mWebView.getHeight() + t);
                    // A tolerance of one pixel absorbs rounding from the float scale.
                    if (Math.abs(heightDiff) < 1) {
                        canScrollDown = false;
                        Logger.debug(logTag, "滑动到底");
                    } else if (t == 0) {
                        canScrollDown = true;
                        Logger.debug(logTag, "滑动到顶");
                    } else {
                        canScrollDown = true;
                    }
                }
            });
        }
    }

    private void readIntentExtras() {
        Intent intent = getActivity().getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            // Both extras default to an empty string, which turns off script injection and the
            // custom URL interception.
            webJjss = extras.getString(WEB_JJSS_KEY, "");
            interceptStr = extras.getString(INTERCEPT_KEY, "");
        }
    }


    protected boolean isWhiteTitleBar() {
        //白色页面标题沉浸式统一处理
        boolean isDark = false;
        FragmentActivity activity = getActivity();
        if (activity instanceof EcoBaseActivity) {
            EcoBaseActivity webViewActivity = (EcoBaseActivity) activity;
            // Only EcoBaseActivity hosts can ask for the white title bar; any other host gets
            // false.
            isDark = webViewActivity.isWhiteTitleBar();
        }
        return isDark;
    }

    @Override
    public boolean canScrollDownNow() {
        return canScrollDown;
    }

    /**
     * 刷新页面
     */
    public void refreshOnVisible(boolean isInEco) {
        // The flag is ignored; every call reloads the current page.
        reloadPage();
    }

    protected void applyTitleBarStyle() {
        if (rl_custom_title_bar != null) {
            // Default dark-on-light title bar; applyTitleBarColor, called later from
            // setupTitleBarActions, may override these colours from URL parameters.
            ViewUtils.setBackgroundColorRes(rl_custom_title_bar, R.color.black_f);
        }
        if (web_iv_left != null) {
            ViewUtils.setImageResource(web_iv_left, R.drawable.nav_btn_back_black);
        }
        if (tvTitle != null) {
            ViewUtils.setTextColorRes(getActivity(), tvTitle, R.color.black_at);
        }
        if (tvClose != null) {
            ViewUtils.setTextColorRes(getActivity(), tvClose, R.color.black_at);
        }
        if (tvRight != null) {
            ViewUtils.setTextColorRes(getActivity(), tvRight, R.color.black_at);
        }
    }

    public void setForbidBar(boolean forbidBar) {
        this.forbidBar = forbidBar;
    }

    @Override
    public void setScrollCallback(ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }


    /**
     * Builds e.g. {"index":0} for the right-button events, or an empty string if the JSON cannot
     * be built.
     */
    public String buildIndexJson(int index) {
        JSONObject item = null;
        try {
            item = new JSONObject();
            item.put("index", index);

            return item.toString();
        } catch (JSONException e) {
            Logger.logThrowable(getClass().getSimpleName(), e);
        }
        return "";
    }


    @Override
    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public int getScrollY() {
        return scrollY;
    }

    /**
     * 设置标题栏背景色。
     */
    public boolean applyTitleBarColor() {
        //得到页面传递的参数
        if (forbidBar) {
            return false;
        }
        boolean setOk = false;
        if (StringUtils.isEmpty(mUrl)) {
            return false;
        }
        // White is the starting colour; it only stays if neither background colour parameter is
        // present.
        titleBarColor = getResources().getColor(R.color.white_a);
        Map<String, String> params = JsonParseUtils.parseUrlParams(mUrl);
        if (params.containsKey("title_bar_white_color")) {
            // "true" in any letter case selects white title text and back arrow; any other value
            // selects black.
            boolean isWhiteTitleBar = "true".equalsIgnoreCase(params.get("title_bar_white_color"));
            // White title text is paired with light status bar icons, so dark status bar text is
            // requested only when the title is not white.
            StatusBarColorUtils.setStatusBarDarkText(getActivity(), !isWhiteTitleBar);
            //控制标题以及返回箭头的黑白色
            if (isWhiteTitleBar) {
                //切换为白色
                if (tvTitle != null) {
                    ThemeManager.getInstance().setTextColor(tvTitle, R.color.white_a);
                }
                if (tvRight != null) {
                    ThemeManager.getInstance().setTextColor(tvRight, R.color.white_a);
                }
                if (rightTextSecond != null) {
                    ThemeManager.getInstance().setTextColor(rightTextSecond, R.color.white_a);
                }
                ViewUtils.setImageResource(web_iv_left, R.drawable.nav_btn_back);
            } else {
                //切换为黑色
                if (tvTitle != null) {
                    ThemeManager.getInstance().setTextColor(tvTitle, R.color.black_at);
                }
                if (tvRight != null) {
                    ThemeManager.getInstance().setTextColor(tvRight, R.color.black_at);
                }
                if (rightTextSecond != null) {
                    ThemeManager.getInstance().setTextColor(rightTextSecond, R.color.black_at);
                }
                ViewUtils.setImageResource(web_iv_left, R.drawable.nav_btn_back_black);
            }
            setOk = true;
        }
        if (params.containsKey("status_bar_white_color")) {
            // The status bar text colour is only changed while the native title bar is shown, but
            // the parameter still counts as applied.
            if (isShowTitleBar) {
                boolean isWhiteStatusBar = "true".equalsIgnoreCase(params.get("status_bar_white_color"));
                StatusBarColorUtils.setStatusBarDarkText(getActivity(), !isWhiteStatusBar);
            }
            setOk = true;
        }
        if (params.containsKey("title_bar_bgcolor")) {
            String bgColor = params.get("title_bar_bgcolor");
            if (!StringUtils.isEmpty(bgColor)) {
                // The parameter carries the colour without "#", e.g. title_bar_bgcolor=ff0000
                // becomes "#ff0000"; unparseable values fall back to black_f.
                bgColor = "#" + bgColor;
                int balckColor = getResources().getColor(R.color.black_f);
                titleBarColor = ColorUtils.parseColor(AppContextHolder.getContext(), bgColor, R.color.black_f);
                StatusBarColorUtils.setStatusBarColor(getActivity(), titleBarColor);
                //背景色为black_f时显示分割线，否则隐藏
                if (null != rl_custom_title_bar) {
                    View view = rl_custom_title_bar.findViewById(R.id.line);
                    if (view != null) {
                        // The divider under the title bar stays visible only when the parsed
                        // colour equals black_f.
                        view.setVisibility(titleBarColor == balckColor ? View.VISIBLE : View.GONE);
                    }
                    rl_custom_title_bar.setBackgroundColor(titleBarColor);
                }
                setOk = true;
            }
        }
        // Checked last, so a status bar colour overrides both titleBarColor and the status bar
        // colour set from title_bar_bgcolor, without changing the title bar background.
        if (params.containsKey("status_bar_bgcolor")) {
            String bgColor = params.get("status_bar_bgcolor");
            if (!StringUtils.isEmpty(bgColor)) {
                bgColor = "#" + bgColor;
                titleBarColor = ColorUtils.parseColor(AppContextHolder.getContext(), bgColor, R.color.black_f);

                StatusBarColorUtils.setStatusBarColor(getActivity(), titleBarColor);
                // Returns true at once once a status bar colour is applied; every other recognised
                // parameter reports success through setOk.
                return true;
            }
        }
        return setOk;
    }

    @Override
    public void setFreshEnabled(boolean bEnable) {
        // Keeps the flag in step with the widget, so code reading isFresh sees the same state as
        // the pull view.
        isFresh = bEnable;
        if (pull_scrollview != null) {
            pull_scrollview.setPullToRefreshEnabled(bEnable);
        }
    }

    @Override
    public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String url) {
        // Marks the page loaded for isPageFinished, ends any running pull-to-refresh, then injects
        // the configured script if one is set.
        pageFinished = true;
        hidePullToRefresh();
        checkInstallJs(webView, url);
        Logger.debug(logTag, "onPageFinished: url = " + url);
    }


    @Override
    public boolean shouldInterceptUrl(String url) {
        //判断网络，无网的情况下，直接显示空页面
        if (!ConnectionUtils.isNetworkAvailable(AppContextHolder.getContext())) {
            if (loadingView != null) {
                loadingView.setStatus(LoadingView.STATUS_NONETWORK);
                return true;
            }
        }
        //拦截自己写的拦截方法
        if (!TextUtils.isEmpty(interceptStr) && getUrlInterceptor().intercept(AppContextHolder.getContext(), interceptStr, url)) {
            return true;
        }
        Map<String, String> map = WebViewUrlUitl.getParamMap(Uri.parse(url));
        if (map != null && map.size() > 0) {
            String info = map.get("info");
            if (!StringUtils.isEmpty(info)) {
                // The "info" query value may ask to close the previous screen; loading continues
                // either way because this method still returns false.
                handleClearLast(info);
            }
        }
        return false;
    }

    @Override
    protected void beforeInitView(View view) {
        super.beforeInitView(view);
    }


    @Override
    public View getChildWebView() {
        // Looks through the direct children of the outer WebView; if several are WebViews, the
        // last one found is kept.
        int count = mWebView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = mWebView.getChildAt(i);
            if (view != null && view instanceof WebView) {
                childWebView = (WebView) view;
            }
        }
        if (null == childWebView) {
            // Without a WebView child a new, unattached WebView is created and cached, so callers
            // never receive null.
            childWebView = new WebView(getContext());
        }
        return childWebView;
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        if ((!TextUtils.isEmpty(mUrl)) && !mUrl.startsWith("http") && !mUrl.startsWith("file")) {
            mUrl = "http://" + mUrl;
        }
        // 稀释条件
        WebViewParamsExtra webViewParamsExtra = new WebViewParamsExtra();
        webViewParamsExtra.setDilutionUri("/ebweb/pure");
        WebViewController.getInstance().setWebViewParamsExtra(webViewParamsExtra);
        if (!TextUtils.isEmpty(mUrl)) {
            // Pull-to-refresh is turned off by either URL flag, overwriting whatever isFresh held
            // before.
            isFresh = (!mUrl.contains("is_pull_to_refresh=false")) && (!mUrl.contains("mywtb_name="));
            if (isShowTitleBar) {
                // The URL can only hide a title bar that is already shown, never show one that is
                // off.
                isShowTitleBar = !mUrl.contains("is_show_title_bar=false");
            }
        }
        if (!TextUtils.isEmpty(mUrl)) {
            if (mUrl.contains("?")) {
                mUrl += "&eco_sdk=1.7.1";
            } else {
                mUrl += "?eco_sdk=1.7.1";
            }
        }
        // These run after the URL is settled, and both web setup steps return early when mWebView
        // is not yet set.
        readIntentExtras();
        enableWebDebugging();
        applyTextZoom();
    }

    @Override
    protected QuavolixWebViewClient getWebViewClient() {
        // Created once and cached; later calls return the same client, even if loadingView or the
        // title view change afterwards.
        if (quavolixWebviewClient == null) {
            quavolixWebviewClient = new EcoWebViewClient(getActivity(), mWebView, loadingView, pull_scrollview, tvTitle);
            ((EcoWebViewClient) quavolixWebviewClient).setClientListener(this);
        }
        return quavolixWebviewClient;
    }

    @Override
    public void handleClickBack() {
        super.handleClickBack();
    }

    @Override
    protected void initUI(View rootView) {
        super.initUI(rootView);
        // Back button and default styling come before the URL is known; URL-specific colours are
        // applied later in setupTitleBarActions.
        initBackButton();
        applyTitleBarStyle();
        if (isWhiteTitleBar()) {
            EventStatistics.onPageStart(getPageName());
        }
        if (mWebView != null) {
            // Registers the shared JSInterFace as window.ecoJs; getJsInterface returns the same
            // object that checkInstallJs uses later.
            mWebView.addJavascriptInterface(getJsInterface(), "ecoJs");
            initEcoWebJs();
            //https页面中不加载http脚本和框架，http图片和音视频照常加载
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //5.0
                // Compatibility mode lets an https page load http images and media while still
                // blocking http scripts and frames.
                mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        }
        // The fragment arguments are tried first; getIntentData only runs if the arguments hold no
        // URL either.
        if (mUrl == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                mUrl = bundle.getString("url");
                forbidBar = bundle.getBoolean(FORBID_BAR_KEY);
            }
        }

        if (mUrl == null) {
            getIntentData();
        }

        if (TextUtils.isEmpty(mUrl)) {
            // MainActivity中不关闭页面
            if (!getActivity().getClass().getSimpleName().equals("MainActivity")) {
                getActivity().finish();
            }
            return;
        } else {
            // With the title bar hidden, an EcoWebViewActivity host takes its status bar style
            // from status_bar_white_color, defaulting to dark text.
            if (!isShowTitleBar) {
                if (getActivity() instanceof EcoWebViewActivity) {
                    boolean isWhiteStatusBar = false;
                    //是否需要切换到白色的状态栏
                    Map<String, String> params = JsonParseUtils.parseUrlParams(mUrl);
                    if (params.containsKey("status_bar_white_color")) {
                        isWhiteStatusBar = "true".equalsIgnoreCase(params.get("status_bar_white_color"));
                    }
                    DialogUtils.applyStatusBarStyle(getActivity(), isWhiteStatusBar);
                }
            }
        }
        // Runs only when the URL is non-empty, since setupTitleBarActions reads mUrl without a
        // null check.
        setupTitleBarActions();
        bindScrollListener();
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
    }

    /**
     * 校验是否需要自动注入js，如果需要，就执行注入js
     */
    protected void checkInstallJs(com.tencent.smtt.sdk.WebView webView, String url) {
        Logger.debug(logTag, "checkInstallJs: webJjss = " + webJjss);
        // The script is injected after every finished page load, not only the first.
        if (!TextUtils.isEmpty(webJjss) && webJjss.startsWith("http")) {
            pendingUrl = url;
            getJsInterface().injectTaeScript(webView, webJjss);
        }
    }

    @Override
    public void reloadPage() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    public void hideTitleBar() {
        titleBarVisible = false;
        ViewUtils.showOrHide(rl_custom_title_bar, false);
    }

    @Override
    public boolean loadOrignUrl() {
        if (mUrl == null) {
            return false;
        }
        try {
            //判断淘宝cookie是否有需要清除的
            String taobaoCookies = ConfigStore.getInstance().getString("clear_taobao_cookies");
            // Cookies are cleared only when a cleanup config is stored and the user is not logged
            // in; any exception here, such as a parse failure, falls through to the normal load.
            if (!taobaoCookies.isEmpty() && !ProxyUtils.isLoggedIn(AppContextHolder.getContext())) {
                //taobaoCookies不为空时，校验清除
                ConfigClearCookies config = JSON.parseObject(taobaoCookies, ConfigClearCookies.class);
                if (null != config && null != config.getClear_taobao_cookies_list() && config.getClear_taobao_cookies_list().size() > 0) {
                    //当前url包含清除列表中的url时，清除Cookie，重新加载mUrl
                    for (int i = 0; i < config.getClear_taobao_cookies_list().size(); i++) {
                        // Entries match as substrings of mUrl; the first match removes every
                        // cookie in the WebView cookie store and loads mUrl directly, skipping
                        // super.loadOrignUrl.
                        if (mUrl.contains(config.getClear_taobao_cookies_list().get(i))) {
                            Logger.info("clear_taobao_cookies", "清除->" + config.getClear_taobao_cookies_list().get(i));
                            CookieManager.getInstance().removeAllCookie();
                            mWebView.loadUrl(mUrl);
                            return true;
                        }
                    }
                    //遍历完找不到，走正常流程
                }
                //config为空，或者清除列表为空时走正常流程
            }
        } catch (Exception e) {
            Logger.error(Exception.class.getSimpleName(), e);
        }

        return super.loadOrignUrl();
    }

    @Override
    public void loadUrl() {
        super.loadUrl();
        // Hides the close button after the base load, so a page opened this way starts without it.
        ViewUtils.setVisible(ivLeftClose, false);
    }

    public JSInterFace getJsInterface() {
        // Created on first use and shared, so the "ecoJs" bridge and script injection work on the
        // same object.
        if (jsInterFace == null) {
            jsInterFace = new JSInterFace();
        }
        return jsInterFace;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mUrl is already set by initUI at this point, so only lucky-draw URLs get the share click
        // handler.
        if (!TextUtils.isEmpty(mUrl) && isLuckyDrawUrl(mUrl)) {
            bindShareClick();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from being called for a fragment that never
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onError(String url) {
        Logger.debug(logTag, "onError: url = " + url);
        // With no network the WebView is hidden behind the no-network view, whose status is only
        // set when it changes; with a network the loading view is simply hidden.
        if (!ConnectionUtils.isNetworkAvailable(AppContextHolder.getContext())) {
            ViewUtils.setVisible(loadingView, true);
            if (loadingView.getStatus() != LoadingView.STATUS_NONETWORK) {
                loadingView.setStatus(LoadingView.STATUS_NONETWORK);
            }
            if (mWebView != null) {
                ViewUtils.setVisible(mWebView, false);
            }
        } else {
            if (loadingView != null) {
                ViewUtils.setVisible(loadingView, false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WebViewEvent event) {
        if (event.type == 12) {
        }
    }

    /**
     * Fragment在ViewPager中使用时，hide不会调用，仅setUserVisibleHint会被调用
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.debug(logTag, "onHiddenChanged: isUserVisible hidden = " + (hidden) + " isVisible = " + isVisible());
        if (hidden) {
            EventStatistics.onPageEnd(getPageName());
            OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, "onPageHide", "");
        } else {
            // Re-applies the remembered status bar colour when the fragment shows again, since
            // another fragment may have changed it meanwhile.
            if (titleBarColor != 0 && !forbidBar) {
                StatusBarColorUtils.setStatusBarColor(getActivity(), titleBarColor);
            }
            EventStatistics.onPageStart(getPageName());
            OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, "onRealPageShow", "");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(logTag, "onPause:isUserVisible  isVisible = " + isVisible());
        // Page statistics end only for a visible fragment, matching the visible-only start in
        // onResume.
        if (isVisible()) {
            EventStatistics.onPageEnd(getPageName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumePending) {
            resumePending = false;
        }
        Logger.debug(logTag, "onResume:isUserVisible  isVisible = " + isVisible());
        if (isVisible()) {
            EventStatistics.onPageStart(getPageName());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // An EcoWebViewActivity host always notifies the page, even when isVisible is still false
        // this early in the lifecycle.
        if (isVisible() || getActivity() instanceof EcoWebViewActivity) {
            OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, "onPageEnter", "");
            // A new id is sent with each onRealPageShow from onStart; the one from onHiddenChanged
            // carries an empty payload.
            randomEventId = new Random().nextInt(10000);
            String eventJson = buildEventJson(randomEventId);
            OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, "onRealPageShow", eventJson);
        }
    }

    public ScrollListener getScrollListener() {
        return scrollListener;
    }

    @Override
    public void reload() {
        if (!TextUtils.isEmpty(mUrl)) {
            // With this URL flag the page handles the refresh itself through the "refreshEvent"
            // listener and the WebView is not reloaded.
            if (mUrl.contains("refresh_type=refreshevent")) {
                OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, "refreshEvent", "");
                // The refresh spinner is stopped after 500 ms whether or not the page has finished
                // its own refresh.
                mWebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pull_scrollview != null && pull_scrollview.isRefreshing()) {
                            pull_scrollview.onRefreshComplete();
                        }
                    }
                }, 500L);
            } else {
                super.reload();
            }
        }
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public void onShareResult(String type, String sharePlatform) {
    }

    @Override
    public Fragment get() {
        return this;
    }

    @Override
    public void onPageRefresh() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public UrlInterceptor getUrlInterceptor() {
        if (null == urlInterceptor) {
            // Created on first use, so shouldInterceptUrl keeps using one interceptor for the
            // fragment's lifetime.
            urlInterceptor = new UrlInterceptor();
        }
        return urlInterceptor;
    }


    protected void initBackButton() {
        Bundle bundle = getArguments();
        ImageView imageView = (ImageView) getRootView().findViewById(R.id.web_iv_left);
        if (bundle != null && imageView != null) {
            // The back button stays visible unless the arguments set show_back_button to false;
            // without arguments it is left as it is.
            boolean bShowButton = bundle.getBoolean("show_back_button", true);
            ViewUtils.setVisible(imageView, bShowButton);
        }
    }

    public boolean isPageFinished() {
        return pageFinished;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadingStatusEvent event) {
        Logger.debug(logTag, "onEventMainThread: event = " + event.isLoading());
        if (null == loadingView) {
            return;
        }
        // Events posted from elsewhere switch the shared loading view between spinner and hidden.
        if (event.isLoading()) {
            loadingView.setStatus(LoadingView.STATUS_LOADING);
        } else {
            loadingView.hide();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HttpResultEvent event) {
        if (null == event || !event.isSuccess() || null == event.result) {
            return;
        }
        if (null == mWebView) {
            return;
        }
        // Title bar colours are applied again only when the cache manager matches the current URL.
        boolean changed = HttpCacheManager.getInstance().isMatch(mUrl);
        if (changed) {
            applyTitleBarColor();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RightTitlesEvent event) {
        if (null == event) {
            return;
        }
        if (null == mWebView) {
            return;
        }
        // Button definitions pushed through EventBus replace the right-hand title buttons at once.
        bindRightTitles(event.model);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginSuccessEvent event) {
        if (null == event) {
            return;
        }
        String key = event.getAction();
        // Only the sign-in success action starts the YOUBI proxy; every other action is ignored.
        if ("youbi_sign_success".equals(key)) {
            // 用户签到成功
            dispatchProxy(getActivity(), ProxyEnum.YOUBI.getProxy());
        }
    }

    public ImageView getRightImageView() {
        return null;
    }


    @Override
    public void onScrollIdle() {

    }
}
