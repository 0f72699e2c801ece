/*
 * Base fragment that builds its view in one of two ways and passes its lifecycle to a ViewHelper
 * wallet and a QuavoLixModuleManager. By default onCreateView inflates base_layout, sets up the
 * common title bar and status bar, and places the subclass layout from getLayout() below the
 * header. With setCustomLayout(true) the subclass layout is the whole view. Each lifecycle
 * callback forwards to the helper, sends a named event to the module manager and logs its
 * duration. A UI A/B test's time on screen is measured from becoming visible until pause or hide,
 * and onPageRenderFinished reports load times once.
 */
package com.oblatia.framework.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.crsdk.wallet.library.core.BaseWallet;
import com.quavolix.crsdk.wallet.library.core.FragmentWallet;
import com.quavolix.crsdk.wallet.library.core.ViewHelper;
import com.quavolix.crsdk.wallet.library.core.Wallet;
import com.quavolix.module.QuavoLixModuleManager;
import com.quavolix.module.QuavoLixModuleProvider;
import com.quavolix.module.ModuleLifecycleDispatcher;
import com.oblatia.app.common.abtest.bean.ABTestBean;
import com.oblatia.app.common.abtest.bean.ABTestPostBean;
import com.oblatia.app.common.abtest.AbTestManager;
import com.oblatia.common.apm.ApmManager;
import com.oblatia.framework.base.FrameworkFragment;
import com.oblatia.framework.base.TitleBar;
import com.oblatia.framework.common.AppCommon;
import com.oblatia.framework.config.ConfigSwitch;
import com.oblatia.framework.skinview.SwipePage;
import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.abtest.ABTestManager;
import com.oblatia.framework.ui.abtest.ui.UiABTest;
import com.oblatia.framework.ui.common.TitleBarCommon;
import com.oblatia.framework.ui.lifecycle.ViewLifecycleKt;
import com.oblatia.framework.ui.lifecycle.VisibilityListener;
import com.oblatia.framework.ui.statusbar.StatusBarManager;
import com.oblatia.framework.watcher.ActivityStackWatcher;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;

/**
 * VelmefenFragment
 *
 * @param <WalletType> 钱包的实现
 */
public abstract class VelmefenFragment<WalletType extends FragmentWallet> extends FrameworkFragment implements SwipePage, Wallet, VisibilityListener, QuavoLixModuleProvider {
    private static final String TAG_INNER = "VelmefenFragment";
    protected TitleBarCommon titleBarCommon;
    protected RelativeLayout baseLayout;
    protected ConfigSwitch configSwitch;
    /**
     * Static, so it affects every fragment whose view is built while it is true.
     */
    public static boolean isShowUiTitle = false;
    private UiABTest mUiABTest;
    private TextView mUiTv;
    /**
     * Receives the fragment's lifecycle calls and wallet requests; its visibility registrations
     * are checked before the fragment's own in fragmentLifecycleLogic.
     */
    private ViewHelper<WalletType> helper = new ViewHelper<WalletType>(getActivity(), this);
    /**
     * True only when setUiABTest got a test with a non-empty exp_key; postUIABtestTime sends
     * nothing otherwise.
     */
    private boolean hasABTestExpKey = false;
    private boolean hasABTestTimeKey = false;
    private ABTestBean.ABTestAlias mUiABTestAlias = null;
    /**
     * Wall-clock start of the current visible interval, reset on resume, when unhidden and when
     * the visible hint turns true.
     */
    private long mUIOnResumeLastTime = 0L;
    /**
     * createTimeStamp and resumeTimeStamp use elapsedRealtime, so load durations do not change if
     * the wall clock is adjusted.
     */
    private long createTimeStamp = 0;
    private long resumeTimeStamp = 0;
    protected ViewGroup mViewGroup;
    /**
     * 采用外部布局
     */
    private boolean mIsCustomLayout;
    /**
     * Created lazily by getQuavoLixModuleManager; the lifecycle dispatches pass this field
     * directly and so do not create it.
     */
    private QuavoLixModuleManager quavoLixModuleManager;
    /**
     * 用于标识onPageRenderFinished有没有上报过
     */
    private boolean hasPostRenderFinish = false;

    /**
     * Binds visibility callbacks to the root view when the helper or the subclass asks for them,
     * checking the helper first. The scroll flag comes from whichever side matched, and events
     * arrive in onVisibleChange.
     */
    private void fragmentLifecycleLogic(View view) {
        if (view == null) {
            return;
        }
        if (helper.isRegisterFragmentVisibleChangeListener() || helper.isRegisterFragmentVisibleOnScrollListener()) {
            ViewLifecycleKt.bindVisibilityListener(view, null, helper.isRegisterFragmentVisibleOnScrollListener(), this);
        } else if (isRegisterFragmentVisibleChangeListener() || isRegisterFragmentVisibleOnScrollListener()) {
            ViewLifecycleKt.bindVisibilityListener(view, null, isRegisterFragmentVisibleOnScrollListener(), this);
        }
    }

    /**
     * Each try block catches its own exceptions, so a failed title bar setup does not stop the
     * content layout from being added.
     */
    private void initBaseView(LayoutInflater inflater, View v) {
        try {
            titleBarCommon = v
                    .findViewById(R.id.head_layout);
            titleBarCommon.setLayoutInflater(ViewInflaterProvider
                    .getInstance(getActivity()).getLayoutInflater());
            titleBarCommon.onPostInit();
            if (AppCommon.isStatusBarEnabled()) {
                //沉浸式状态栏
                StatusBarManager manager = StatusBarManager.INSTANCE;
                // When status bars are enabled and this page does not use its own status bar, the
                // title bar gets a black_f status bar.
                boolean isUseStateBar = manager.isUseStatusBar(this);
                if (!isUseStateBar) {
                    manager.setStatusBar(getActivity(), titleBarCommon, getActivity().getResources()
                            .getColor(R.color.black_f), false);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (isShowUiTitle) {
                // 在右上角显示当前页面名字
                try {
                    mUiTv = (TextView) v.findViewById(R.id.ui_name);
                    mUiTv.setText(this.getClass().getSimpleName());
                    mUiTv.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams mPara = (RelativeLayout.LayoutParams) mUiTv.getLayoutParams();
                    // Top-level fragments put the label at the right edge on colour_l. Nested
                    // fragments also move it down 100 pixels and use colour_n.
                    if (null == this.getParentFragment()) {
                        mPara.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        mUiTv.setBackgroundColor(this.getResources().getColor(R.color.colour_l));
                    } else {
                        mPara.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        mPara.topMargin = 100;
                        mUiTv.setBackgroundColor(this.getResources().getColor(R.color.colour_n));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            baseLayout = v.findViewById(R.id.base_layout);
            // Content is added only when getLayout() returns a positive id. It fills the base
            // layout and sits below head_common_layout.
            if (getLayout() > 0) {
                View child = inflater.inflate(getLayout(), null);
                if (child != null) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.head_common_layout);
                    baseLayout.addView(child, layoutParams);
                }
                // Brought to front after the content is added, since the content would otherwise
                // draw over the label.
                if(mUiTv != null){
                    mUiTv.bringToFront();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计页面打开到关闭期间发送的ui转化率
     */
    private void postUIABtestTime() {
        // Example: resumed at 10,000 ms and paused at 73,500 ms gives 63,500 / 1000 = 63, sent as
        // "63"; integer division drops the fraction.
        if (hasABTestExpKey) {
            ABTestPostBean abTestPostBean = new ABTestPostBean();
            abTestPostBean.experiment = mUiABTestAlias;
            abTestPostBean.action = 2;
            // The event name is the test's time_key when set, otherwise "time".
            abTestPostBean.name = hasABTestTimeKey ? mUiABTest.time_key : "time";
            abTestPostBean.value = "" + (System.currentTimeMillis() - mUIOnResumeLastTime) / 1000;
            HashMap<String, Object> params = new HashMap<>();
            params.put("pageName", this.getClass().getSimpleName());
            @SuppressWarnings("unchecked")
            HashMap<String, Object> uiParams = mUiABTest.params;
            if (uiParams != null) {
                params.putAll(uiParams);
            }
            // Removed after merging, so "abtest" is never sent even if the test's params contain
            // it.
            params.remove("abtest");
            abTestPostBean.params = params;
            ABTestManager.getInstance(getContext()).postABTestData(abTestPostBean);
        }
    }

    @Override
    public BaseWallet<Fragment> getWallet() {
        return helper.getWallet();
    }

    public void createWallet() {
        helper.createWallet();
    }

    protected int getHeadCommonLayoutId() {
        return R.id.head_layout;
    }

    @Override
    public QuavoLixModuleManager getQuavoLixModuleManager() {
        if (quavoLixModuleManager == null) {
            quavoLixModuleManager = new QuavoLixModuleManager(this, false);
        }
        return quavoLixModuleManager;
    }

    @Override
    public TitleBar getTitleBar() {
        return titleBarCommon;
    }

    protected void initConfig() {
        // Called from onAttach, so configSwitch is set before onCreate.
        configSwitch = new ConfigSwitch(8);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        initConfig();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate, so load durations include the base class's creation work.
        createTimeStamp = SystemClock.elapsedRealtime();
        super.onCreate(savedInstanceState);

        long start = System.currentTimeMillis();
        helper.onCreate(savedInstanceState);
        long costTime = System.currentTimeMillis() - start;
        // Logged only above 5 ms here, while onPause and onResume log every time.
        if (costTime > 5) {
            LogUtils.timing(TAG_INNER, "VelmefenFragment-onCreate-Page耗时：" + costTime);
        }
        // Modules get "onRestoreInstanceState" from onCreate, after the helper has restored its
        // own state.
        ModuleLifecycleDispatcher.dispatchLifecycle("onRestoreInstanceState", quavoLixModuleManager);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        long start = System.currentTimeMillis();
        helper.onSave(outState);
        long costTime = System.currentTimeMillis() - start;
        if (costTime > 5) {
            LogUtils.timing(TAG_INNER, "VelmefenFragment-onSaveInstanceState-Page耗时：" + costTime);
        }
        ModuleLifecycleDispatcher.dispatchLifecycle("onSaveInstanceState", quavoLixModuleManager, outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        long start = System.currentTimeMillis();
        helper.onPostCreate();
        long costTime = System.currentTimeMillis() - start;
        if (costTime > 5) {
            LogUtils.timing(TAG_INNER, "VelmefenFragment-onActivityCreated-Page耗时：" + costTime);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        long start = System.currentTimeMillis();
        View v = null;
        // Both branches inflate with the inflater from ViewInflaterProvider and ignore the one
        // passed in.
        if (!(this.isCustomLayout())) {
            inflater = ViewInflaterProvider.getInstance(getActivity()).getLayoutInflater();
            // The base view is set up before beforeInitView and initView, so subclasses find the
            // title bar and content already in place.
            v = inflater.inflate(R.layout.base_layout,
                    null);
            initBaseView(inflater, v);
            beforeInitView(v);
            helper.initView(v);
            initView(v);
            long costTime = System.currentTimeMillis() - start;
            if (costTime > 5) {
                LogUtils.timing(TAG_INNER, "VelmefenFragment-onCreateView-Page耗时：" + costTime);
            }
            fragmentLifecycleLogic(v);

            ModuleLifecycleDispatcher.dispatchLifecycle("onCreateView", quavoLixModuleManager, v);
            return v;
        } else {
            // The layout root must be a ViewGroup. baseLayout stays null, which getRootView uses
            // to tell the two paths apart. Here helper.initView runs before beforeInitView, the
            // reverse of the default path.
            mViewGroup = (ViewGroup) ViewInflaterProvider.getInstance(getActivity()).getLayoutInflater().inflate(getLayout(), null);
            helper.initView(mViewGroup);
            beforeInitView(mViewGroup);
            initView(mViewGroup);
            long costTime = System.currentTimeMillis() - start;
            if (costTime > 5) {
                LogUtils.timing(TAG_INNER, "VelmefenFragment-onCreateView-Page耗时：" + costTime);
            }
            fragmentLifecycleLogic(mViewGroup);
            ModuleLifecycleDispatcher.dispatchLifecycle("onCreateView", quavoLixModuleManager, mViewGroup);
            return mViewGroup;
        }
    }

    protected void beforeInitView(View v) {

    }

    protected abstract int getLayout();

    protected abstract void initView(View v);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        long start = System.currentTimeMillis();
        helper.onDestroyView();
        ModuleLifecycleDispatcher.dispatchLifecycle("onDestroyView", quavoLixModuleManager);
        long costTime = System.currentTimeMillis() - start;
        if (costTime > 5) {
            LogUtils.timing(TAG_INNER, "VelmefenFragment-onDestroyView-Page耗时：" + costTime);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        long start = System.currentTimeMillis();
        helper.onDestroy();
        ModuleLifecycleDispatcher.dispatchLifecycle("onDestroy", quavoLixModuleManager);
        long costTime = System.currentTimeMillis() - start;
        if (costTime > 5) {
            LogUtils.timing(TAG_INNER, "VelmefenFragment-onDestroy-Page耗时：" + costTime);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        long start = System.currentTimeMillis();
        helper.onPause();
        // Ends the A/B interval opened in onResume and posts it.
        postUIABtestTime();
        ModuleLifecycleDispatcher.dispatchLifecycle("onPause", quavoLixModuleManager);
        long costTime = System.currentTimeMillis() - start;
        LogUtils.timing(TAG_INNER, "VelmefenFragment-onPause-Page耗时：" + costTime);
    }

    @Override
    public void onResume() {
        long recordStart = System.currentTimeMillis();
        getContext();
        String activityName = getActivity().getClass().getSimpleName();
        String fragmentName = this.getClass().getSimpleName();
        // Records the last resumed fragment per activity, keyed by the activity's simple class
        // name; a later fragment in the same activity replaces the entry.
        ActivityStackWatcher.fragmentMap.put(activityName, fragmentName);

        long recordEnd = System.currentTimeMillis();
        super.onResume();
        long start = System.currentTimeMillis();
        helper.onResume();
        mUIOnResumeLastTime = System.currentTimeMillis();

        // Only the first resume is kept, so resumeDuration in onPageRenderFinished runs from
        // creation to the first resume.
        if (resumeTimeStamp == 0) {
            resumeTimeStamp = SystemClock.elapsedRealtime();
        }

        ModuleLifecycleDispatcher.dispatchLifecycle("onResume", quavoLixModuleManager);
        long costTime = System.currentTimeMillis() - start;
        LogUtils.timing(TAG_INNER, "VelmefenFragment-onResume-Page耗时：" + costTime + (recordEnd - recordStart));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        long start = System.currentTimeMillis();
        // Hiding ends the interval and posts it; showing again starts a new one.
        if (hidden) {
            postUIABtestTime();
        } else {
            mUIOnResumeLastTime = System.currentTimeMillis();
        }
        long costTime = System.currentTimeMillis() - start;
        if (costTime > 5) {
            LogUtils.timing(TAG_INNER, "VelmefenFragment-onHiddenChanged-Page耗时：" + costTime);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        long start = System.currentTimeMillis();
        // The hint is read after super has stored it.
        if (getUserVisibleHint()) {
            mUIOnResumeLastTime = System.currentTimeMillis();
        } else {
            postUIABtestTime();
        }
        long costTime = System.currentTimeMillis() - start;
        if (costTime > 5) {
            LogUtils.timing(TAG_INNER, "VelmefenFragment-setUserVisibleHint-Page耗时：" + costTime);
        }
    }

    /**
     * Forwards only when the helper registered for visibility; with only the subclass flags set,
     * this default does nothing.
     */
    protected void onFragmentVisibleChanged(VelmefenFragment fragment, Boolean isVisibleToUser) {
        if (helper.isRegisterFragmentVisibleChangeListener() || helper.isRegisterFragmentVisibleOnScrollListener()) {
            helper.onFragmentVisibleChanged(fragment, isVisibleToUser);
        }
    }

    public void setCustomLayout(boolean isCustomLayout) {
        mIsCustomLayout = isCustomLayout;
    }

    public boolean isCustomLayout() {
        return mIsCustomLayout;
    }

    protected boolean isRegisterFragmentVisibleChangeListener() {
        return false;
    }

    protected boolean isRegisterFragmentVisibleOnScrollListener() {
        return false;
    }

    protected ViewGroup getRootView() {
        // A null baseLayout marks the custom-layout path.
        if (baseLayout == null) {//说明是自定义
            return mViewGroup;
        }
        return baseLayout;
    }

    @Override
    public void onVisibleChange(@NonNull View view, boolean visibility) {
        this.onFragmentVisibleChanged(this, visibility);
    }

    /**
     * fragment统计页面打开到关闭期间发送的ui转化率
     *
     * @param uiABTest
     */
    protected void setUiABTest(UiABTest uiABTest) {
        mUiABTest = uiABTest;
        // Both flags are false for a null test. The alias is looked up only when exp_key is
        // present.
        hasABTestExpKey = mUiABTest != null && !TextUtils.isEmpty(mUiABTest.exp_key);
        hasABTestTimeKey = mUiABTest != null && !TextUtils.isEmpty(mUiABTest.time_key);
        if (hasABTestExpKey && mUiABTest != null) {
            mUiABTestAlias = AbTestManager.getAlias(getContext(), mUiABTest.exp_key);
        }
    }

    /**
     * 页面渲染结束 用于计算页面加载时间
     */
    public void onPageRenderFinished() {
        // Only the first call reports; later calls return at once.
        if (hasPostRenderFinish) {
            return;
        }
        long start = System.currentTimeMillis();
        // 页面加载时间
        FragmentActivity activity = getActivity();
        ApmManager.getInstance().recordLoadingTime(activity);

        long renderFinishStamp = SystemClock.elapsedRealtime();

        String fragmentName = getClass().getSimpleName();
        // Example: created at 1,000 ms, first resumed at 1,300 ms and rendered at 1,800 ms gives
        // resumeDuration 300 and renderDuration 800. If called before the first onResume,
        // resumeTimeStamp is still 0 and resumeDuration comes out negative.
        long resumeDuration = resumeTimeStamp - createTimeStamp;
        long renderDuration = renderFinishStamp - createTimeStamp;
        ApmManager.getInstance().recordPageLoad(fragmentName, resumeDuration, renderDuration);

        long costTime = System.currentTimeMillis() - start;
        if (costTime > 5) {
            LogUtils.timing(TAG_INNER, "VelmefenFragment-onPageRenderFinished-Page耗时：" + costTime);
        }
        hasPostRenderFinish = true;
    }
}
