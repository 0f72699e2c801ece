/*
 * Builds the intent for an H5 screen from WebViewParams, copying each setting into an extra. On
 * create it reads the window extras itself, then puts the fragment into the layout's container.
 * The entry points first test the url for a non-empty rnAppKey and hand such pages to RnProtocol
 * instead of starting this screen. The outside entry points hand an address to whichever app
 * resolves it. Back presses and the top-bar setters are forwarded to the fragment once it exists.
 */
package com.oblatia.framework.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.gray.ViewUtil;
import com.oblatia.framework.ui.protocol.RnProtocol;
import com.oblatia.framework.ui.statusbar.StatusBarManager;
import com.oblatia.sdk.core.LogUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The screen of an H5 page: it shows a WebViewFragment and hands it the page's settings as its
 * intent extras (the keys of WebViewFragment); it applies itself the screen's orientation, the
 * immersive or coloured status bar, the hidden navigation bar, the back gesture and the slide-in
 * direction. A page whose url names a React Native bundle (rnAppKey) opens that instead, unless
 * the caller asks for the H5 page itself.
 */
public class WebViewActivity extends VelmefenActivity {
    private static final String TAG = "WebViewActivity";
    public static final String HIDE_BOTTOM_NAVIGATION_BAR = "hide_bottom_navigation_bar";

    public WebViewFragment webViewFragment;
    private String leftButtonCallbackId;

    public static Intent getIntent(Context context, WebViewParams params) {
        Intent intent = new Intent(context, WebViewActivity.class);
        putExtras(intent, params);
        // An intent started from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK,
        // or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Each setting must go under the key its reader looks for; a field added to WebViewParams
     * reaches the page only once it is copied here.
     */
    static void putExtras(Intent intent, WebViewParams params) {
        intent.putExtra(WebViewFragment.URL, params.url);
        intent.putExtra(WebViewFragment.TITLE, params.title);
        intent.putExtra(WebViewFragment.TITLE_USE_WEB, params.useWebTitle);
        intent.putExtra(WebViewFragment.IS_IGNORE_NIGHT, params.ignoreNight);
        intent.putExtra(WebViewFragment.IS_FRESH, params.refresh);
        intent.putExtra(WebViewFragment.IS_SHOW_TITLE_BAR, params.showTitleBar);
        intent.putExtra(WebViewFragment.IS_SHOW_LEFTCOOL, params.showLeftCool);
        intent.putExtra(WebViewFragment.NAVBAR_STYLE, params.navBarStyle);
        intent.putExtra(WebViewFragment.HIDE_NAVBAR_BOTTOM_LINE, params.hideNavBarBottomLine);
        intent.putExtra(WebViewFragment.IS_FINISH_IFCLIECK_BACK, params.finishIfClickBack);
        // The same back-finish flag is stored under two keys, so a read of either key finds it.
        intent.putExtra(WebViewFragment.BACK_FINHSH, params.finishIfClickBack);
        intent.putExtra(WebViewFragment.IS_AUTOPLAY, params.isAutoPlay);
        intent.putExtra(WebViewFragment.IS_DWONLOAD_APK, params.isDownloadApk);
        intent.putExtra(WebViewFragment.DOWNLOAD_KEY, params.downloadKey);
        intent.putExtra(WebViewFragment.HIDE_DOWNLOADUI, params.hideDownloadUi);
        intent.putExtra(WebViewFragment.IS_NOT_COMPLIANCE_IS_APK, params.notComplianceApk);
        intent.putExtra(WebViewFragment.IS_THIRD_URL_INT, params.isThirdUrlInt);
        intent.putExtra(WebViewFragment.DILUTION_URI, params.dilutionUri);
        intent.putExtra(WebViewFragment.SEARCH_KEY, params.searchKey);
        intent.putExtra(WebViewFragment.WEB_VIEW_FROM_TYPE, params.fromType);
        intent.putExtra(WebViewFragment.SIMPLE, params.simple);
        intent.putExtra(WebViewFragment.BACK_STYLE, params.backStyle);
        intent.putExtra(WebViewFragment.SHOWLOADING, params.showLoading);
        intent.putExtra(WebViewFragment.IS_HANDLE_LOADINGVIEW, params.isHandleLoadingView);
        intent.putExtra(WebViewFragment.IS_CHECK_URL, params.isCheckUrl);
        intent.putExtra(WebViewFragment.IS_FREQUENCY_CONTROLLER, params.isFrequencyController);
        intent.putExtra(WebViewFragment.GESTURE_FINISH_ENABLE, params.gestureFinish);
        intent.putExtra(WebViewFragment.VERTICAL_ANIM, params.verticalAnim);
        intent.putExtra(WebViewFragment.IS_FROM_WEB_PURE_PROTOCOL, params.isFromWebPureProtocol);
        intent.putExtra(WebViewFragment.IS_FROM_WEB_TOOL_PROTOCOL, params.isFromWebMiniToolProtocol);
        intent.putExtra(WebViewFragment.EMBEDJSCODE_STATISTICS, params.embedJsCode);
        intent.putExtra(WebViewFragment.SPECIALJSEMBEDURL_STATISTICS, params.specialJsEmbedurl);
        intent.putExtra(WebViewFragment.FLOAT_AD_KEY, params.adKey);
        intent.putExtra(WebViewFragment.TITLEBAR_COLOR, params.titleBarColor);
        intent.putExtra(WebViewFragment.RIGHT_BTN_URL, params.rightBtnUrl);
        intent.putExtra(WebViewFragment.RIGHT_BTN_TEXT, params.rightBtnText);
        intent.putExtra(WebViewFragment.RIGHT_BTN_IMAGE, params.rightBtnImage);
        intent.putExtra(WebViewFragment.ORIENTATION, params.orientation);
        intent.putExtra(WebViewFragment.IS_IMMERSIVE, params.isImmersive);
        intent.putExtra(WebViewFragment.STATUSBAR_COLOR, params.statusBarColor);
        intent.putExtra(WebViewFragment.STATUSBAR_ALPHA, params.statusBarAlpha);
        intent.putExtra(WebViewFragment.STATUSBAR_INFO, params.statusBarInfo);
        // This key is the screen's own and is read in applyWindow.
        intent.putExtra(HIDE_BOTTOM_NAVIGATION_BAR, params.isHideBottomNavigationBar);
        intent.putExtra(WebViewFragment.SHARE_TITLE, params.getShareTitle());
        intent.putExtra(WebViewFragment.SHARE_CONTENT, params.getShareContent());
        intent.putExtra(WebViewFragment.SHARE_URL, params.getShareUrl());
        intent.putExtra(WebViewFragment.SHARE_IMAGE_URL, params.getShareImageUrl());
        intent.putExtra(WebViewFragment.SHARE_PAGE_INFO, params.sharePageInfo);
        intent.putExtra(WebViewFragment.EXTRA_DATA, params.webViewParamsExtra);
        intent.putExtra(WebViewFragment.MINI_TOOL_EXTRA_DATA, params.webViewToolParams);
        intent.putExtra(WebViewTransActivity.TRANS_PARAMS, params.webViewParamsTrans);
        intent.putExtra(WebViewFragment.PAGE_LOAD, params.pageLoadStatistics);
        intent.putExtra(WebViewFragment.AD_PAGE_LOAD, params.adPageLoadStatistics);
    }

    public static void enterActivity(Context context, WebViewParams params) {
        enterActivity(context, params, true);
    }

    /**
     * @param checkRn whether a url naming a React Native bundle (rnAppKey) opens that page
     */
    public static void enterActivity(Context context, WebViewParams params, boolean checkRn) {
        // A null context or null params opens nothing and reports nothing.
        if (context == null || params == null) {
            return;
        }
        // With checkRn true, a React Native url is handed off and no H5 screen starts.
        if (checkRn && openReactPage(params.url)) {
            return;
        }
        context.startActivity(getIntent(context, params));
    }

    /** For the React Native page's own H5 fallback, which must not turn back into it. */
    public static void enterActivityWithoutRNCheck(Context context, WebViewParams params) {
        enterActivity(context, params, false);
    }

    public static void enterActivity(Context context, String url) {
        // A bare url uses the page's own title, with every other setting left at the builder's
        // defaults.
        enterActivity(context, WebViewParams.newBuilder().withUrl(url).withUseWebTitle(true).build());
    }

    /** Opens the address in the app that handles it (a browser, another app). */
    public static void enterActivityOutside(Context context, String url) {
        // The result is dropped; callers that need it use enterActivityOutsideBoolean.
        enterActivityOutsideBoolean(context, url);
    }

    /** Whether an app took the address. */
    public static boolean enterActivityOutsideBoolean(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // A null from resolveActivity means no installed app handles the address; checking
            // first avoids ActivityNotFoundException.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                return false;
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // Any exception while building or starting the intent also gives false.
            LogUtils.w(TAG, "no app for " + url + ": " + e);
            return false;
        }
    }

    private static boolean openReactPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // Only a non-empty rnAppKey marks a React Native page. For example, a url ending in
            // ?rnAppKey=home goes to jumpRn with an empty JSON object, while a url without the key
            // returns false.
            if (TextUtils.isEmpty(Uri.parse(url).getQueryParameter("rnAppKey"))) {
                return false;
            }
            // Returns true only if jumpRn returns without throwing; a throw falls back to the H5
            // screen.
            ProtocolInterpreter.getDefault().create(RnProtocol.class).jumpRn(url, new JSONObject());
            return true;
        } catch (Exception e) {
            LogUtils.w(TAG, "not a React Native page " + url + ": " + e);
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Immersive mode or a status-bar colour means this screen styles the status bar itself.
        // The flag is set before super.onCreate, so it already holds when the base screen's
        // creation runs.
        boolean immersive = intent.getBooleanExtra(WebViewFragment.IS_IMMERSIVE, false);
        String statusBarColor = intent.getStringExtra(WebViewFragment.STATUSBAR_COLOR);
        if (immersive || !TextUtils.isEmpty(statusBarColor)) {
            mNoSetStatusColor = true;
        }
        // The slide-in-from-bottom transition is requested before super.onCreate, in place of the
        // default enter animation.
        if (intent.getBooleanExtra(WebViewFragment.VERTICAL_ANIM, false)) {
            overridePendingTransition(R.anim.web_slide_in_bottom, 0);
        }
        super.onCreate(savedInstanceState);
        if (titleBarCommon != null) {
            titleBarCommon.setVisibility(View.GONE);
        }
        // The layout must hold web_fragment_container for the transaction below.
        setContentView(getLayoutId());
        applyWindow(intent, immersive, statusBarColor);
        setSwipeBackEnable(intent.getBooleanExtra(WebViewFragment.GESTURE_FINISH_ENABLE, true));
        // Subclasses choose the fragment; the frequency flag is set on it before the commit.
        webViewFragment = generateWebViewFragment();
        webViewFragment.setIsFrequencyController(intent.getBooleanExtra(WebViewFragment.IS_FREQUENCY_CONTROLLER, false));
        // commitAllowingStateLoss lets the commit go through even after the state has been saved,
        // at the cost of that change not being restored from the saved state.
        getSupportFragmentManager().beginTransaction().replace(R.id.web_fragment_container, webViewFragment).commitAllowingStateLoss();
    }

    private void applyWindow(Intent intent, boolean immersive, String statusBarColor) {
        try {
            // 0 means no requested orientation, and the orientation is left as it is.
            int orientation = intent.getIntExtra(WebViewFragment.ORIENTATION, 0);
            if (orientation != 0) {
                ViewUtil.getInstance().setOrientation(this, orientation);
            }
            // Immersive mode takes precedence when a colour is also given.
            if (immersive) {
                StatusBarManager.getInstance().enableImmersive(this);
            } else if (!TextUtils.isEmpty(statusBarColor)) {
                // Color.parseColor throws IllegalArgumentException on text it cannot parse, and
                // the catch turns that into a warning. The alpha extra, 255 by default, replaces
                // the colour's own alpha: #FF8800 with alpha 128 becomes argb(128, 255, 136, 0).
                int color = Color.parseColor(statusBarColor);
                int alpha = intent.getIntExtra(WebViewFragment.STATUSBAR_ALPHA, 255);
                StatusBarManager.getInstance().setStatusBarColor(this, Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
            }
            if (intent.getBooleanExtra(HIDE_BOTTOM_NAVIGATION_BAR, false)) {
                View decor = getWindow().getDecorView();
                // Adds to the flags already set; IMMERSIVE_STICKY lets a swipe show the bar for a
                // moment without clearing the hide flag.
                decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        } catch (Exception e) {
            // A failure in one step skips the steps after it, but the screen still opens.
            LogUtils.w(TAG, "window settings not applied: " + e);
        }
    }

    /** The screen's layout: it holds the page's container (web_fragment_container). */
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    protected WebViewFragment generateWebViewFragment() {
        return new WebViewFragment();
    }

    @Override
    public void onBackPressed() {
        if (webViewFragment != null) {
            // Once the fragment exists, back is left entirely to it; super.onBackPressed runs only
            // when the fragment is missing.
            webViewFragment.handleClickBack(false, true);
        } else {
            super.onBackPressed();
        }
    }

    /** The url the screen was opened with. */
    public String getStartUrl() {
        // Reads the launching intent, not the page's current address.
        return getIntent().getStringExtra(WebViewFragment.URL);
    }

    public void setFinishIfClickBack(boolean finishIfClickBack) {
        // This and the setters below do nothing until onCreate has created the fragment.
        if (webViewFragment != null) {
            webViewFragment.setIsFinishIfclieckBack(finishIfClickBack);
        }
    }

    public void setBackButtonHidden(boolean hidden) {
        if (webViewFragment != null) {
            webViewFragment.setBackButtonHidden(hidden);
        }
    }

    public void updateMiniToolMore(ArrayList<String> mores) {
        if (webViewFragment != null) {
            webViewFragment.updateMiniToolMore(mores);
        }
    }

    public void updateMiniToolTopbar(HashMap<String, String> params) {
        if (webViewFragment != null) {
            webViewFragment.updateMiniToolTopbar(params);
        }
    }

    /** The page's listener the back button calls instead of going back (/topbar/leftButton). */
    public String getLeftButtonCallbackId() {
        // Null until setLeftButtonCallbackId is called.
        return leftButtonCallbackId;
    }

    public void setLeftButtonCallbackId(String leftButtonCallbackId) {
        this.leftButtonCallbackId = leftButtonCallbackId;
    }
}
