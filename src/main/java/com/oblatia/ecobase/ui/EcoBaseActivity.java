/*
 * Serves as the abstract base screen for the eco module: subclasses supply a layout through
 * getLayoutId and may override hooks for title bar style, the back button and the search pop-up,
 * while this class runs the shared lifecycle work. onCreate applies an orientation workaround,
 * sets the layout, reads an is_back_home flag and seeds the page's statistics map. onResume,
 * onPause and onRestart then report page timing and push that same map to the module and marketing
 * statistics singletons. The map returned by getPageHomeModuleParas is the state these steps
 * share, and buildGaExtra merges it into page events, while finish may open the home screen when
 * the flag was set.
 */
package com.oblatia.ecobase.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavolix.android.react.ui.VelmefenReactActivity;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.jump.JumpHelper;
import com.oblatia.ecobase.listener.KeyEventListener;
import com.oblatia.ecobase.listener.SearchPopUpsHelper;
import com.oblatia.ecobase.constants.EcoConstants;
import com.oblatia.ecobase.protocolshadow.IEcoCommonStub;
import com.oblatia.ecobase.statistics.page.GaPageProvider;
import com.oblatia.ecobase.statistics.marketing.MarketingStatistics;
import com.oblatia.ecobase.statistics.marketing.ModuleStatistics;
import com.oblatia.ecobase.manager.ManagerRegistry;
import com.oblatia.ecobase.utils.OrientationFixer;
import com.oblatia.ecobase.utils.ViewUtils;
import com.oblatia.ecobase.utils.ConfigStore;
import com.oblatia.ecobase.utils.StatusBarColorUtils;
import com.oblatia.framework.common.AppCommon;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.statistics.Analytics;
import com.oblatia.framework.statistics.GaConstant;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.gray.UriCallParams;
import com.oblatia.sdk.core.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class EcoBaseActivity extends VelmefenReactActivity implements GaPageProvider {
    /**
     * Set through setOnKeyEventListener; when present it sees every key-down before the default
     * handling in onKeyDown.
     */
    private KeyEventListener keyEventListener;
    /**
     * Statistics parameters for this page; it stays null until getPageHomeModuleParas first
     * creates it, so read it through that getter.
     */
    public Map<String, Object> currentPageHomeModules;
    /**
     * Becomes true when an intent carries is_back_home equal to "1"; nothing here sets it back to
     * false, so a later intent without the flag leaves it on.
     */
    private boolean isBackToHome;
    /**
     * Fixed at "index" in this class; getGaPageName returns it unless a subclass overrides that
     * method.
     */
    private String gaPageName = "index";
    private SearchPopUpsHelper searchPopUpsHelper;


    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        OrientationFixer orientationFixer = new OrientationFixer();

        // On API 26 (Oreo), when the fixer reports that this activity needs it, the orientation
        // request is dropped and only logged; in every other case it goes to the framework.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && orientationFixer.shouldFixOrientation(this)) {
            Logger.warn("UriActivity", "avoid calling setRequestedOrientation when Oreo.");
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    protected abstract int getLayoutId();

    public boolean isWhiteTitleBar() {
        return true;
    }

    public boolean isShowSearchDialog() {
        return false;
    }

    public boolean hasBackBtn() {
        return true;
    }

    @Override
    public void finish() {
        // The home jump check runs on every finish, before the superclass tears the activity down.
        checkJumpToHome();
        super.finish();

    }

    /**
     * 是否jump home 的key
     */
    private void checkBackHomeIntent(Intent intent) {
        // Starts from an empty bundle so the lookups below never see null when the intent has no
        // extras; the extras themselves are read from getIntent().
        Bundle bundle = new Bundle();
        if (intent != null && intent.getExtras() != null) {
            bundle = getIntent().getExtras();
        }
        String is_back_home;
        // Parameters may arrive wrapped as URI call parameters, in which case the flag is read
        // through UriCallParams, otherwise as a plain string extra.
        if( UriCallParams.hasUriCallParams(bundle)) {
            is_back_home = UriCallParams.getStringParam("is_back_home",bundle);
        }else {
            is_back_home = bundle.getString("is_back_home");
        }

        // Only the exact string "1" turns the flag on; "true", "0" or a missing key leave the
        // current value unchanged.
        if (!TextUtils.isEmpty(is_back_home) && "1".equals(is_back_home)) {
            this.isBackToHome = true;
        }
    }

    /**
     * 关闭当前界面时检测是否jump home
     */
    private void checkJumpToHome() {
        Logger.i("checkJumpToHome", "当前activity-->" + this.getClass().getSimpleName() + "--is_back_home-->" + isBackToHome);
        // Skipped in standalone mode; otherwise home is opened only when the common stub reports
        // the Youpin tab is not shown, so with that tab shown the activity just closes.
        if (isBackToHome && !AppCommon.isStandalone()) {
            boolean isShowYoupinTab = ProtocolInterpreter.getDefault().create(IEcoCommonStub.class).isShowYoupinTab();
            Logger.i("checkJumpToHome", "isShowYoupinTab-->" + isShowYoupinTab);
            if (!isShowYoupinTab) {
                JumpHelper.jump(context, EcoConstants.PROTOCOL_MAIN_HOME);
            }
        }
    }



    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        // The title bar may be absent, in which case all styling is skipped.
        if (titleBarCommon == null) {
            return;
        }
        // The white style gives a light background, a dark 18sp title and a black back arrow; the
        // other branch gives a red bar with a white title and white arrow.
        if (isWhiteTitleBar()) {
            ViewUtils.setBgColor(titleBarCommon, R.color.black_f);
            if (titleBarCommon.getTvTitle() != null) {
                ViewUtils.setTextColor(getApplicationContext(), titleBarCommon.getTvTitle(), R.color.black_at);
                titleBarCommon.getTvTitle().setTextSize(18);
            }
            titleBarCommon.setLeftIcon(R.drawable.nav_btn_back_black);
        } else {
            ViewUtils.setBgColor(titleBarCommon, R.color.red_bn);
            ViewUtils.setTextColor(getApplicationContext(), titleBarCommon.getTvTitle(), R.color.white_an);
            ViewUtils.setImageRes(titleBarCommon.getIvLeft(), R.drawable.nav_btn_back);
        }
        // Runs after the style branch so the back button stays hidden whichever icon was set.
        if (!hasBackBtn()) {
            if (titleBarCommon.getIvLeft() != null) {
                titleBarCommon.getIvLeft().setVisibility(View.GONE);
            }
        }
    }

    protected void addTitleBarSeparator() {
        View separator = new View(this);
        separator.setBackgroundColor(getResources().getColor(R.color.black_e));

        // The height comes from a dimension resource and the int cast truncates it to whole
        // pixels.
        int separatorHeight = (int) getResources()
                .getDimension(R.dimen.title_bar_bottom_separator_line_height);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, separatorHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        if (titleBarCommon != null) {
            // Added as the last child with ALIGN_PARENT_BOTTOM, so the line is drawn along the
            // bottom edge of the bar, above earlier children.
            titleBarCommon.addView(separator, titleBarCommon.getChildCount(), params);
        }
    }

    protected int getSearchFragmentIndex() {
        // Value handed to the search pop-up helper each time it is set up; subclasses override it
        // to change that value.
        return 1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also forwarded to the share service, so share flows started from any
        // subclass receive their callback.
        SocialService.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // For a non-default font scale, getResources is called only for its side effect of
        // resetting the configuration to defaults before the framework handles the change.
        if (newConfig.fontScale != 1)//非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {

        // Each call rewrites the resource configuration to defaults, so for example a system
        // fontScale of 1.3 is put back to 1.0 whenever resources are fetched.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();//设置默认
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        OrientationFixer orientationFixer = new OrientationFixer();

        // On API 26 only, the fixer adjusts the activity before super.onCreate runs, and the
        // outcome is logged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && orientationFixer.shouldFixOrientation(this)) {
            boolean res = orientationFixer.fixOrientation(this);
            Logger.warn("UriActivity", "onCreate fixOrientation when Oreo, result = " + res);
        }

        super.onCreate(savedInstanceState);


        // The layout is set here, so subclasses provide it through getLayoutId rather than calling
        // setContentView themselves.
        setContentView(getLayoutId());
        if (getParentView() != null) {
            ViewUtils.setBgColor(getParentView(), R.drawable.bottom_bg);
        }

        /**
         * 检测jump_home
         */
        checkBackHomeIntent(getIntent());

        // 商销统计服务模块跳转，存储收集来自模块的统计
        if (ModuleStatistics.getInstance().isFromModule(getIntent())) {
            // When opened from a module, the module's stored parameters plus this page's GA name
            // replace the page's parameters and are handed to marketing statistics.
            Map<String, Object> exposureParams = ModuleStatistics.getInstance().getModuleParams();
            exposureParams.put("yzj_page_name", this.getGaPageName());

            getPageHomeModuleParas().clear();
            getPageHomeModuleParas().putAll(exposureParams);
            MarketingStatistics.getInstance().setPageParams(getPageHomeModuleParas());
        } else {
            // Otherwise the shared module parameters are cleared, so values from an earlier module
            // jump do not carry into this page.
            ModuleStatistics.getInstance().getModuleParams().clear();
        }

        Logger.i("GA_PAGE", "onCreate----" + this.getClass().getSimpleName());

        if (AppCommon.isStandalone()) {
            StatusBarColorUtils.apply(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchPopUpsHelper != null){
            searchPopUpsHelper.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The listener gets the first chance; a true result stops the event there, while false
        // hands it to the default handling.
        if (getOnKeyEventListener() != null) {
            boolean consumed = getOnKeyEventListener().onKeyDown(keyCode, event);
            if (!consumed) {
                return super.onKeyDown(keyCode, event);
            } else {
                return consumed;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before checkBackHomeIntent, since that method reads extras through
        // getIntent() rather than its argument.
        setIntent(intent);

        /**
         * 检测jump_home
         */
        checkBackHomeIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPageEnd(this.getClass().getName());
        Analytics.onPause(this);

        // 置为正常数值
        if (GaConstant.getFromType() == 1) {
            // A from-type of 1 marks an arrival through an external link; resetting it after the
            // page end keeps later pages from reporting the from-type and from-params that
            // buildGaExtra adds.
            GaConstant.setFromParams("");
            GaConstant.setFromType(0);
        }
        Logger.i("GA_PAGE", "onPause----" + this.getClass().getSimpleName());
        // Pages other than MainActivity save their parameters back into module statistics, where
        // onCreate of a page opened from a module reads them.
        if (!this.getClass().getSimpleName().equals("MainActivity")) {
            // 保存信息流数据
            ModuleStatistics.getInstance().putModuleParams(getPageHomeModuleParas());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {

            Analytics.onPageStart(this.getClass().getName());
            Analytics.onResume(this);
            Logger.i("GA_PAGE", "onResume----" + this.getClass().getSimpleName());
            try {
                // For subclasses of BaseLiveActivity this return leaves the whole method, so the
                // search pop-up, onPageRenderFinished and the statistics refresh below are all
                // skipped.
                if ("BaseLiveActivity".equals(this.getClass().getSuperclass().getSimpleName())) {
                    return;
                }
            } catch (Exception e) {
                Logger.error("Exception", e);
            }
            if(isShowSearchDialog()){
                // The config switch defaults to true; when it is off, any search display is
                // dismissed instead.
                if (isShowSearchDialog() && ConfigStore.getInstance().getBoolean("search_recommend_window_switch", true)) {
                    // On API 29 and above the pop-up is posted to the decor view with a 1000 ms
                    // delay; older versions show it at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                        getWindow().getDecorView().postDelayed(() -> showSearchPopUpsDelayed(), 1000);
                    }else {
                        showSearchPopUps();
                    }
                }else {
                    ManagerRegistry.getInstance().dismissSearch("--search_switch");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        onPageRenderFinished();
        // 更新信息流数据
        if (!this.getClass().getSimpleName().equals("MainActivity")
                && MarketingStatistics.getInstance().getPendingList().size() == 0) {
            // Skipped for MainActivity and whenever marketing statistics still has pending
            // entries.
            ModuleStatistics.getInstance().putModuleParams(getPageHomeModuleParas());
            MarketingStatistics.getInstance().setPageParams(getPageHomeModuleParas());
        }
    }

    private void showSearchPopUpsDelayed() {
        showSearchPopUps();
    }

    private void showSearchPopUps() {
        // The helper is created once per activity by class name through reflection; if the class
        // cannot be loaded or instantiated, the exception is logged and the field stays null, so
        // the next resume tries again.
        if (searchPopUpsHelper == null) {
            try {
                Object object = Class.forName("com.quavolix.eco.search.helper.SearchPopUpsViewHelper").newInstance();
                if (object instanceof SearchPopUpsHelper) {
                    searchPopUpsHelper = (SearchPopUpsHelper) object;
                    searchPopUpsHelper.setContext(this);
                    searchPopUpsHelper.init();
                    searchPopUpsHelper.setSearchFragmentIndex(getSearchFragmentIndex());
                    List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                    // Only the first fragment in the manager's list is passed to the helper.
                    if (fragmentList != null && fragmentList.size() > 0) {
                        searchPopUpsHelper.setFragment((EcoBaseFragment) fragmentList.get(0));
                    }
                }

            } catch (Exception e) {
                Logger.error("Exception", e);
            }
        } else {
            // Later calls reuse the helper, rerun init and refresh the index, and set the fragment
            // only when the first one is an EcoBaseFragment.
            searchPopUpsHelper.init();
            searchPopUpsHelper.setSearchFragmentIndex(getSearchFragmentIndex());
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            if (fragmentList != null && fragmentList.size() > 0 && fragmentList.get(0) instanceof EcoBaseFragment) {
                searchPopUpsHelper.setFragment((EcoBaseFragment) fragmentList.get(0));
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Fragments reload before the restart statistics are refreshed.
        refreshFragmentsOnRestart();
        Logger.i("GA_PAGE", "onRestart----" + this.getClass().getSimpleName());
        // 更新信息流数据
        if (!this.getClass().getSimpleName().equals("MainActivity")) {
            // 保存信息流数据
            ModuleStatistics.getInstance().putModuleParams(getPageHomeModuleParas());
            MarketingStatistics.getInstance().setPageParams(getPageHomeModuleParas());
        }
    }

    private void refreshFragmentsOnRestart() {
        // Each EcoBaseFragment is asked to load if it needs to; other fragment types are skipped.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof EcoBaseFragment) {
                    EcoBaseFragment baseFragment = (EcoBaseFragment) fragment;
                    baseFragment.loadIfNeeded();
                }
            }
        }
    }

    @Override
    public HashMap<String, Object> buildGaExtra() {
        // Adds search_key from the intent, the external-link source when from-type is 1, and then
        // the page parameters, which are merged last and so replace any earlier entry with the
        // same key.
        HashMap<String, Object> extraMap = super.buildGaExtra();
        Logger.i("GA_PAGE", "buildGaExtra----" + extraMap.toString());
        Intent intent = getIntent();
        if (intent != null) {
            try {
                String searchKey = intent.getStringExtra("searchKey");
                if (searchKey != null) {
                    extraMap.put("search_key", searchKey);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // 统计外链跳转数据
        if (GaConstant.getFromType() == 1) {
            extraMap.put("from-type", 1);
            extraMap.put("from-params", GaConstant.getFromParams());
        }
        extraMap.putAll(getPageHomeModuleParas());
        return extraMap;
    }

    @Override
    public String getGaPageName() {
        return gaPageName;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public KeyEventListener getOnKeyEventListener() {
        return keyEventListener;
    }

    public void setOnKeyEventListener(KeyEventListener keyEventListener) {
        this.keyEventListener = keyEventListener;
    }

    public void destoryKeyEventListener() {
        // Only drops the reference; later key events go straight to the default handling.
        if (getOnKeyEventListener() != null) {
            keyEventListener = null;
        }
    }


    public Map<String, Object> getPageHomeModuleParas() {
        // Lazily created so callers always share one non-null map; clearing or filling it changes
        // what the later lifecycle steps report.
        if (currentPageHomeModules == null) {
            currentPageHomeModules = new HashMap<String, Object>();
        }
        return currentPageHomeModules;
    }

}
