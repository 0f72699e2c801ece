/*
 * Base activity that every page extends to get shared setup in onCreate: attaching to the router,
 * a custom layout inflater, optional swipe-to-go-back, and EventBus registration, with each step's
 * time in milliseconds logged and stored. Swipe support lives in a helper that exists only if
 * initSwipeBack passes all its checks, so every swipe method first asks getSwipeBackLayout and
 * does nothing, or returns 0 or an empty list, when it is null. The viewFactory made while setting
 * up the inflater also serves runtime views and mutable attributes until onDestroy clears it.
 * Subclasses must set the protected flags before super.onCreate, since each is read only once
 * there. The class also works around fixed orientation on Android 8.0 for translucent pages, and
 * keeps page name, open time and visible-fragment data.
 */
package com.oblatia.framework.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.event.MainEvent;
import com.oblatia.framework.skinview.SwipePage;
import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.permission.PermissionCallback;
import com.oblatia.framework.permission.PermissionManager;
import com.oblatia.framework.skin.attr.MutableAttr;
import com.oblatia.framework.ui.SwipeBackController;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.framework.watcher.ActivityStackWatcher;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.watcher.WatcherManager;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.wrapper.activity.BaseActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class FrameworkActivity extends BaseActivity implements SwipePage, SwipeBackActivityBase {
    protected static final String TAG = "FrameworkActivity";
    /**
     * Set to the wall-clock millisecond when the instance is built, so two pages created in the
     * same millisecond get the same id.
     */
    protected final String uniqueId = System.currentTimeMillis() + "";
    /**
     * Null until onCreate assigns it, just before the router attach.
     */
    public Context context;
    /**
     * Filled lazily by getArgs and then reused.
     */
    protected Object[] args = null;
    /**
     * Read once in onCreate: true posts the router attach to the "framework_opt" task queue
     * instead of running it inline.
     */
    protected boolean initDilutionAtThread = false;
    protected boolean initEventBusAtThread = false;
    protected boolean isHandleEventBus = true;
    /**
     * False turns off swipe-back for this page; must be set before onCreate, since initSwipeBack
     * only reads it there.
     */
    protected boolean isHandleSwipe = true;
    /**
     * 是否只有边缘可以滑动
     */
    private boolean onlySwipeOnEdge = false;
    /**
     * Lets a page on the controller's no-swipe list still swipe, but only above Android 4.4.
     */
    protected boolean forceSwipe = false;

    /**
     * 界面打开的时间
     */
    protected String mPageTime;
    /**
     * 主Tab的名称
     */
    protected String mMainTab;
    /**
     * Stays null when initSwipeBack exits early, which makes every swipe method below a no-op.
     */
    private SwipeBackActivityHelper mHelper;

    protected LayoutInflater myLayoutInflater;
    protected ViewInflaterProvider viewFactory;

    /**
     * 是否在onPostCreate中将背景设置为透明，默认不修改
     */
    protected boolean preTransSwipeToTranscult = false;

    public abstract TitleBar getTitleBar();

    private long onCreateCostTime;
    private long onResumeCostTime;
    private long onPauseCostTime;
    private long onNewIntentCostTime;
    private long onStopCostTime;
    private long onDestoryCostTime;
    private long onStartCostTime;
    private long onInitWatcherTime;

    static {
        // A static initializer runs once when the class is loaded, so the watchers are registered
        // once, not once per page.
        long current = System.currentTimeMillis();
        initWatcher();
        LogUtils.debug(TAG, "initWatcher-Page耗时：" + (System.currentTimeMillis() - current));
    }

    @Cost
    private void initSwipeBack() {
        try {
            if (SwipeBackController.getInstance().isGlobalSwitchOn()) {
                LogUtils.info(TAG, "已全局禁用侧滑，isGlobalDisableSwipe is true");
                return;
            }

            if (!isHandleSwipe) {
                LogUtils.info(TAG, "已禁用侧滑，isHandleSwipe is false");
                return;
            }

            if (SwipeBackController.getInstance().isDisabledPage()) {
                LogUtils.info(TAG, "已禁用侧滑，isHitNoSwipeModel is true");
                return;
            }
            // 不满足侧滑条件：除非强制侧滑且系统高于4.4
            if (SwipeBackController.getInstance().isNoSwipePage(getSwipeName())
                    && (!forceSwipe || Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)) {
                LogUtils.info(TAG, "已禁用侧滑，不满足条件");
                return;
            }
            mHelper = new SwipeBackActivityHelper(this);
            mHelper.f();
            // onlySwipeOnEdge must be set before onCreate; setOnlySwipeOnEdge called later only
            // changes the field and does not re-run this choice.
            if (onlySwipeOnEdge || SwipeBackController.getInstance().isExtraPage(getSwipeName())) {
                setSwipeEdgeSize(DeviceUtils2.dpToPx(this, 10.0F));
                LogUtils.info(TAG, "已启用边缘侧滑，设置边距为10");
            } else {// 全屏侧滑
                LogUtils.info(TAG, "已启用全屏侧滑");
            }
            getSwipeBackLayout().setScrollThresHold(0.25f);
            getSwipeBackLayout().setDrawScrim(false);
            getSwipeBackLayout().setEdgeTrackingEnabled(1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化监控
     */
    static void initWatcher() {
        // Two watchers are given as class-name strings and one as an instance; the chain relies on
        // addWatcher returning the manager.
        WatcherManager.getInstance()//
                .addWatcher("activity-stack", new ActivityStackWatcher())//
                .addWatcher("ad-stack", "com.quavolix.crsdk.manager.CRActivityWatcher")//
                .addWatcher("activity-stack-statics", "com.oblatia.framework.ui.watch.UiWatcher");//
    }

    @Cost
    private void initDilutions() {
        // Posting lets onCreate return before the attach; the Runnable uses
        // FrameworkActivity.this, so the attach may happen after the page has moved on.
        if (initDilutionAtThread) {
            TaskManager.getInstance().postRunnable("framework_opt",
                    new Runnable() {
                        @Override
                        public void run() {
                            initDilutionImp();
                        }
                    });
        } else {
            initDilutionImp();
        }
    }

    private void initDilutionImp() {
        // getInstance may return null, in which case the page is simply not attached.
        DilutionRouter router = DilutionRouter.getInstance();
        if (router != null) {
            router.attachActivity(FrameworkActivity.this);
        }
    }

    @Cost
    private void initEventBus() {
        initEventBusImp();
    }

    private void initEventBusImp() {
        try {
            // EventBus throws if the same subscriber registers twice, so the check keeps a
            // repeated call harmless; other errors are printed and ignored.
            if (!(EventBus.getDefault().isRegistered(this))) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ************************************************swipe 逻辑 begin************************
    /**
     * 设置边缘滑动的范围
     */
    public void setSwipeEdgeSize(int size) {
        // Size is in pixels; with no swipe layout the value is only logged.
        LogUtils.info(TAG, "setSwipeEdgeSize：" + size);
        SwipeBackLayout layout = getSwipeBackLayout();
        if (layout != null) {
            layout.setEdgeSize(size);
        }
    }

    /**
     * 强制边缘滑动
     */
    public void forceSwipeEdge() {
        // Uses the same 10dp edge as initSwipeBack's edge-only mode, converted to pixels for this
        // device.
        setSwipeEdgeSize(DeviceUtils2.dpToPx(this, 10.0F));
    }

    /**
     * 开关侧滑手势
     */
    @Override
    public void setSwipeBackEnable(boolean isEnabled) {
        // Any failure toggling the gesture is printed and ignored.
        try {
            if (getSwipeBackLayout() != null) getSwipeBackLayout().setEnableGesture(isEnabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setOnlySwipeOnEdge(boolean isOnlySwipeOnEdge) {
        LogUtils.info(TAG, "setOnlySwipeOnEdge：" + isOnlySwipeOnEdge);
        // Has effect only when called before onCreate reaches initSwipeBack.
        onlySwipeOnEdge = isOnlySwipeOnEdge;
    }

    @Override
    public void scrollToFinishActivity() {
        // Without a swipe layout nothing happens, so the page is not finished by this call; only
        // the elapsed time is logged.
        long current = System.currentTimeMillis();
        if (getSwipeBackLayout() != null) {
            getSwipeBackLayout().D();
            Utils.b(this);
        }
        LogUtils.debug(TAG, "FrameworkActivity-scrollToFinishActivity-Page耗时：" + (System.currentTimeMillis() - current));
    }

    /**
     * ************************************************swipe 逻辑 end****************************
     */

    // *************************************************
    // 不能左滑的区域列表
    // ************************************************
    public List<me.imid.swipebacklayout.lib.b> getListRangeModel() {
        // With no swipe layout a fresh empty list is returned each call, so items added to it are
        // not kept anywhere.
        if (getSwipeBackLayout() != null) {
            return getSwipeBackLayout().getListRangeModel();
        } else {
            return new ArrayList<me.imid.swipebacklayout.lib.b>();
        }
    }

    /**
     * 设置某区域不能滑动
     */
    public void setNoSwipeRange(int minY, int maxY) {
        // Y-only form of the range call; ignored when swipe is not set up.
        if (getSwipeBackLayout() != null) {
            getSwipeBackLayout().E(minY, maxY);
        }
    }

    /**
     * 设置某区域不能滑动
     */
    public void setNoSwipeRange(int minX, int maxX, int minY, int maxY) {
        // X and Y range form; ignored when swipe is not set up.
        if (getSwipeBackLayout() != null) {
            getSwipeBackLayout().F(minX, maxX, minY, maxY);
        }
    }

    /**
     * 添加某区域不能滑动
     */
    public void addNoSwipeRange(int minY, int maxY) {
        // Logs the range even when there is no swipe layout to receive it.
        LogUtils.info(TAG, "addNoSwipeRange fromY:" + minY + " toY:" + maxY);
        if (getSwipeBackLayout() != null) {
            getSwipeBackLayout().q(minY, maxY);
        }
    }

    /**
     * 添加某区域不能滑动
     */
    public void addNoSwipeRange(int minX, int maxX, int minY, int maxY) {
        LogUtils.info(TAG, "addNoSwipeRange fromY:" + minY + " toY:" + maxY + " fromX:" + minX + " toX:" + maxX);
        if (getSwipeBackLayout() != null) {
            getSwipeBackLayout().r(minX, maxX, minY, maxY);
        }
    }

    public int getNoSwipeFromY() {
        // Returns 0 without a swipe layout, which callers cannot tell apart from a real range
        // starting at 0; the three getters below behave the same.
        if (getSwipeBackLayout() != null) {
            return getSwipeBackLayout().getNoSwipeFromY();
        }
        return 0;
    }

    public int getNoSwipeToY() {
        if (getSwipeBackLayout() != null) {
            return getSwipeBackLayout().getNoSwipeToY();
        }
        return 0;
    }

    public int getNoSwipeFromX() {
        if (getSwipeBackLayout() != null) {
            return getSwipeBackLayout().getNoSwipeFromX();
        }
        return 0;
    }

    public int getNoSwipeToX() {
        if (getSwipeBackLayout() != null) {
            return getSwipeBackLayout().getNoSwipeToX();
        }
        return 0;
    }

    /**
     * Android 8.0 上透明或浮动的界面不设置方向
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Android 8.0 throws an IllegalStateException when a translucent or floating activity asks
        // for a fixed orientation, so on API 26 alone the request is dropped with a warning.
        if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.O) && isTranslucentOrFloating()) {
            LogUtils.warn(TAG, "avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * 反射判断activity是否设置了透明或者浮动
     */
    private boolean isTranslucentOrFloating() {
        // Defaults to false, so any reflection failure lets the orientation request through.
        boolean isTranslucentOrFloating = false;
        try {
            //noinspection JavaReflectionMemberAccess
            Field styleableField = Class.forName("com.android.internal.R$styleable").getField("Window");
            int[] styleableRes = (int[]) styleableField.get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            LogUtils.info(TAG, "isTranslucentOrFloating occur error: " + e.getMessage());
        }
        return isTranslucentOrFloating;
    }

    /**
     * 反射清除固定方向,与 isTranslucentOrFloating 成对使用
     */
    @SuppressWarnings("JavaReflectionMemberAccess")
    private boolean fixOrientation() {
        try {
            // Writes straight into the Activity's private mActivityInfo; -1 is
            // ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, which removes the fixed orientation.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = -1;
            field.setAccessible(false);
            // True only when the field was found and written; onCreate just logs the result.
            return true;
        } catch (Exception e) {
            LogUtils.info(TAG, "fixOrientation occur error: " + e.getMessage());
        }
        return false;
    }

    /**
     * 界面的耗时分布
     */
    private String getCostString(List<String> timeCosts) {
        // Each item gets a trailing newline: ["a-1", "b-2"] gives "a-1\nb-2\n"; null gives "".
        if (timeCosts == null)
            return "";
        StringBuilder builder = new StringBuilder();
        for (String item : timeCosts) {
            builder.append(item);
            builder.append("\n");
        }
        return builder.toString();
    }

    @Override
    protected void onCreate(Bundle arg0) {
        List<String> timeCosts = new ArrayList<>();
        long current = System.currentTimeMillis();
        // Android 8.0 上透明或浮动的界面清除固定方向
        if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.O) && isTranslucentOrFloating()) {
            boolean result = fixOrientation();
            LogUtils.debug(TAG, "onCreate fixOrientation when Oreo, result = " + result);
        }
        long fixOrientation = System.currentTimeMillis() - current;
        timeCosts.add("fixOrientation-" + fixOrientation);

        super.onCreate(arg0);
        long current2 = System.currentTimeMillis();
        // context is set before initDilutions so the router attach runs with it in place.
        context = this;
        initDilutions();
        timeCosts.add("initDilutions-" + (System.currentTimeMillis() - current2));
        long current3 = System.currentTimeMillis();
        // Until this runs, getLayoutInflater returns the platform inflater, so anything inflated
        // inside super.onCreate does not go through viewFactory.
        initLayoutInflater();
        timeCosts.add("initLayoutInflater-" + (System.currentTimeMillis() - current3));
        long current4 = System.currentTimeMillis();
        initSwipeBack();
        timeCosts.add("initSwipeBack-" + (System.currentTimeMillis() - current4));
        long current5 = System.currentTimeMillis();
        initEventBus();
        timeCosts.add("initEventBus-" + (System.currentTimeMillis() - current5));
        // The stored cost leaves out super.onCreate: with fixOrientation 2 ms, super.onCreate 30
        // ms and the four init steps 15 ms, it records 17.
        setOnCreateCostTime(System.currentTimeMillis() - current2 + fixOrientation);
        LogUtils.debug("FrameworkActivity", "FrameworkActivity-onCreate-Page耗时：" + getOnCreateCostTime() + " 分布如下：\n" + getCostString(timeCosts));
    }


    @Cost
    protected void initLayoutInflater() {
        // A viewFactory that a subclass assigned before this point is kept, and only a null one is
        // obtained here.
        switchViewFactory();
        if (viewFactory != null) {
            myLayoutInflater = viewFactory.createLayoutInflater(this);
        } else {
            // Falls back to the platform inflater when no factory could be obtained.
            myLayoutInflater = super.getLayoutInflater();
        }
    }

    protected void switchViewFactory() {
        if (viewFactory == null)
            viewFactory = ViewInflaterProvider.obtain(this);
    }

    @NonNull
    @Override
    public LayoutInflater getLayoutInflater() {
        // Null until initLayoutInflater runs, so earlier calls get the platform inflater.
        if (myLayoutInflater == null) {
            return super.getLayoutInflater();
        }
        return myLayoutInflater;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected Object[] getArgs() {
        // Built once: a weak reference to this page, so holders of the array do not keep it from
        // being collected, plus an empty second slot.
        if (args == null) {
            args = new Object[]{new WeakReference<Activity>(this),
                    null};
        }
        return args;
    }

    /**
     * 通知路由更新当前的Activity
     */
    public void dilutionsNewIntent() {
        // Lets the router switch to this page when it is brought back with a new intent.
        DilutionRouter router = DilutionRouter.getInstance();
        if (router != null) {
            router.updateActivity(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        long current = System.currentTimeMillis();
        dilutionsNewIntent();
        // The cost covers only the router update, not super.onNewIntent.
        setOnNewIntentCostTime(System.currentTimeMillis() - current);
        LogUtils.debug("FrameworkActivity", "FrameworkActivity-onNewIntent-Page耗时：" + getOnNewIntentCostTime());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on the first resume only, so later resumes keep the original open time; getPageTime
        // may set it first.
        if (TextUtils.isEmpty(mPageTime)) {
            mPageTime = System.currentTimeMillis() + "";
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        long current = System.currentTimeMillis();
        // Keyed by simple class name, so two live instances of one page class overwrite each
        // other; the value is null when no fragment is visible.
        ActivityStackWatcher.fragmentMap.put(getClass().getSimpleName(), getCurrentVisibleFragmentName());
        setOnPauseCostTime(System.currentTimeMillis() - current);
        LogUtils.debug("FrameworkActivity", "FrameworkActivity-onPause-Page耗时：" + getOnPauseCostTime());
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy, so later addRuntimeView calls do nothing and
        // createMutableAttr returns null.
        viewFactory = null;
        super.onDestroy();
        long current = System.currentTimeMillis();
        try {
            // Unregisters whenever registered. Exceptions are printed and swallowed.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cost covers only the unregister step.
        setOnDestoryCostTime(System.currentTimeMillis() - current);
        LogUtils.debug("FrameworkActivity", "FrameworkActivity-onDestroy-Page耗时：" + getOnDestoryCostTime());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void requestPermissions(Activity context, String[] needPermissions, boolean showPermissionTip, PermissionCallback callback) {
        // Acts on the Activity passed in, not necessarily this one.
        PermissionManager.getInstance().requestPermissions(context, needPermissions, showPermissionTip, callback);
    }

    @Deprecated
    public void requestPermissions(Activity context, String[] needPermissions, PermissionCallback callback) {
        PermissionManager.getInstance().requestPermissions(context, needPermissions, callback);
    }

    public boolean hasPermission(String permission) {
        // Below Android 6.0 this returns true whatever the manager reports, as long as it does not
        // throw; from 6.0 it returns the manager's answer, and an exception gives false.
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        try {
            boolean hasPerMission = PermissionManager.getInstance().hasPermission(this, permission);
            if (hasPerMission && currentapiVersion >= android.os.Build.VERSION_CODES.M) {
                return true;
            } else if (currentapiVersion < android.os.Build.VERSION_CODES.M) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 获取当前ID
     */
    public String getUniqueId() {
        // Same value for the page's whole life, taken when the object was built.
        return uniqueId;
    }

    /**
     * 页面名称，默认为类名
     */
    public String getPageName() {
        return this.getClass().getSimpleName();
    }

    /**
     * 获取界面打开的时间
     */
    public String getPageTime() {
        // Lazily stamps the current time if onResume has not yet done so.
        if (TextUtils.isEmpty(mPageTime)) {
            mPageTime = System.currentTimeMillis() + "";
        }
        return mPageTime;
    }

    /**
     * 主Tab的名称
     */
    @Deprecated
    public String getMainTab() {
        // Rewrites mMainTab in place by adding or replacing a "(source)" suffix on the channel
        // page name, and returns it unchanged if the name, mMainTab or the source is empty.
        String mainTab = ChannelUtil.getPageName();
        final String sourcePostfix = ChannelUtil.getCustomSource();
        if (TextUtils.isEmpty(mainTab) || TextUtils.isEmpty(mMainTab) || TextUtils.isEmpty(sourcePostfix)) {
            return mMainTab;
        }
        // Example: page "mine_list", source "25", mMainTab "home_mine_list" becomes
        // "home_mine_list(25)"; a later call with source "30" finds "mine_list(" and swaps the
        // text between the first "(" and ")" to give "home_mine_list(30)".
        if (mMainTab.contains(mainTab + "(")) {//如：mine_list(25)
            int startPos = mMainTab.indexOf("(");
            int endPos = mMainTab.indexOf(")");
            String old = mMainTab.substring(startPos + 1, endPos);
            mMainTab = mMainTab.replace("(" + old + ")", "(" + sourcePostfix + ")");
        } else {
            mMainTab = mMainTab.replace(mainTab, mainTab + "(" + sourcePostfix + ")");
        }
        return mMainTab;
    }

    @Deprecated
    public void setMainTab(String mainTab) {
        this.mMainTab = mainTab;
    }

    public Fragment getCurrentVisibleFragment() {
        try {
            // Only the top-level fragments of the support manager are checked, and the first
            // visible one in list order wins; child fragments are not searched.
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments == null) {
                return null;
            }
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment != null && fragment.isVisible()) {
                    return fragment;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public String getCurrentVisibleFragmentName() {
        try {
            // Same search as getCurrentVisibleFragment, but returns the simple class name; null
            // when nothing is visible or the lookup throws.
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments == null) {
                return null;
            }
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment != null && fragment.isVisible()) {
                    return fragment.getClass().getSimpleName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MainEvent event) {
    }

    /**
     * 侧滑判断所用的名称，子类可重写
     */
    protected String getSwipeName() {
        // Key the swipe controller looks up in its no-swipe and edge-only lists; override it so
        // several classes share one entry.
        return this.getClass().getSimpleName();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        long current = System.currentTimeMillis();

        // Runs only when initSwipeBack built the helper and it has a layout.
        if (mHelper != null && mHelper.getSwipeBackLayout() != null) {
            mHelper.g();
            try {
                // The extra steps run on API 26 and below, when preTransSwipeToTranscult is set,
                // or when the controller marks the page disabled; failures are printed and
                // ignored.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O || preTransSwipeToTranscult || SwipeBackController.getInstance().isDisabledPage()) {
                    Utils.b(this);
                    mHelper.h(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtils.debug("FrameworkActivity", "FrameworkActivity-onPostCreate-Page耗时：" + (System.currentTimeMillis() - current));

    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        // The null check that all swipe methods rely on.
        return mHelper != null ? mHelper.getSwipeBackLayout() : null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        View v = super.findViewById(id);
        // Views not found in the content view are looked up through the swipe helper, when there
        // is one.
        if (v == null && mHelper != null)
            return (T) mHelper.findViewById(id);
        return (T) v;
    }

    @Override
    public void addRuntimeView(View view, List<MutableAttr> ignoreList) {
        long current = System.currentTimeMillis();
        // No-op when viewFactory is null, either because obtain returned null or because onDestroy
        // has run.
        if (viewFactory != null) {
            viewFactory.addRuntimeView(view, ignoreList);
        }
        LogUtils.debug("FrameworkActivity", "FrameworkActivity-addRuntimeView-Page耗时：" + (System.currentTimeMillis() - current));
    }

    @Override
    public MutableAttr createMutableAttr(String attrName, int layoutId) {
        long current = System.currentTimeMillis();
        // Stays null without a viewFactory, so callers must handle a null attribute.
        MutableAttr mutableAttr = null;
        if (viewFactory != null) {
            mutableAttr = viewFactory.createMutableAttr(attrName, layoutId);
        }
        LogUtils.debug("FrameworkActivity", "FrameworkActivity-createMutableAttr-Page耗时：" + (System.currentTimeMillis() - current));
        return mutableAttr;
    }


    /**
     * onCreate, onNewIntent, onPause and onDestroy write their matching fields below, each a
     * millisecond difference of System.currentTimeMillis.
     */
    public long getOnCreateCostTime() {
        return onCreateCostTime;
    }

    public void setOnCreateCostTime(long onCreateCostTime) {
        this.onCreateCostTime = onCreateCostTime;
    }

    public long getOnDestoryCostTime() {
        return onDestoryCostTime;
    }

    public void setOnDestoryCostTime(long onDestoryCostTime) {
        this.onDestoryCostTime = onDestoryCostTime;
    }

    public long getOnInitWatcherTime() {
        return onInitWatcherTime;
    }

    public void setOnInitWatcherTime(long onInitWatcherTime) {
        this.onInitWatcherTime = onInitWatcherTime;
    }

    public long getOnNewIntentCostTime() {
        return onNewIntentCostTime;
    }

    public void setOnNewIntentCostTime(long onNewIntentCostTime) {
        this.onNewIntentCostTime = onNewIntentCostTime;
    }

    public long getOnPauseCostTime() {
        return onPauseCostTime;
    }

    public void setOnPauseCostTime(long onPauseCostTime) {
        this.onPauseCostTime = onPauseCostTime;
    }

    public long getOnResumeCostTime() {
        return onResumeCostTime;
    }

    public void setOnResumeCostTime(long onResumeCostTime) {
        this.onResumeCostTime = onResumeCostTime;
    }

    public long getOnStartCostTime() {
        return onStartCostTime;
    }

    public void setOnStartCostTime(long onStartCostTime) {
        this.onStartCostTime = onStartCostTime;
    }

    public long getOnStopCostTime() {
        return onStopCostTime;
    }

    public void setOnStopCostTime(long onStopCostTime) {
        this.onStopCostTime = onStopCostTime;
    }


}
