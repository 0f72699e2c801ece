/*
 * Base activity that builds a shared page shell and forwards its lifecycle to several helpers.
 * Unless setCustomLayout(true) is called before onCreate, onCreate inflates base_layout with a
 * common title bar, and later setContentView calls place the subclass view below the header inside
 * baseLayout. Each lifecycle callback goes to the wallet ViewHelper (unless ignoreWallet() returns
 * true), to the module manager through ModuleLifecycleDispatcher, and to page trackers such as
 * FloatViewManager and the UI A/B test timer posted on pause. The permission request overloads
 * store a dialog listener, dialog texts and the isShowAppDialog flag, which
 * onRequestPermissionsResult reads to decide whether to show an in-app dialog and when to dispatch
 * the result. The static isShowBackAppTv flag is shared by all instances and decides whether
 * onResume shows the back-to-app view.
 */
package com.oblatia.framework.ui.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quavolix.crsdk.wallet.library.core.ActivityWallet;
import com.quavolix.crsdk.wallet.library.core.BaseWallet;
import com.quavolix.crsdk.wallet.library.core.ViewHelper;
import com.quavolix.crsdk.wallet.library.core.Wallet;
import com.quavolix.module.QuavoLixModuleManager;
import com.quavolix.module.QuavoLixModuleProvider;
import com.quavolix.module.ModuleLifecycleDispatcher;
import com.oblatia.app.common.abtest.bean.ABTestBean;
import com.oblatia.app.common.abtest.bean.ABTestPostBean;
import com.oblatia.app.common.abtest.AbTestManager;
import com.oblatia.framework.base.FrameworkActivity;
import com.oblatia.framework.base.TitleBar;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.config.ConfigSwitch;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.common.AppCommon;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.permission.PermissionCallback;
import com.oblatia.framework.permission.PermissionManager;
import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.skin.SkinUpdateEvent;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.GrayMode;
import com.oblatia.framework.ui.abtest.ABTestManager;
import com.oblatia.framework.ui.abtest.ui.UiABTest;
import com.oblatia.framework.ui.common.TitleBarCommon;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.framework.ui.gray.GrayColorManager;
import com.oblatia.framework.ui.gray.PageParamUtils;
import com.oblatia.framework.ui.gray.PermissionDialogs;
import com.oblatia.framework.ui.gray.PermissionResultTracker;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.gray.UiAbTestLoader;
import com.oblatia.framework.ui.widecolor.WideColorManager;
import com.oblatia.framework.ui.pay.PayResultManager;
import com.oblatia.framework.ui.state.FlagManager;
import com.oblatia.framework.ui.statusbar.StatusBarManager;
import com.oblatia.framework.ui.statusbar.StatusBarStyle;
import com.oblatia.framework.ui.touchstatics.TouchStaticsTracker;
import com.oblatia.framework.ui.views.FloatViewManager;
import com.oblatia.framework.ui.widgets.dialog.MessageDialog.MessageDialogListener;
import com.quavolix.wukong.FunnelDataManager;
import com.quavolix.wukong.pagetrack.PageManager;
import com.oblatia.common.apm.ApmManager;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The type parameter only types the ViewHelper that receives wallet lifecycle calls; getWallet,
 * getUniqueId and getQuavoLixModuleManager satisfy the Wallet and QuavoLixModuleProvider
 * interfaces. Subclasses adjust behaviour through setCustomLayout, ignoreWallet, onSkinUpdate,
 * buildGaExtra and the protected or public flags, several of which take effect only if set before
 * onCreate runs.
 */
public class VelmefenActivity<WalletType extends ActivityWallet> extends FrameworkActivity implements Wallet, QuavoLixModuleProvider {

    protected static final String TAG = "VelmefenActivity";
    /**
     * Built from the simple class name plus a random double, for example "MainActivity0.482…", so
     * two instances of one class differ with high likelihood but not by guarantee.
     */
    protected final String uniqueId;
    /**
     * Stays null when setCustomLayout(true) was used, in which case addChildView silently drops
     * views.
     */
    protected RelativeLayout baseLayout;// 主layout
    protected ConfigSwitch configSwitch;
    /**
     * Assigned to this during onCreate, so it is null in the constructor and in anything that runs
     * before that step.
     */
    public Context context;
    protected LinearLayout head_layout;
    protected TitleBarCommon titleBarCommon;// titleBar 通用化
    /**
     * When true, both the opening transition in specialAnimation and the closing one in finish are
     * skipped; it must be set before onCreate to affect the opening one.
     */
    protected boolean bUseCustomAnimation = false;
    protected boolean mNoSetStatusColor = false;
    /**
     * Both dispatchKeyEvent and onKeyDown offer keys to this view first and stop when its
     * onKeyDown returns true.
     */
    protected View mInterceptView = null;//子view以interceptView形式给Activity提供的截流键盘事件支持
    public boolean mForbidenGaPage = false;//是否禁止上报统计
    /**
     * Created in the constructor, so it exists before any lifecycle callback; every forwarding
     * call except getWallet is guarded by ignoreWallet().
     */
    private ViewHelper<WalletType> helper;//钱包-用于上报Page
    private View mRootView;
    /**
     * Both flags are computed once in initUiABTest; hasABTestExpKey alone decides whether
     * postUIABtestTime posts anything.
     */
    private boolean hasABTestExpKey = false;
    private boolean hasABTestTimeKey = false;
    private UiABTest mUiABTest;
    private ABTestBean.ABTestAlias mUiABTestAlias = null;
    /**
     * Wall-clock milliseconds of the latest onResume; postUIABtestTime subtracts it at pause to
     * get the stay time.
     */
    private long mUIOnResumeLastTime = 0;
    @Deprecated
    private View mLine;
    // 返回其他应用的提示视图
    private View mBackAppView;

    /**
     * 顶部提示ui变化
     */
    private TextView mUiTv;
    /**
     * Created lazily by getQuavoLixModuleManager; the lifecycle dispatch calls in this class pass
     * this field as it is, which may still be null.
     */
    private QuavoLixModuleManager quavoLixModuleManager;
    /**
     * Taken with SystemClock.elapsedRealtime, which keeps counting during deep sleep and is
     * unaffected by wall-clock changes.
     */
    private long createTimeStamp = 0;//create 时间戳
    /**
     * Set only on the first onResume because of the zero check, so it marks first display, not the
     * latest resume.
     */
    private long resumeTimeStamp = 0;//onResume 时间戳
    /**
     * Makes onPageRenderFinished record loading time at most once per instance.
     */
    private boolean hasPostRenderFinish = false;//是否render完成
    /**
     * Defaults to excluding the whole window from autofill; setDisableAutoFill(false) must be
     * called before onCreate because disableAutoFill() runs only there.
     */
    private boolean disableAutoFill = true;

    /**
     * When false, the system back key and the title bar's left button are both ignored, because
     * the button routes through onBackPressed.
     */
    public boolean enableBackPress = true;
    /**
     * Title and content are stored by the requestPermissions overloads and used by the non-custom
     * dialog branch of onRequestPermissionsResult.
     */
    private String permissionDialogTitle;
    private String permissionDialogContent;
    /**
     * Set by the five-argument requestPermissions and reset to false at the end of every
     * onRequestPermissionsResult, so it applies to one request only.
     */
    private boolean isShowAppDialog;
    /**
     * Cleared in onDestroy; while null, the dialog button wrappers neither forward the click nor
     * dispatch the permission result.
     */
    private MessageDialogListener dialogClickListener;
    private ExposureDialogListener mExposurePermissionDialogListener = null;
    /**
     * When true, onRequestPermissionsResult uses showCustomDialog with the four custom texts below
     * instead of the stored title and content.
     */
    private boolean mCustomDialog = false;
    private String mCustomTitle = "";
    private String mCustomContent = "";
    private String mCustomOkButtonText = "";
    private String mCustomCancleButtonText = "";

    /**
     * Static, so setting it affects every instance that resumes afterwards; the back view's click
     * handler resets it to false.
     */
    public static boolean isShowBackAppTv = false;
    /**
     * Read by initBaseView during onCreate and by the setContentView overloads, so setCustomLayout
     * must run before super.onCreate to change the page structure.
     */
    private boolean mIsCustomLayout;
    public VelmefenActivity() {
        super();
        // Math.random() is used rather than a counter, so no state is shared between instances.
        this.uniqueId = this.getClass().getSimpleName() + Math.random();
        // The helper gets this activity as both of its arguments and is kept for the activity's
        // whole life.
        helper = new ViewHelper<WalletType>(this, this);
    }

    private void addChildView(View childView) {
        if (baseLayout != null) {
            // MATCH_PARENT plus BELOW head_common_layout makes the child fill the space under the
            // header; the child's own layout params are replaced.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, R.id.head_common_layout);
            if (childView != null)
                baseLayout.addView(childView, params);
            // Brought to front after each add so the class-name label stays above newly added
            // content.
            if (mUiTv != null)
                mUiTv.bringToFront();
        }
    }

    /**
     * Marking the decor view with NO_EXCLUDE_DESCENDANTS stops the platform offering autofill for
     * any field in the window; the SDK check keeps the call off releases before Android O, where
     * the method does not exist.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void disableAutoFill() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (disableAutoFill) {
                    getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs before super.onCreate so the restored bundle no longer holds the support library's
     * saved-fragment entry when the superclass reads it, so those fragments are not recreated from
     * saved state; setting the class loader first lets the bundle unparcel app classes. A valid
     * "disable_activitycrashopt" config entry turns this off, and a null bundle (fresh start) is
     * skipped.
     */
    private void fixGcCrash(Bundle savedInstanceState) {
        try {
            if (savedInstanceState != null) {
                if (!ConfigHelper.ConfigReader.isValid(AppContextHolder.getContext(), "disable_activitycrashopt")) {
                    savedInstanceState.setClassLoader(getClass().getClassLoader());
                    savedInstanceState.remove("android:support:fragments");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Description: 生成耗时日志字符串
     *
     * @param list
     * @return
     */
    private String getCostString(List<String> list) {
        if (list == null) {
            return "";
        }
        StringBuilder logStr = new StringBuilder();
        Iterator<String> it = list.iterator();
        while (it.hasNext()) {
            logStr.append(it.next());
            logStr.append("\n");
        }
        return logStr.toString();
    }

    /**
     * Hides the back view 200 ms later and only when it is currently visible; the delay runs on
     * the view's message queue.
     */
    private void hideBackAppView() {
        if (mBackAppView != null && mBackAppView.getVisibility() == View.VISIBLE) {
            mBackAppView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBackAppView.setVisibility(View.GONE);
                }
            }, 200);
        }
    }

    /**
     * Called after setContentView(int) in both layout modes and after setContentView(View) in
     * custom mode only; the two-argument setContentView does not call it.
     */
    @Cost
    private void initADWalletView() {
        /**用于处理第三方广告View**/
        if (!ignoreWallet()) {
            helper.initView();
        }
    }

    /**
     * In the default mode this inflates base_layout, installs it through super.setContentView, and
     * looks up baseLayout, the title bar, the line and the header; in custom mode it does nothing
     * but log. It runs inside onCreate, before the subclass's own setContentView.
     */
    @Cost
    private void initBaseView() {
        long start = System.currentTimeMillis();
        if (!isCustomLayout()) {
            LogUtils.debug(TAG, "Cost initBaseView 111");
            mRootView = getLayoutInflater()
                    .inflate(R.layout.base_layout, null);
            LogUtils.debug(TAG, "Cost initBaseView 222");
            // The superclass version is needed because this class's setContentView(View) would
            // route the shell into addChildView, and baseLayout is still null at this point.
            super.setContentView(mRootView);
            LogUtils.debug(TAG, "Cost initBaseView 333");
            baseLayout = (RelativeLayout) mRootView.findViewById(R.id.base_layout);

            try{
                // The cast and title bar setup sit in a try, so a failure leaves the rest of the
                // shell usable, though titleBarCommon may stay null or only partly set up.
                titleBarCommon = (TitleBarCommon) mRootView.findViewById(R.id.head_layout);
                LogUtils.debug(TAG, "Cost initBaseView 444");
                // The title bar receives the inflater from ViewInflaterProvider before onPostInit,
                // so its post-init step inflates through that inflater.
                titleBarCommon.setLayoutInflater(ViewInflaterProvider.from(this).getInflater());
                LogUtils.debug(TAG, "Cost initBaseView 555");
                titleBarCommon.onPostInit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.debug(TAG, "Cost initBaseView 666");
            mLine = findViewById(R.id.line);
            head_layout = (LinearLayout) findViewById(R.id.head_common_layout);
            // A static flag on VelmefenFragment turns on a label that shows this activity's simple
            // class name at the top left.
            if (VelmefenFragment.isShowUiTitle) {
                try{
                    mUiTv = (TextView) findViewById(R.id.ui_name);
                    LogUtils.debug(TAG, "Cost initBaseView 777");
                    mUiTv.setVisibility(View.VISIBLE);

                    mUiTv.setBackgroundColor(getResources().getColor(R.color.rcharview_circle_line_purple));
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mUiTv.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    mUiTv.setText(this.getClass().getSimpleName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        LogUtils.debug(TAG, "Cost initBaseView 999");
        LogUtils.info(TAG, "initBaseView 耗时：" + (System.currentTimeMillis() - start));
    }

    /**
     * Three cases: mNoSetStatusColor true leaves the status bar untouched; title-bar status mode
     * outside dark mode colours it to match the title bar; every other case goes to
     * StatusBarManager. It runs in onCreate after initBaseView, which setStatusbarGrayWithTitleBar
     * needs, and again on skin updates.
     */
    @Cost
    private void initStatusBar() {
        try {
            long start = System.currentTimeMillis();
            if (mNoSetStatusColor) {

            } else if (AppCommon.isTitleBarStatusBar()) {
                if (!StatusBarStyle.isDarkMode(this)) {
                    setStatusbarGrayWithTitleBar();
                } else {
                    StatusBarManager.getInstance().applyStatusBar(this);
                }
            } else {
                StatusBarManager.getInstance().applyStatusBar(this);
            }
            LogUtils.info(TAG, "initStatusBar 耗时：" + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the page's UI A/B test config, records whether it has an experiment key and a time
     * key, and looks up the experiment alias only when the experiment key is present.
     */
    @Cost
    private void initUiABTest() {
        mUiABTest = UiAbTestLoader.load(this);

        hasABTestExpKey = null != mUiABTest && !TextUtils.isEmpty(mUiABTest.exp_key);
        hasABTestTimeKey = null != mUiABTest && !TextUtils.isEmpty(mUiABTest.time_key);

        if (hasABTestExpKey) {
            if (null != mUiABTest)
                mUiABTestAlias = AbTestManager.getAlias(this, mUiABTest.exp_key);
        }
    }

    /**
     * The three wallet forwarders mirror onCreate, onResume and onPause and are all skipped when
     * ignoreWallet() returns true.
     */
    @Cost
    private void initWallertPause() {
        /**用于处理第三方广告**/
        if (!ignoreWallet()) {
            helper.onPause();
        }
    }

    @Cost
    private void initWallertResume() {
        /**用于处理第三方广告**/
        if (!ignoreWallet()) {
            helper.onResume();
        }
    }

    @Cost
    private void initWalletCreate(Bundle savedInstanceState) {
        /**用于处理第三方广告**/
        if (!ignoreWallet()) {
            helper.onCreate(savedInstanceState);
        }
    }

    /**
     * setSupportWidColor is reached only when WideColorManager reports no support for this
     * activity, and it then passes whether ImageLoader is in large-bitmap mode; any exception is
     * printed and ignored.
     */
    private void initWideColorSupport() {
        try {
            if (!WideColorManager.getInstance().isSupported(this)) {
                setSupportWidColor(ImageLoader.isLargeBitmapMode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The helper's view is torn down on every destroy, but its full destroy runs only when
     * isFinishing() is true, not on a recreation such as a configuration change.
     */
    private void onWalletDestory() {
        /**用于处理第三方广告**/
        if (!ignoreWallet()) {
            helper.onDestroyView();
            if (isFinishing()) {
                helper.onDestroy();
            }
        }
    }

    /**
     * Runs after super.onSaveInstanceState, so the helper's entries are written into the same
     * bundle after the platform's own.
     */
    private void onWalletSaveInstanceState(Bundle outState) {

        long start = System.currentTimeMillis();
        if (!ignoreWallet()) {
            helper.onSave(outState);
        }

        LogUtils.debug(TAG, "VelmefenActivity-onWalletSaveInstanceState-Page耗时：" + (System.currentTimeMillis() - start));
    }

    /**
     * Called from onPause, so each resume-to-pause span produces one post when an experiment key
     * exists. The value is whole seconds since the last onResume by integer division, for example
     * 75,400 ms gives "75".
     */
    @Cost
    private void postUIABtestTime() {
        if (hasABTestExpKey) {
            ABTestPostBean postBean = new ABTestPostBean();
            postBean.experiment = mUiABTestAlias;
            postBean.action = 2;
            // Uses the config's time_key as the metric name when one was loaded, otherwise the
            // literal "time".
            postBean.name = hasABTestTimeKey ? mUiABTest.time_key : "time";
            // 页面停留秒数
            postBean.value = "" + (System.currentTimeMillis() - mUIOnResumeLastTime) / 1000L;
            // 页面参数，并附带 UiABTest 中的参数
            HashMap<String, Object> extra = buildGaExtra();
            // Keys are layered in order: intent parameters from buildGaExtra, then pageName, then
            // the config's own params, which overwrite any equal keys; the "abtest" key is removed
            // last whichever layer put it there.
            extra.put("pageName", this.getClass().getSimpleName());
            // mUiABTest is non-null here because hasABTestExpKey can only be true when it was
            // loaded.
            if (mUiABTest.params != null) {
                extra.putAll(mUiABTest.params);
            }
            extra.remove("abtest");
            postBean.params = extra;
            ABTestManager.getInstance(this).postABTestData(postBean);
        }
    }

    /**
     * The first call inflates layout_back_app and adds it to the window's content FrameLayout at
     * the bottom, raised by the dp_value_120 dimension; later calls only bring the same view to
     * front and show it.
     */
    private void showBackAppLayout() {
        if (mBackAppView == null) {
            FrameLayout content = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
            mBackAppView = ViewInflaterProvider.from(this).getInflater().inflate(R.layout.layout_back_app, null);
            mBackAppView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click starts an implicit intent carrying only the fixed URI, hides the
                    // view and clears the static flag so later pages stop showing it.
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("demoapp.back://"));
                    startActivity(intent);
                    mBackAppView.setVisibility(View.GONE);
                    isShowBackAppTv = false;
                }
            });
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.dp_value_120);
            content.addView(mBackAppView, layoutParams);
            mBackAppView.bringToFront();
            mBackAppView.setVisibility(View.VISIBLE);
        } else {
            mBackAppView.bringToFront();
            mBackAppView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Overrides the opening transition unless custom animation is on; it is skipped when
     * Build.MODEL equals the listed model string, and the SDK check passes on every release after
     * DONUT.
     */
    @Cost
    private void specialAnimation() {
        long start = System.currentTimeMillis();

        if (!bUseCustomAnimation) {
            if (!android.os.Build.MODEL.equals("LT26i") && Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
                overridePendingTransition(R.anim.activity_new_in,
                        R.anim.activity_old_out);
            }
        }
        LogUtils.info(TAG, "specialAnimation 耗时：" + (System.currentTimeMillis() - start));
    }

    /**
     * postUIABtestTime adds and removes keys on the returned map, so an override must return a
     * modifiable map it does not share elsewhere.
     */
    public HashMap<String, Object> buildGaExtra() {
        return PageParamUtils.getIntentParams(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // The intercept view's onKeyDown is called for every key event here, including ACTION_UP
        // events, since the action is not checked.
        if (null != mInterceptView && mInterceptView.onKeyDown(event.getKeyCode(), event)) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Every touch event is first reported to TouchStaticsTracker and resets PageManager;
            // an exception anywhere in dispatch is logged and the event is reported as not
            // handled.
            TouchStaticsTracker.getInstance().onTouch(this, ev);
            PageManager.reset();
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            LogUtils.error(TAG, "dispatchTouchEvent error :" + e.getStackTrace());

            return false;
        }
    }

    @Override
    public void finish() {
        // overridePendingTransition is called after super.finish(), which is the order the
        // platform needs for the closing animation to apply.
        super.finish();
        ModuleLifecycleDispatcher.dispatchLifecycle("onFinish", quavoLixModuleManager);
        if (!bUseCustomAnimation && Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT)
            overridePendingTransition(R.anim.activity_old_in, R.anim.activity_new_out);

    }

    // 获取标题bar
    public String getActivityTitle() {
        // Returns an empty string when there is no title bar, as in custom layout mode.
        return titleBarCommon != null ? titleBarCommon.getTitleStr() : "";
    }

    @Override
    public QuavoLixModuleManager getQuavoLixModuleManager() {
        // Lazy creation: the manager exists only after the first call to this getter.
        if (quavoLixModuleManager == null) {
            quavoLixModuleManager = new QuavoLixModuleManager(this, false);
        }
        return quavoLixModuleManager;
    }

    public RelativeLayout getParentView() {
        return baseLayout;
    }

    /**
     * Cached by getResources; once set, later calls return this instance without checking GrayMode
     * again.
     */
    private Resources mRes;

    @Override
    public Resources getResources() {
        // On the first call only, and only with GrayMode enabled, the resources are reset to a
        // default Configuration, so for example a system font scale of 1.3 becomes 1.0 for every
        // later layout and text size.
        if (mRes == null) {
            mRes = super.getResources();
            if (GrayMode.isEnabled()) {
                Configuration config = new Configuration();
                config.setToDefaults();
                mRes.updateConfiguration(config, mRes.getDisplayMetrics());
            }
        }
        return mRes;
    }

    @Override
    public TitleBar getTitleBar() {
        return titleBarCommon;
    }

    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public BaseWallet<Activity> getWallet() {
        return helper.getWallet();
    }

    @Cost
    protected void initConfig() {
        long start = System.currentTimeMillis();
        configSwitch = new ConfigSwitch(8);
        LogUtils.info(TAG, "initConfig 耗时：" + (System.currentTimeMillis() - start));

    }

    @Cost
    protected void initTitleBar() {
        long start = System.currentTimeMillis();
        setTitlebarAction();
        LogUtils.info(TAG, "initTitleBar 耗时：" + (System.currentTimeMillis() - start));
    }

    public boolean isCustomLayout() {
        return mIsCustomLayout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result intent, whatever the request code, is also passed to PayResultManager after
        // the superclass has handled it.
        PayResultManager.getInstance().handleUnionPayResult(data);
    }

    @Override
    public void onBackPressed() {
        if (enableBackPress) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // getResources() reapplies default configuration only while mRes is still null; once
        // cached it returns the same object.
        if (GrayMode.isEnabled() && newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, which reads the saved-state bundle this step trims.
        fixGcCrash(savedInstanceState);
        List<String> costStr = new ArrayList<String>();
        createTimeStamp = SystemClock.elapsedRealtime();
        // Read from FlagManager before super.onCreate so the superclass already sees it during its
        // own create.
        initEventBusAtThread = FlagManager.getInstance().isEnabled();
        long stepStart = System.currentTimeMillis();
        FunnelDataManager.getInstance().onActivityCreate(getClass().getSimpleName());
        long funnelCost = System.currentTimeMillis() - stepStart;
        costStr.add("FunnelDataManager#onActivityCreate:" + funnelCost);

        // Everything after this point needs the window and superclass state that super.onCreate
        // sets up.
        super.onCreate(savedInstanceState);
        initWideColorSupport();
        long createStart = System.currentTimeMillis();
        stepStart = createStart;
        // Order matters: initBaseView must precede initTitleBar and initStatusBar because both use
        // titleBarCommon, and the whole shell exists before the subclass calls setContentView
        // after this method returns.
        initWalletCreate(savedInstanceState);
        costStr.add("initWalletCreate:" + (System.currentTimeMillis() - stepStart));

        stepStart = System.currentTimeMillis();
        context = this;
        specialAnimation();
        costStr.add("specialAnimation:" + (System.currentTimeMillis() - stepStart));

        stepStart = System.currentTimeMillis();
        initConfig();
        costStr.add("initConfig:" + (System.currentTimeMillis() - stepStart));

        stepStart = System.currentTimeMillis();
        initLayoutInflater();
        costStr.add("initLayoutInflater:" + (System.currentTimeMillis() - stepStart));

        stepStart = System.currentTimeMillis();
        initBaseView();
        costStr.add("initBaseView:" + (System.currentTimeMillis() - stepStart));

        stepStart = System.currentTimeMillis();
        initTitleBar();
        costStr.add("initTitleBar:" + (System.currentTimeMillis() - stepStart));

        stepStart = System.currentTimeMillis();
        initStatusBar();
        costStr.add("initStatusBar:" + (System.currentTimeMillis() - stepStart));

        stepStart = System.currentTimeMillis();
        FloatViewManager.getInstance().initContext(this);
        costStr.add("FloatViewUtil#init:" + (System.currentTimeMillis() - stepStart));

        stepStart = System.currentTimeMillis();
        initUiABTest();
        costStr.add("initUiABTest#init:" + (System.currentTimeMillis() - stepStart));

        stepStart = System.currentTimeMillis();
        disableAutoFill();
        costStr.add("disableAutoFill#init:" + (System.currentTimeMillis() - stepStart));

        // Passes the field, not getQuavoLixModuleManager(). Modules only receive lifecycle
        // callbacks once something has called the getter. On a fresh start savedInstanceState is
        // null.
        ModuleLifecycleDispatcher.dispatchLifecycle("onRestoreInstanceState", quavoLixModuleManager, savedInstanceState);
        // The logged total is funnelCost plus the time since createStart, so it leaves out
        // fixGcCrash, super.onCreate and initWideColorSupport; for example 3 ms of funnel work
        // plus 40 ms afterwards logs 43.
        LogUtils.debug(TAG, "VelmefenActivity-onCreate-Page耗时：" + (funnelCost + (System.currentTimeMillis() - createStart)) + " 分布如下：\n" + getCostString(costStr));

    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // GrayColorManager may return a replacement frame layout for the tag being inflated; when
        // it returns null the normal inflation path creates the view.
        View mView = GrayColorManager.getInstance().createGrayFrameLayout(this,
                name, context, attrs);
        if (mView == null) {
            mView = super.onCreateView(name, context, attrs);
        }
        return mView;
    }

    @Override
    protected void onDestroy() {

        // The listener is dropped before super.onDestroy, so a permission dialog button pressed
        // afterwards neither forwards the click nor dispatches through the wrapper.
        dialogClickListener = null;
        super.onDestroy();
        long start = System.currentTimeMillis();
        onWalletDestory();
        ModuleLifecycleDispatcher.dispatchLifecycle("onDestroy", quavoLixModuleManager);
        LogUtils.debug(TAG, "VelmefenActivity-onDestroy-Page耗时：" + (System.currentTimeMillis() - start));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A key down that the intercept view declines in dispatchKeyEvent can reach this method
        // through super.dispatchKeyEvent and be offered to it a second time.
        if (null != mInterceptView && mInterceptView.onKeyDown(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void onPageRenderFinished() {
        // Public entry for subclasses to call when content is drawn; only the first call records
        // loading time with ApmManager.
        if (hasPostRenderFinish) return;
        long start = System.currentTimeMillis();
        ApmManager.getInstance().recordLoadingTime(this);
        LogUtils.debug(TAG, "VelmefenActivity-onPageRenderFinished-Page耗时：" + (System.currentTimeMillis() - start));

        hasPostRenderFinish = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        long start = System.currentTimeMillis();
        // FloatViewManager's onActivityStart is invoked here at pause, as the name stands; wallet
        // pause, the A/B stay-time post and the back view hide follow in that order.
        FloatViewManager.getInstance().onActivityStart(this);
        initWallertPause();
        postUIABtestTime();
        hideBackAppView();
        ModuleLifecycleDispatcher.dispatchLifecycle("onPause", quavoLixModuleManager);
        LogUtils.debug(TAG, "VelmefenActivity-onPause-Page耗时：" + (System.currentTimeMillis() - start));
    }

    // 授权被拒且系统不再弹窗时, 弹出应用内提示
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull final String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Stays false below Android M and otherwise becomes whichever value the dialog helper
        // returns for having shown a dialog.
        boolean isShowed = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int size = permissions.length;
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                String permission = permissions[i];
                // 一定是isShowAppDialog &&系统不再弹出的情况，否则结果直接返回
                if (isShowAppDialog && !shouldShowRequestPermissionRationale(permission)) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        list.add(permission);
                    }
                }
            }
            // 授权失败
            if (!PermissionDialogs.isDialogShown()) {
                // When no permission dialog is showing and something was collected, the rationale
                // dialog is shown and the list is cleared, so the dialog helper below then
                // receives an empty list.
                if (list.size() > 0) {
                    list.clear();
                    PermissionDialogs.showRationaleDialog(this, dialogClickListener);

                }
            }
            // Both branches wrap dialogClickListener the same way: cancel forwards the click,
            // dispatches the result and rechecks permission status, while ok forwards and
            // dispatches without the recheck.
            if (mCustomDialog) {
                isShowed = PermissionDialogs.showCustomDialog(this, list, new MessageDialogListener() {
                    @Override
                    public void onCancle() {
                        if (dialogClickListener != null) {
                            dialogClickListener.onCancle();
                            PermissionManager.getInstance().dispatchResult(permissions, grantResults);
                            PermissionResultTracker.getInstance().checkPermissionStatus();
                        }
                    }

                    @Override
                    public void onOk() {
                        if (dialogClickListener != null) {
                            dialogClickListener.onOk();
                            PermissionManager.getInstance().dispatchResult(permissions, grantResults);
                        }
                    }
                }, mCustomTitle, mCustomContent, mCustomOkButtonText, mCustomCancleButtonText);
            } else {
                isShowed = PermissionDialogs.showPermissionDialog(this, permissionDialogTitle, permissionDialogContent, list, new MessageDialogListener() {
                    @Override
                    public void onCancle() {
                        if (dialogClickListener != null) {
                            dialogClickListener.onCancle();
                            PermissionManager.getInstance().dispatchResult(permissions, grantResults);
                            PermissionResultTracker.getInstance().checkPermissionStatus();
                        }
                    }

                    @Override
                    public void onOk() {
                        if (dialogClickListener != null) {
                            dialogClickListener.onOk();
                            PermissionManager.getInstance().dispatchResult(permissions, grantResults);
                        }
                    }
                });
            }
            // Reports whether a dialog was shown, so callers can track exposure of the in-app
            // prompt.
            if (mExposurePermissionDialogListener != null) {
                mExposurePermissionDialogListener.onDialogShown(isShowed);
            }
        }

        final boolean isShowDialog = isShowed;
        PermissionResultTracker.getInstance().onRequestPermissionsResult(permissions, grantResults, isShowDialog);

        // 重置
        isShowAppDialog = false;
        // Dispatches now when no dialog was shown or no listener exists; otherwise the dispatch
        // waits for a dialog button, so a result goes out either here or from the dialog, not
        // both.
        if (!isShowDialog || dialogClickListener == null) {
            PermissionManager.getInstance().dispatchResult(permissions, grantResults);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        long start = System.currentTimeMillis();
        // Rechecked on each return from the stopped state, so status changes made while the page
        // was hidden are picked up.
        PermissionResultTracker.getInstance()
                .checkPermissionStatus();
        LogUtils.debug(TAG, "VelmefenActivity-onRestart-Page耗时：" + (System.currentTimeMillis() - start));
    }

    @Override
    protected void onRestoreInstanceState(@androidx.annotation.NonNull Bundle savedInstanceState) {
        // Exceptions from the platform restore are printed and swallowed, so a restore failure
        // leaves views partly restored instead of crashing the activity.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestoreInstanceState(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        try {
            super.onRestoreInstanceState(savedInstanceState, persistentState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // resumeTimeStamp is set on the first resume only, while mUIOnResumeLastTime below is
        // refreshed on every resume to start a new stay-time span.
        if (0 == resumeTimeStamp) {
            resumeTimeStamp = SystemClock.elapsedRealtime();
        }
        super.onResume();

        long start = System.currentTimeMillis();
        FloatViewManager.getInstance().onActivityChanged(this);
        initWallertResume();

        mUIOnResumeLastTime = System.currentTimeMillis();

        // Because the flag is static, a page resumed after another page set it shows the back view
        // too.
        if (isShowBackAppTv) {
            showBackAppLayout();
        }
        ModuleLifecycleDispatcher.dispatchLifecycle("onResume", quavoLixModuleManager);
        LogUtils.debug(TAG, "VelmefenActivity-onResume-Page耗时：" + (System.currentTimeMillis() - start));
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The wallet state is written after the platform has filled outState.
        onWalletSaveInstanceState(outState);
    }

    /**
     * EventBus subscriber delivered on the main thread; onSkinUpdate runs first, then the status
     * bar is reapplied except for an activity whose simple class name equals "ReactActivity",
     * ignoring case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkinUpdateEvent(SkinUpdateEvent evn) {
        long start = System.currentTimeMillis();
        onSkinUpdate();
        String className = this.getClass().getSimpleName();
        if (!className.equalsIgnoreCase("ReactActivity")) {
            initStatusBar();
        }
        LogUtils.debug(TAG, "VelmefenActivity-SkinUpdateEvent-Page耗时：" + (System.currentTimeMillis() - start));
    }

    @Override
    protected void onStop() {
        super.onStop();
        ModuleLifecycleDispatcher.dispatchLifecycle("onStop", quavoLixModuleManager);
    }

    @Deprecated
    public void requestPermissions(String permissionDialogContent, String[] deniedPermissions, PermissionCallback callback, MessageDialogListener listener) {
        // Delegates with an empty title and the app dialog enabled.
        requestPermissions("", permissionDialogContent, deniedPermissions, true, callback, listener);
    }

    public void requestPermissionsWithOld(String dialogTitle, String dialogContent, String[] deniedPermissions,
                                          boolean isShowAppDialog, PermissionCallback callback, MessageDialogListener listener) {
        // Stores the listener and texts, then goes through the four-argument Activity overload,
        // which enables the system dialog, instead of PermissionDialogs.requestPermissions.
        this.dialogClickListener = listener;
        permissionDialogTitle = dialogTitle;
        permissionDialogContent = dialogContent;
        requestPermissions(this, deniedPermissions, isShowAppDialog, callback);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent drops the layout root's XML layout params; in the default
        // mode addChildView supplies MATCH_PARENT below the header, while custom mode replaces the
        // whole content view.
        if (!isCustomLayout()) {
            LogUtils.debug(TAG, "Cost setContentView 111");
            LayoutInflater inflater = getLayoutInflater();
            LogUtils.debug(TAG, "Cost setContentView 111xxx");
            View rootView = inflater.inflate(layoutResID, null);
            LogUtils.debug(TAG, "Cost setContentView 222");
            addChildView(rootView);
            LogUtils.debug(TAG, "Cost setContentView 333");
        } else {
            LogUtils.debug(TAG, "Cost setContentView 444");
            View rootView = getLayoutInflater().inflate(layoutResID, null);
            LogUtils.debug(TAG, "Cost setContentView 555");
            super.setContentView(rootView);
            LogUtils.debug(TAG, "Cost setContentView 666");

        }
        initADWalletView();
    }

    /**
     * 指定生成自定义的页面，不实现默认layout
     *
     * @param status
     */
    public void setCustomLayout(boolean status) {
        // Must be called before super.onCreate, because initBaseView reads this flag only during
        // onCreate.
        mIsCustomLayout = status;
    }

    protected void setCustomPermissionDialog(boolean isCustomDialog, String customTitle, String customContent,
                                             String cusOkButtonText, String cusCancleButtonText) {
        // These values persist for every later permission result on this activity until set again.
        mCustomDialog = isCustomDialog;
        mCustomTitle = customTitle;
        mCustomContent = customContent;
        mCustomCancleButtonText = cusCancleButtonText;
        mCustomOkButtonText = cusOkButtonText;
    }

    public void setDisableAutoFill(boolean isDisable) {
        // Only takes effect when called before onCreate.
        disableAutoFill = isDisable;
    }

    /**
     * 设置权限申请框事件回调
     *
     * @param listener
     */
    protected void setExposurePermissionDialogListener(ExposureDialogListener listener) {
        mExposurePermissionDialogListener = listener;
    }

    public void setInterceptView(View view) {
        // Passing null stops key interception.
        mInterceptView = view;
    }

    @Deprecated
    protected void setLineVisible(int res) {
        // Takes a View visibility constant; does nothing when the line view was not found, as in
        // custom layout mode.
        if (null != mLine) {
            mLine.setVisibility(res);
        }
    }

    /**
     * 设置状态栏背景色为和titlebar一致
     */
    public void setStatusbarGrayWithTitleBar() {
        // Delegates to StatusBarStyle with the title bar and the black_f colour; titleBarCommon is
        // null in custom layout mode.
        StatusBarStyle.applyGrayWithTitleBar(this, titleBarCommon, getResources().getColor(R.color.black_f));
    }

    /**
     * Description: 设置当前activity的Widcolor支持
     *
     * @param supported
     */
    public void setSupportWidColor(boolean supported) {
        try {
            // Only ever switches the window to wide colour gamut; a false argument leaves the
            // current colour mode unchanged. It needs Android O or later and a display that
            // ImageLoader reports as wide gamut.
            if (supported) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // 应用宽色域
                    if (ImageLoader.getInstance().isWideColorGamut(getApplicationContext())) {
                        getWindow().setColorMode(ActivityInfo.COLOR_MODE_WIDE_COLOR_GAMUT);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setTitlebarAction() {
        // Does nothing without a title bar; the long-press listener returns false so the
        // long-click is not consumed.
        if (null != titleBarCommon) {
            if (ConfigManager.getInstance(this).is3DShowEnabled()) {
                titleBarCommon.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        LogUtils.info("3D显示", "触发3D显示开关");
                        // Shows the class name of the activity at the top of
                        // ActivityStackManager's stack, which may differ from this one.
                        ToastUtil.show(getApplicationContext(), ActivityStackManager.getInstance().getTopEntry().getActivity().getClass().getSimpleName());
                        return false;
                    }
                });
            }


            if (null != titleBarCommon.getLeftButtonView()) {
                // 返回键定义
                titleBarCommon.getLeftButtonView().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Routing through onBackPressed makes enableBackPress and subclass
                        // overrides apply to the title bar button too.
                        onBackPressed();
                    }
                });
            }

        }


    }

    @Deprecated
    public void requestPermissions(String permissionDialogTitle, String permissionDialogContent, String[] deniedPermissions,
                                   PermissionCallback callback, MessageDialogListener dialogClickListener) {
        // Delegates with the app dialog enabled.
        requestPermissions(permissionDialogTitle, permissionDialogContent, deniedPermissions, true, callback, dialogClickListener);
    }

    /**
     * 带alert对话框的权限请求,并自定义
     *
     * @param permissionDialogTitle
     * @param permissionDialogContent
     * @param deniedPermissions
     * @param callback
     * @param dialogClickListener
     */
    public void requestPermissions(String permissionDialogTitle, String permissionDialogContent,
                                   String[] deniedPermissions, boolean isShowAppDialog, PermissionCallback callback, MessageDialogListener dialogClickListener) {
        // Stores the listener and texts for onRequestPermissionsResult, then lets
        // PermissionDialogs run the request; this overload does not itself set isShowAppDialog,
        // which only the five-argument overload assigns.
        this.dialogClickListener = dialogClickListener;
        this.permissionDialogTitle = permissionDialogTitle;
        this.permissionDialogContent = permissionDialogContent;
        PermissionDialogs.requestPermissions(this, permissionDialogTitle, permissionDialogContent, deniedPermissions, isShowAppDialog, callback, dialogClickListener);
    }

    @Deprecated
    public void requestPermissions(String[] deniedPermissions, PermissionCallback callback, MessageDialogListener dialogClickListener) {
        // Keeps the stored title and content from an earlier request, since only the listener is
        // replaced.
        this.dialogClickListener = dialogClickListener;
        requestPermissions(this, deniedPermissions, true, callback);
    }

    @Override
    @Deprecated
    public void requestPermissions(Activity activity, String[] permission,
                                   boolean isShowAppDialog, PermissionCallback callback) {
        // Delegates with the system dialog enabled.
        requestPermissions(activity, permission, isShowAppDialog, true, callback);
    }

    public void requestPermissions(Activity activity, String[] permission,
                                   boolean isShowAppDialog, boolean isShowSystemDialog, PermissionCallback callback) {

        // Set before the request so onRequestPermissionsResult sees the caller's choice; the
        // callback wrapper forwards grant and denial and tolerates a null callback.
        this.isShowAppDialog = isShowAppDialog;
        super.requestPermissions(activity, permission, isShowSystemDialog, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (callback != null) {
                    callback.onGranted();
                }
            }

            @Override
            public void onDenied(String deniedPermission) {
                //读权限拒绝显示
                if (callback != null) {
                    callback.onDenied(deniedPermission);
                }
            }
        });
    }

    @Override
    public void setContentView(View view) {
        // In the default mode the view is added under the header without the wallet view set up;
        // in custom mode it replaces the content and the wallet view is initialised.
        if (!isCustomLayout()) {
            addChildView(view);
        } else {
            super.setContentView(view);
            initADWalletView();
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Ignores both the given layout params and the custom layout flag, adding the view below
        // the header with MATCH_PARENT; when baseLayout is null the view is dropped.
        addChildView(view);
    }

    /**
     * 标识是否忽略Wallet，为兼顾父类
     */
    protected boolean ignoreWallet() {
        // Returning true skips every wallet lifecycle forward in this class; getWallet still asks
        // the helper.
        return false;
    }

    /**
     * Hook run on each skin update event before the status bar is reapplied.
     */
    protected void onSkinUpdate() {
    }

    /**
     * A non-static inner class, so each instance needs an enclosing VelmefenActivity to be created.
     */
    public abstract class ExposureDialogListener {

        /**
         * Receives the same value onRequestPermissionsResult computed for whether an in-app dialog
         * appeared.
         */
        public abstract void onDialogShown(boolean isShowed);
    }
}
