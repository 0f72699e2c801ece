/*
 * A base page fragment that ties statistics, lazy data loading, a back-to-top button and host key
 * events to the fragment lifecycle. loadState moves from 0 to 1 in onActivityCreated and to 2 when
 * initPageData runs, so data is initialised once, either right away if the page is user-visible or
 * later from setUserVisibleHint(true). Page enter and leave are reported from initPageData,
 * onStart, onHiddenChanged and onPause, all keyed by getPageName. initView adds the back-to-top
 * overlay, which the scroll and margin helpers then move, show and hide. onAttach registers with
 * EventBus and installs keyListener on an EcoBaseActivity host, and onDestroy undoes both.
 */
package com.oblatia.ecobase.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.entitys.ExposureRecordDo;
import com.oblatia.ecobase.listener.KeyEventListener;
import com.oblatia.ecobase.http.ActivityRequest;
import com.oblatia.ecobase.http.EcoUrlConfig;
import com.oblatia.ecobase.manager.ActionHelper;
import com.oblatia.ecobase.manager.ManagerRegistry;
import com.oblatia.ecobase.model.PresentUcoinPromptModel;
import com.oblatia.ecobase.statistics.ExposureListener;
import com.oblatia.ecobase.statistics.tracker.GaTracker;
import com.oblatia.ecobase.statistics.event.EventStatistics;
import com.oblatia.ecobase.statistics.page.PageNameProvider;
import com.oblatia.ecobase.utils.ViewUtils;
import com.oblatia.ecobase.utils.ConfigStore;
import com.oblatia.ecobase.utils.DialogUtils;
import com.oblatia.ecobase.view.KeyTopController;
import com.oblatia.framework.common.AppCommon;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.base.VelmefenFragment;
import com.oblatia.framework.ui.common.CommonCallback;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.sdk.core.ScreenUtils;
import com.oblatia.sdk.core.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EcoBaseFragment extends VelmefenFragment implements ExposureListener, PageNameProvider {
    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;
    public static final int MODE_DEFAULT = 0;
    /**
     * Created on first use in openWithActionHelper and reused for every later call.
     */
    private ActionHelper actionHelper;
    protected ImageButton shareButton;
    protected ImageButton backButton;
    protected ImageButton closeButton;
    /**
     * Created lazily in scrollListToTopThen. Its pending callbacks are cleared before each new
     * delayed check and in onDestroy.
     */
    protected Handler handler;
    /**
     * Built in initView and null before it, so the scroll and visibility helpers do nothing until
     * then.
     */
    protected KeyTopController keyTopController;
    /**
     * Uses the runtime subclass's simple name, so log lines name the concrete page.
     */
    protected String logTag = getClass().getSimpleName();
    private View bottomBar;
    public boolean needsRefresh = false;
    public boolean isEnabled = true;
    private View topView;
    protected View contentView;
    /**
     * Created in beforeInitView or by the first addTag. Duplicates are kept, since addTag only
     * skips empty tags.
     */
    private List<String> tags;
    private boolean activityCreated;
    public boolean isInteractive = true;
    private GaTracker gaTracker;
    private boolean initialized;
    /**
     * Starts true, so a page that never receives a visibility hint still loads in
     * onActivityCreated.
     */
    private boolean userVisible = true;
    /**
     * 0 until onActivityCreated, 1 once the activity is created but data is not loaded, 2 after
     * initPageData has run.
     */
    private int loadState = 0;
    /**
     * Filled by both setArguments and updateArguments. getPageArguments prefers it over the
     * framework arguments.
     */
    private Bundle pendingArguments;

    /**
     * Runs 200 ms after a smooth scroll to the top starts. If the first visible item is still past
     * a threshold, it jumps straight to item 0, then always runs the callback for a non-null list.
     * The layout manager must be a staggered grid or a LinearLayoutManager, because of the cast
     * below.
     */
    private void scrollToTopIfNeeded(final RecyclerView list, final CommonCallback callback) {
        if (list != null) {
            int position = 0;
            RecyclerView.LayoutManager layoutManager = list.getLayoutManager();
            // 瀑布流取各列中最小的位置
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
                // With two spans whose first visible positions are [5, 2], sorting gives [2, 5],
                // so position becomes 2.
                int[] iArr = manager.findFirstVisibleItemPositions(new int[manager.getSpanCount()]);
                Arrays.sort(iArr);
                position = iArr[0];
            } else {
                LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                position = manager.findFirstVisibleItemPosition();
            }
            // Example: the smooth scroll stalls with item 7 first visible. 7 > 4, so the list
            // jumps to 0. In the detail activity the limit is 1, so even item 2 triggers the jump.
            int count = 4;
            if (getActivity().getLocalClassName().contains("EcoNewRecommendDetailActivity")) {
                count = 1;
            }
            if (position > count) {
                list.scrollToPosition(0);
            }
            if (callback != null) {
                callback.call();
            }
        }

    }

    /**
     * TextUtils.isEmpty covers both null and "", so callers always get a non-null string back.
     */
    protected String nonNull(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str;
    }

    /**
     * True only if some entry in prompt_arr is non-null and has a non-empty msg. A null model, a
     * null list or an empty list gives false.
     */
    private boolean hasPromptMessage(PresentUcoinPromptModel presentcoinPromptModels) {
        boolean hasData = false;
        if (presentcoinPromptModels != null && presentcoinPromptModels.prompt_arr != null && presentcoinPromptModels.prompt_arr.size() > 0) {
            hasData = true;
        }
        if (hasData) {
            for (PresentUcoinPromptModel.PromptArrBean presentcoinPromptModel : presentcoinPromptModels.prompt_arr) {
                if (presentcoinPromptModel == null || TextUtils.isEmpty(presentcoinPromptModel.msg)) {
                    continue;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies margins[0] from getBottomMargins to the given layout and margins[1] to the
     * back-to-top layout, converting dp to px. Both layouts must carry
     * RelativeLayout.LayoutParams.
     */
    private void applyBottomMargins(LinearLayout linearLayout, boolean reactVisibility) {
        if (linearLayout != null) {
            int[] margins = getBottomMargins(reactVisibility);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
            layoutParams.bottomMargin = ScreenUtils.dp2px(getActivity(), margins[0]);
            linearLayout.setLayoutParams(layoutParams);
            // 设置回顶按钮的位置
            if (keyTopController != null && keyTopController.topLayout != null) {
                RelativeLayout keyTopLayout = keyTopController.topLayout;
                RelativeLayout.LayoutParams keyTopParams = (RelativeLayout.LayoutParams) keyTopLayout.getLayoutParams();
                keyTopParams.bottomMargin = ScreenUtils.dp2px(getActivity(), margins[1]);
                keyTopController.topLayout.setLayoutParams(keyTopParams);
            }
        }
    }

    /**
     * Picks dp margins by the host's local class name. The sale checks come before the Seeyou
     * check, and isSimplePage is only asked when neither name matches. Example: a Seeyou host with
     * reactVisibility true gives 75+40=115 and 55+40=95.
     */
    private int[] getBottomMargins(boolean reactVisibility) {
        String className = getActivity().getLocalClassName();
        // 默认边距
        int[] margins = new int[2];
        margins[0] = 50; // linearLayout
        margins[1] = 30; // keyTopController.topLayout
        if (!TextUtils.isEmpty(className) && (className.contains("SaleHomeActivity") || className.contains("SaleSignActivity"))) {
            margins[0] = offsetForMode(30, reactVisibility); // linearLayout
            margins[1] = offsetForMode(10, reactVisibility); // keyTopController.topLayout
        } else if (!TextUtils.isEmpty(className) && className.contains("SeeyouActivity")) {
            margins[0] = offsetForMode(75, reactVisibility); // linearLayout
            margins[1] = offsetForMode(55, reactVisibility); // keyTopController.topLayout
        } else if (isSimplePage()) {
            margins[0] = 30; // linearLayout
            margins[1] = 20; // keyTopController.topLayout
        } else {
            margins[0] = offsetForMode(30, reactVisibility); // linearLayout
            margins[1] = offsetForMode(10, reactVisibility); // keyTopController.topLayout
        }
        return margins;
    }

    /**
     * Adds 40 to the base dp value when the flag is set, so 30 becomes 70 and 10 becomes 50.
     */
    private int offsetForMode(int seconds, boolean gal) {
        if (gal) {
            seconds += 40;
        }
        return seconds;
    }

    private void setUserVisible(boolean userVisible) {
        this.userVisible = userVisible;
    }

    /**
     * Matches exact simple class names, unlike the substring checks elsewhere. A detached fragment
     * gets an empty name and returns false.
     */
    private boolean isMainTabActivity() {
        FragmentActivity activity = getActivity();
        String activityName = "";
        if (activity != null) {
            activityName = activity.getClass().getSimpleName();
        }
        return "MainActivity".equals(activityName)
                || "SeeyouActivity".equals(activityName)
                || "SaleGoodPregnancyActivity".equals(activityName)
                || "SaleSignActivity".equals(activityName);
    }

    /**
     * True only when a subclass turns on lazy loading and onActivityCreated has already run.
     */
    private boolean isPageReady() {
        return isLazyLoadEnabled() && activityCreated;
    }

    /**
     * Chooses the white branch of applyTitleBarStyle. Any host that is not an EcoBaseActivity gets
     * the red style.
     */
    protected boolean isWhiteTitleBar() {
        FragmentActivity activity = getActivity();
        if (activity instanceof EcoBaseActivity) {
            return ((EcoBaseActivity) activity).isWhiteTitleBar();
        }
        return false;
    }

    /**
     * When the back-to-top button shows, both layouts sit at 30 dp (+40 with the flag). Otherwise
     * secondLayout goes through applyBottomMargins, which also moves the back-to-top button, and
     * linearLayout sits at 60 dp. Example: button hidden and flag set gives linearLayout 100 dp.
     */
    protected void adjustBottomLayouts(boolean isKeyTopVisible, LinearLayout linearLayout, LinearLayout secondLayout, boolean reactVisibility) {
        if (isKeyTopVisible) {
            if (secondLayout != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) secondLayout.getLayoutParams();
                layoutParams.bottomMargin = ScreenUtils.dp2px(getActivity(), offsetForMode(30, reactVisibility));
                secondLayout.setLayoutParams(layoutParams);
            }
            if (linearLayout != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
                layoutParams.bottomMargin = ScreenUtils.dp2px(getActivity(), offsetForMode(30, reactVisibility));
                linearLayout.setLayoutParams(layoutParams);
            }

        } else {
            applyBottomMargins(secondLayout, reactVisibility);
            if (linearLayout != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
                layoutParams.bottomMargin = ScreenUtils.dp2px(getActivity(), offsetForMode(60, reactVisibility));
                linearLayout.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 展示无数据
     */
    public void showNoRecord(LoadingView loadingView) {
        // A null view is ignored. Otherwise it shows the retry state with the no-record text.
        if (loadingView == null) {
            return;
        }
        loadingView.setStatus(LoadingView.STATUS_RETRY, getResources().getString(R.string.no_record));
    }

    /**
     * When true, keyListener logs a systemcancel event for the back key. The key is not consumed
     * by this.
     */
    protected boolean shouldHandleBackKey() {
        return true;
    }


    /**
     * False for hosts that are not an EcoBaseActivity, which makes applyTitleBarStyle hide the
     * left icon.
     */
    protected boolean hasBackButton() {
        FragmentActivity activity = getActivity();
        if (activity instanceof EcoBaseActivity) {
            return ((EcoBaseActivity) activity).hasBackBtn();
        }
        return false;
    }

    /**
     * Called from initPageData, while reportPageVisible is called from onStart and
     * onHiddenChanged. Both report the same page-enter event but can be overridden separately.
     */
    protected void reportPageStart() {
        EventStatistics.pageEnter(getPageName());
    }

    protected void reportPageVisible() {
        EventStatistics.pageEnter(getPageName());
    }

    /**
     * Installed on the host in onAttach(Context). The back key is logged and, in a debug
     * environment, either volume key starts an ActivityRequest. Only the result of onKeyEvent
     * decides whether the key counts as handled.
     */
    private KeyEventListener keyListener = new KeyEventListener() {
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
            if (keyCode == KeyEvent.KEYCODE_BACK && shouldHandleBackKey()) {
                EventStatistics.onEvent("systemcancel");
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_VOLUME_UP:
                    if (EcoUrlConfig.isDebugEnv(AppContextHolder.getContext())) {
                        new ActivityRequest(getActivity()).start();
                    }
                    break;
            }
            return onKeyEvent(keyCode, keyEvent);
        }
    };

    /**
     * Called from onPause while visible and from onHiddenChanged(true), always using getPageName.
     */
    protected void reportPageLeave() {
        EventStatistics.pageLeave(getPageName());
    }

    protected void loadIfNeeded() {
        if (shouldRefreshOnVisible()) {
            showLoading();
        }
    }

    /**
     * Runs initPageData only in state 1. Before onActivityCreated (state 0), loading waits for it.
     * After a load (state 2), later visibility hints do not reload.
     */
    protected void loadDataIfReady() {
        if (loadState == 1) {
            initPageData();
        }
    }

    /**
     * The isAuto flag is ignored, and every call goes to onRefreshData.
     */
    public void refreshData(boolean isAuto) {
        onRefreshData();
    }

    /**
     * Empty or null tags are skipped. The same tag can be added more than once.
     */
    protected final void addTag(String tag) {
        if (tags == null) {
            tags = new ArrayList<String>();
        }
        if (!TextUtils.isEmpty(tag)) {
            tags.add(tag);
        }
    }

    /**
     * Full-size params pinned to the parent bottom with a 10 dp margin. initView uses them for the
     * back-to-top view.
     */
    public RelativeLayout.LayoutParams createBottomParams() {
        RelativeLayout.LayoutParams rl_bottom_params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        rl_bottom_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rl_bottom_params.bottomMargin = ScreenUtils.dp2px(getActivity().getApplicationContext(), 10);
        return rl_bottom_params;
    }

    public boolean isPageOverlay() {
        return false;
    }

    /**
     * Overrides what getPageArguments returns, without touching the framework arguments.
     */
    public void setPendingArguments(Bundle data) {
        pendingArguments = data;
    }

    public void setInteractive(boolean isInteractive) {
        this.isInteractive = isInteractive;
    }


    protected void openWithActionHelper(Context context, String jsonStr) {
        if (actionHelper == null) {
            actionHelper = new ActionHelper();
        }
        actionHelper.handle(context, jsonStr);
    }


    /**
     * Unbinds exposure tracking for this fragment only, leaving the activity bound.
     */
    public void unbindSelf() {
        unbindWithOptions(false);
    }

    /**
     * Example: with firstScreenCount 10, a last visible position of 9 hides the button and 10
     * shows it. Nothing happens before initView creates the controller.
     */
    protected void updateKeyTopVisibility(LinearLayoutManager layoutManager, int firstScreenCount) {
        if (layoutManager != null && keyTopController != null) {
            int lastVisibleItemPostion = layoutManager.findLastVisibleItemPosition();
            if (lastVisibleItemPostion >= firstScreenCount) {
                keyTopController.show();
                return;
            }
            keyTopController.hide();
        }
    }

    /**
     * Any exception from unbinding is logged and swallowed, so callers never see it.
     */
    public void unbindWithOptions(boolean clearActivity) {
        try {
            com.quavolix.wukong.exposure.ExposureBinder.unbind(this);
            if (clearActivity) {
                com.quavolix.wukong.exposure.ExposureBinder.unbind(getActivity());
            }
        } catch (Exception e) {
            Logger.logException("Exception", e);
        }

    }

    /**
     * 显示加载动画
     */
    public void showLoading() {
        DialogUtils.showLoading(getActivity());
    }

    /**
     * 滑动
     */
    protected void scrollListToTop(RecyclerView list, boolean isForce) {
        scrollListToTopThen(list, isForce, null);
    }

    /**
     * Removes only the first matching entry when the same tag was added twice.
     */
    protected final void removeTag(String tag) {
        if (tags != null && tags.size() > 0) {
            tags.remove(tag);
        }
    }

    /**
     * Returns 0. Subclasses return their own layout resource.
     */
    @Override
    protected int getLayout() {
        return 0;
    }

    /**
     * Order here: the tag list is ensured, the loading dialog is shown if requested, the status
     * bar is set, subclasses parse the host intent, then the title bar is styled.
     */
    @Override
    protected void beforeInitView(View rootView) {
        super.beforeInitView(rootView);
        if (tags == null) {
            tags = new ArrayList<>();
        }
        if (shouldRefreshOnVisible()) {
            showLoading();
        }
        ViewUtils.applyStatusBar(getActivity());
        onIntentParsed(getActivity().getIntent());
        applyTitleBarStyle();

    }

    /**
     * Adds a full-size RelativeLayout for the controller, then the inflated back-to-top view at
     * the bottom. Sets the a_key_top flag in ConfigStore to true.
     */
    @Override
    protected void initView(View rootView) {
        RelativeLayout rl = new RelativeLayout(getActivity().getApplicationContext());
        keyTopController = new KeyTopController(
                getActivity().getApplicationContext(), rl,
                null);
        ConfigStore.getInstance().putBoolean("a_key_top", true);
        View keyTopView = ViewUtils.getInflater(getActivity()).inflate(R.layout.eco_key_top, null);
        keyTopController.setKeyTopView(keyTopView);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        getRootView().addView(rl, param);
        getRootView().addView(keyTopView, createBottomParams());
    }

    protected void onIntentParsed(Intent intent) {

    }


    /**
     * Both the list and the controller must be non-null, or nothing happens. A forced call jumps
     * at once and never runs the callback. A smooth call schedules scrollToTopIfNeeded after 200
     * ms, and the callback runs from there. The button is hidden in both paths, and exceptions are
     * only logged.
     */
    protected void scrollListToTopThen(final RecyclerView list, final boolean isForce, final CommonCallback callback) {
        if (list != null && keyTopController != null) {
            try {
                if (isForce) {
                    list.scrollToPosition(0);
                } else {
                    list.smoothScrollToPosition(0);
                    if (handler == null) {
                        handler = new Handler();
                    }
                    // Clears every callback still queued on this handler, so quick repeated taps
                    // leave only the latest delayed check.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToTopIfNeeded(list, callback);
                        }
                    }, 200);
                }
                keyTopController.hide();
            } catch (Exception e) {
                Logger.error(logTag, e.getMessage());
            }
        }
    }

    @Deprecated
    protected void onLegacyLoad() {
    }

    public void updateArguments(Bundle args) {
        setPendingArguments(args);
    }

    public Context getAppContext() {
        return AppContextHolder.getContext();
    }

    /**
     * Example: after setArguments(a) and then updateArguments(b), this returns b while
     * getArguments still returns a.
     */
    public Bundle getPageArguments() {
        if (pendingArguments != null) {
            return pendingArguments;
        }
        return getArguments();
    }

    /**
     * Created on first call for the activity attached at that moment, then reused.
     */
    public GaTracker getGaTracker() {
        if (gaTracker == null) {
            gaTracker = new GaTracker(getActivity());
        }
        return gaTracker;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WebViewEvent webViewEvent) {
    }

    public String getGaPageName() {
        if (getActivity() instanceof EcoBaseActivity) {
            return ((EcoBaseActivity) getActivity()).getGaPageName();
        }
        return "";
    }

    protected void hideTitleBar() {
        if (getTitleBar() != null) {
            getTitleBar().setCustomTitleBar(-1);
        }
    }

    /**
     * Hosts that are not an EcoBaseActivity get a new empty map on each call.
     */
    public Map<String, Object> getPageHomeModuleParams() {
        if (getActivity() instanceof EcoBaseActivity) {
            return ((EcoBaseActivity) getActivity()).getPageHomeModuleParas();
        }
        return new HashMap<>();
    }

    /**
     * Runs while loadState is still 0, so a loadDataIfReady call made here does nothing.
     * onPostActivityCreated runs after the state becomes 1.
     */
    protected void onPreActivityCreated(Bundle savedInstanceState) {

    }

    protected void onPostActivityCreated() {
    }

    protected boolean isLazyLoadEnabled() {
        return false;
    }

    protected boolean isSimplePage() {
        return false;
    }

    /**
     * 曝光埋点回调
     */
    @Override
    public void onExposure(int contentId, ExposureRecordDo recordDo) {
    }

    protected void onUserInvisible() {
    }

    /**
     * When true, the loading dialog is shown from beforeInitView and from loadIfNeeded.
     */
    public boolean shouldRefreshOnVisible() {
        return false;
    }

    /**
     * With the default true, onResume calls onPageRenderFinished on every resume.
     */
    public boolean isRenderFinished() {
        return true;
    }

    /**
     * Passed to ManagerRegistry in onCreate.
     */
    protected int getPageType() {
        return 0;
    }

    @Override
    public String getPageName() {
        return "";
    }

    /**
     * Its return value is what keyListener reports to the host. The default of false leaves every
     * key unhandled.
     */
    public boolean onKeyEvent(int keyCode, KeyEvent keyEvent) {
        return false;
    }


    /**
     * Sets loadState to 1 between the two hooks, then loads at once only if the last visibility
     * hint was true (or none was given).
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        onPreActivityCreated(savedInstanceState);
        loadState = 1;
        onPostActivityCreated();
        if (isUserVisible()) {
            initPageData();
        }
    }

    /**
     * Moves to state 2 first, so loadDataIfReady will not run this again. Example: a MainActivity
     * host without first_tab reports nothing here, and its enter comes from onStart or
     * onHiddenChanged instead.
     */
    protected void initPageData() {
        loadState = 2;
        Logger.debug(logTag, "initData: isUserVisible = " + isUserVisible() + " isVisible = " + isVisible());
        boolean isFirstTab = false;
        if (getPageArguments() != null) {
            isFirstTab = getPageArguments().getBoolean("first_tab", false);
        }
        if (!isMainTabActivity() || (isMainTabActivity() && isFirstTab)) {
            reportPageStart();
        }
    }

    public int getLoadState() {
        return loadState;
    }

    /**
     * EventBus throws if the same object is registered twice, which is why onResume checks
     * isRegistered before registering again.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ManagerRegistry.getInstance().setPageType(getPageType());
    }

    /**
     * Detaches the host key listener, drops pending scroll checks and unregisters from EventBus.
     * Any exception is printed and not rethrown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (getActivity() instanceof EcoBaseActivity) {
                ((EcoBaseActivity) getActivity()).destoryKeyEventListener();
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hidden pages report leave and call onPageHidden. Shown pages report enter.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.debug(logTag, "onHiddenChanged: isUserVisible = " + isUserVisible() + " isVisible = " + isVisible());
        if (hidden) {
            reportPageLeave();
            AppCommon.onPageHidden();
        } else {
            reportPageVisible();
        }
    }

    /**
     * Leave is reported only while visible, but onPageHidden is called on every pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(logTag, "onPause: isUserVisible = " + isUserVisible() + " isVisible = " + isVisible());
        if (isVisible()) {
            reportPageLeave();
        }
        AppCommon.onPageHidden();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(logTag, "onResume");
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isRenderFinished()) {
            onPageRenderFinished();
        }
    }

    /**
     * Enter is reported only when the fragment is visible and its user-visible hint is set.
     */
    @Override
    public void onStart() {
        super.onStart();
        Logger.debug(logTag, "onStart: isUserVisible = " + isUserVisible() + " isVisible = " + isVisible() + " getUserVisibleHint = " + getUserVisibleHint());
        if (isVisible() && getUserVisibleHint()) {
            reportPageVisible();
        }
    }

    /**
     * Does nothing without a title bar. The white style null-checks each view before using it. The
     * back icon is hidden whenever hasBackButton is false, which includes any host that is not an
     * EcoBaseActivity.
     */
    protected void applyTitleBarStyle() {
        if (titleBarCommon == null) {
            return;
        }
        if (isWhiteTitleBar()) {
            ViewUtils.setBackgroundColor(titleBarCommon, R.color.black_f);
            if (titleBarCommon.getTvTitle() != null) {
                ViewUtils.setTextColor(getContext(), titleBarCommon.getTvTitle(), R.color.black_at);
                titleBarCommon.getTvTitle().setTextSize(18);
            }
            if (titleBarCommon.getTvLeft() != null) {
                ViewUtils.setTextColor(getContext(), titleBarCommon.getTvLeft(), R.color.black_at);
            }
            if (titleBarCommon.getTvRight() != null) {
                ViewUtils.setTextColor(getContext(), titleBarCommon.getTvRight(), R.color.black_at);
            }
            if (titleBarCommon.getIvLeft() != null) {
                titleBarCommon.setLeftIcon(R.drawable.nav_btn_back_black);
            }
        } else {
            ViewUtils.setBackgroundColor(titleBarCommon, R.color.red_bn);
            ViewUtils.setTextColor(getContext(), titleBarCommon.getTvTitle(), R.color.white_an);
            ViewUtils.setImageResource(titleBarCommon.getIvLeft(), R.drawable.nav_btn_back);
        }
        if (!hasBackButton() && titleBarCommon.getIvLeft() != null) {
            titleBarCommon.getIvLeft().setVisibility(View.GONE);
        }
    }

    /**
     * Matches by substring of the simple class name. A detached fragment throws inside the try
     * block, so the exception is logged and false is returned.
     */
    public boolean isSaleSignActivity() {
        try {
            Class<?> cls = getActivity().getClass();
            String className = cls.getSimpleName();
            return className.contains("SaleSignActivity");

        } catch (Exception e) {
            Logger.logException("Exception", e);
        }
        return false;
    }

    public void onIntentReceived(Intent intent) {

    }

    /**
     * Mirrors the bundle into pendingArguments, so a later updateArguments can replace it for
     * getPageArguments.
     */
    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        setPendingArguments(bundle);
    }

    /**
     * Stores the hint before loading, so initPageData and later checks see the new value. A false
     * hint goes to onUserInvisible instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        setUserVisible(isVisibleToUser);
        if (isVisibleToUser) {
            loadDataIfReady();
        } else {
            onUserInvisible();
        }
    }

    public void onRefreshData() {
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    public boolean isUserVisible() {
        return userVisible;
    }

    /**
     * Only an EcoBaseActivity host receives keyListener. onDestroy removes it again.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof EcoBaseActivity) {
            ((EcoBaseActivity) getActivity()).setOnKeyEventListener(keyListener);
        }
    }

}
