/*
 * Hosts a web page in an EcoWebViewFragment and connects it to module and marketing statistics,
 * back-key handling and an H5 permission callback. onCreate copies module params from the
 * launching intent into this page's map. The resume, pause and restart callbacks then push that
 * same map back into ModuleStatistics and MarketingStatistics. The static getIntent and
 * enterActivity overloads pack WebViewParams into intent extras. readBackFlags turns the
 * "is_back_home" and "forbidSystemBack" extras into flags that decide what the back button does,
 * and getResources keeps font scaling at the default.
 */
package com.oblatia.ecobase.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.oblatia.ecobase.constants.EcoConstants;
import com.oblatia.ecobase.jump.JumpHelper;
import com.oblatia.ecobase.model.PermissionsModel;
import com.oblatia.ecobase.protocolshadow.IEcoCommonStub;
import com.oblatia.ecobase.statistics.event.EventStatistics;
import com.oblatia.ecobase.statistics.marketing.MarketingStatistics;
import com.oblatia.ecobase.statistics.marketing.ModuleStatistics;
import com.oblatia.ecobase.utils.StatusBarColorUtils;
import com.oblatia.framework.common.AppCommon;
import com.oblatia.framework.permission.PermissionManager;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.gray.UriCallParams;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewFragment;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.sdk.core.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class EcoWebViewActivity extends WebViewActivity {

    /**
     * Set only by readBackFlags when "is_back_home" is "1". When set, a back press first calls
     * checkJumpToYzjTab.
     */
    private boolean isBackHome;
    /**
     * Assigned in generateWebViewFragment. Whether it is null decides which branch onBackPressed
     * and onSaveInstanceState take.
     */
    protected WebViewFragment webViewFragment;
    /**
     * True only when the "forbidSystemBack" extra is "1". In that case a back press with a
     * fragment present does nothing.
     */
    private boolean forbidSystemBack = false;
    /**
     * May still be null here; go through getPageHomeModuleParas, which creates the map on first
     * use.
     */
    public Map<String, Object> currentPageHomeModules;

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // A default Configuration has fontScale 1, so every call resets the shared Resources and
        // text does not follow the system font size. This also resets the other configuration
        // fields to their defaults.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public HashMap<String, Object> buildGaExtra() {
        // putAll overwrites, so where a key clashes the page module value replaces the one built
        // by the base class.
        HashMap<String, Object> extra = super.buildGaExtra();
        extra.putAll(getPageHomeModuleParas());
        return extra;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is handled here; every result still goes through the base class
        // first.
        if (requestCode == 10101) {
            //悬浮窗权限
            PermissionsModel permissionsModel = new PermissionsModel();

            List<PermissionsModel.PermissionItemModel> res = new ArrayList<>();
            PermissionsModel.PermissionItemModel item = new PermissionsModel.PermissionItemModel();
            item.name = "android.permission.SYSTEM_ALERT_WINDOW";

            // From API 23 the overlay right is a special setting read through canDrawOverlays;
            // older versions ask PermissionManager instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                item.status = Settings.canDrawOverlays(this);
            } else {
                item.status = PermissionManager.getInstance().hasPermission(context, "android.permission.SYSTEM_ALERT_WINDOW");
            }
            res.add(item);

            permissionsModel.res = res;

            // The single-item result is serialized by Gson and sent to the top web view under
            // "/update/permission", so the page learns the current overlay state.
            String permissionsJson = new Gson().toJson(permissionsModel);
            Logger.debug("悬浮窗权限回调-->" + permissionsJson);
            //回调给 H5
            OblaTiaJSBridgeUtil.getInstance().dispatchListener(ProtocolUIManager.getInstance().getTopWebView(), "/update/permission", permissionsJson);
        }
    }

    /**
     * Jumps only when all three conditions hold: isBackHome is set, AppCommon does not ask to
     * skip, and the stub reports the Youpin tab is not shown. Otherwise nothing happens.
     * onBackPressed calls this before performing its own back action.
     */
    public void checkJumpToYzjTab() {
        if (isBackHome && !AppCommon.isSkipYzjTab()) {
            IEcoCommonStub sdkService = ProtocolInterpreter.getDefault().create(IEcoCommonStub.class);
            if (!sdkService.isShowYoupinTab()) {
                JumpHelper.jump(context, EcoConstants.YZJ_TAB_URI);
            }
        }
    }

    @Override
    protected WebViewFragment generateWebViewFragment() {
        //override 这个就可以
        webViewFragment = new EcoWebViewFragment();
        return webViewFragment;
    }

    public static Intent getIntent(Context context, WebViewParams
            params) {
        return getIntent(context, params, null);
    }

    /**
     * Builds an explicit intent with FLAG_ACTIVITY_NEW_TASK, so it can be started from a
     * non-activity context. "isHandleLoadingView" is always false, and "web_jjss" is added only
     * when it is non-empty.
     */
    public static Intent getIntent(Context context, WebViewParams params, String web_jjss) {
        Intent intent = new Intent();

        String url = params.getUrl();
        intent.setClass(context, EcoWebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", params.getUrl());
        intent.putExtra("title", params.getTitle());
        intent.putExtra("title_use_web", params.isUseWebTitle());
        intent.putExtra("isIgnoreNight", params.isIgnoreNight());
        intent.putExtra("isfresh", params.isRefresh());
        intent.putExtra("is_show_title_bar", params.isShowTitleBar());
        intent.putExtra("isHandleLoadingView", false);
        intent.putExtra("navBarStyle", params.getNavBarStyle());
        intent.putExtra("SHARE_TITLE", params.getShareTitle());
        intent.putExtra("SHARE_CONTENT", params.getShareContent());
        intent.putExtra("SHARE_URL", params.getShareUrl());
        intent.putExtra("SHARE_IMAGE_URL", params.getShareImageUrl());
        intent.putExtra("BACK_FINISH", params.isSingleBackFinish());
        intent.putExtra("SHARE_PAGE_INFO", params.sharePageInfo);
        if (!TextUtils.isEmpty(web_jjss)) {
            intent.putExtra("web_jjss", web_jjss);
        }
        return intent;
    }

    public static void enterActivity(Context context, WebViewParams params) {
        context.startActivity(getIntent(context, params));
    }

    /**
     * The url argument goes into "uri-call-path"; it is not the page URL, which still comes from
     * params. "interceptStr" is added only when it is non-empty.
     */
    public static void enterActivity(Context context, WebViewParams params, String url, String runtime_js_str, String intercept, String web_jjss) {
        Intent in = getIntent(context, params, web_jjss);
        if (!TextUtils.isEmpty(intercept)) {
            in.putExtra("interceptStr", intercept);
        }
        in.putExtra("uri-call-path", url);
        in.putExtra("uri-call-param", runtime_js_str);
        context.startActivity(in);
    }

    public static void enterActivity(Context context, WebViewParams params, String url) {
        Intent in = getIntent(context, params);
        in.putExtra("uri-call-path", url);
        context.startActivity(in);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // For example, a fontScale of 1.3 triggers getResources, which resets the scale to default
        // before the base class handles the change.
        if (newConfig.fontScale != 1) {//非默认值
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must be set before super.onCreate so the base class leaves the status bar alone.
        // StatusBarColorUtils then styles it.
        mNoSetStatusColor = true;
        super.onCreate(savedInstanceState);
        StatusBarColorUtils.setStatusBar(this);
        Intent intent = getIntent();
        // With module params on the intent, they replace this page's map and become the marketing
        // page params. Without them, the shared module params are cleared so values from an
        // earlier page are not reused.
        if (ModuleStatistics.getInstance().hasModuleParams(getIntent())) {
            Map<String, Object> temp = ModuleStatistics.getInstance().getModuleParams();
            getPageHomeModuleParas().clear();
            getPageHomeModuleParas().putAll(temp);
            MarketingStatistics.getInstance().setPageParams(getPageHomeModuleParas());
        } else {
            ModuleStatistics.getInstance().getModuleParams().clear();
        }
        readBackFlags(intent);
    }


    /**
     * Both flags only ever change from false to true, and only for the exact string "1". "0",
     * "true" or a missing value leave them false.
     */
    private void readBackFlags(Intent in) {
        Bundle bundle = new Bundle();
        if (in != null && in.getExtras() != null) {
            // This reads getIntent() rather than the argument; onCreate passes getIntent(), so
            // both hold the same extras. The empty Bundle covers an intent with no extras.
            bundle = getIntent().getExtras();
        }
        String isBackHomeStr = null;
        String forbidSystemBackStr = null;

        // Extras from a uri call are read through UriCallParams; plain extras are read directly
        // from the bundle.
        if (UriCallParams.hasUriCallParams(bundle)) {
            isBackHomeStr = UriCallParams.getStringParam("is_back_home", bundle);
            forbidSystemBackStr = UriCallParams.getStringParam("forbidSystemBack", bundle);
        } else {
            isBackHomeStr = bundle.getString("is_back_home");
            forbidSystemBackStr = bundle.getString("forbidSystemBack");
        }
        if (!TextUtils.isEmpty(isBackHomeStr) && "1".equals(isBackHomeStr)) {
            isBackHome = true;
        }
        if (!TextUtils.isEmpty(forbidSystemBackStr) && "1".equals(forbidSystemBackStr)) {
            forbidSystemBack = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered checks stop unregister from running for a subscriber that never
        // registered.
        if (webViewFragment != null && EventBus.getDefault().isRegistered(webViewFragment)) {
            EventBus.getDefault().unregister(webViewFragment);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back key-down is counted and reported to H5 as "onSystemCancel" before normal
        // handling, so the back press itself still follows.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventStatistics.onEvent("systemcancel");
            //通知 H5
            OblaTiaJSBridgeUtil.getInstance().dispatchListener(ProtocolUIManager.getInstance().getTopWebView(), "onSystemCancel", "");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // With a fragment, back is handed to handleClickBack unless forbidSystemBack is set.
        // Without a fragment, the default back behaviour runs.
        if (webViewFragment != null) {
            Logger.debug("forbidSystemBack--->" + forbidSystemBack);
            if (!forbidSystemBack) {
                checkJumpToYzjTab();
                webViewFragment.handleClickBack();
            }
        } else {
            checkJumpToYzjTab();
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Resume Pause Restart 收集用户模块行为(具体参考: ModuleStatistics)
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Hides the soft keyboard still attached to the focused view when the page returns.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // The check uses the simple class name, so any subclass named MainActivity is skipped.
        if (!(this.getClass().getSimpleName().equals("MainActivity"))) {
            //如果是已经跳转到marketing统计.当前页面就不在收集
            if (MarketingStatistics.getInstance().getMarketingParams().size() == 0) {
                ModuleStatistics.getInstance().setCurrentParams(getPageHomeModuleParas());
                MarketingStatistics.getInstance().setPageParams(getPageHomeModuleParas());
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        EventStatistics.onPagePause();
        // Saves this page's params and resets marketing, so the next page's onResume finds empty
        // marketing params and registers its own.
        if (!(this.getClass().getSimpleName().equals("MainActivity"))) {
            ModuleStatistics.getInstance().setCurrentParams(getPageHomeModuleParas());
            MarketingStatistics.getInstance().reset();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Unlike onResume, restart reapplies this page's params without checking the marketing
        // params.
        ModuleStatistics.getInstance().setCurrentParams(getPageHomeModuleParas());
        MarketingStatistics.getInstance().setPageParams(getPageHomeModuleParas());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // With a fragment, super.onSaveInstanceState is not called. A URL containing the
        // permission path for the current app flavour only produces a log line.
        if (webViewFragment != null) {
            String url = webViewFragment.mUrl;
            String backUrl = AppCommon.isSheepApp() ? "sheep/permission" : "youzibuy/permission";
            if (!TextUtils.isEmpty(url) && url.contains(backUrl)) {
                Logger.info("WebViewActivity", "onSaveInstanceState");
            }
        } else {
            super.onSaveInstanceState(outState);
        }
    }

    /**
     * Never returns null; the map is created once and then shared by every caller.
     */
    public Map<String, Object> getPageHomeModuleParas() {
        if (currentPageHomeModules == null) {
            currentPageHomeModules = new HashMap<>();
        }
        return currentPageHomeModules;
    }
}
