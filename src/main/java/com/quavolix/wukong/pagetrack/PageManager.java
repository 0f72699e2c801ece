/*
 * Connects view exposure tracking to Android page lifecycles. init registers activity, fragment
 * and segment-host lifecycle callbacks on the main thread. Each page is keyed by the string form
 * of its hashCode, and resume, pause and destroy become tracked, flushed and blocked page states
 * in ExposureManager, plus delayed EventDispatcher flushes. Callers pass views to trackExposure,
 * which checks readiness and a substring-based white list before recordExposure hands the view to
 * EventDispatcher and schedules the page's tracked and paused marks. init must run first, because
 * isReady and the main-thread handler both depend on it.
 */
package com.quavolix.wukong.pagetrack;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.quavolix.wukong.R;
import com.quavolix.wukong.ViewTraceRecorder;
import com.quavolix.wukong.analytics.entity.AnalyticsEntity;
import com.quavolix.wukong.analytics.entity.QuavolixBiType;
import com.quavolix.wukong.analytics.entity.PageContext;
import com.quavolix.wukong.pagetrack.dispatch.EventDispatcher;
import com.quavolix.wukong.pagetrack.exposure.ExposureManager;
import com.quavolix.wukong.exposure.ExposureUtils;
import com.quavolix.wukong.util.DebugLog2;
import com.quavolix.wukong.util.ExposureChecker;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.fragment.FragmentHost;
import com.oblatia.framework.fragment.LifecycleListener;
import com.oblatia.framework.fragment.SegmentObserverRegistry;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.lifecycle.FragmentWatcher;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PageManager {

    private static final String TAG = "QuavolixBiAgent-PageManager";

    /**
     * Set once by init and never cleared; isReady returns it unless disabled is set.
     */
    private static boolean initialized = false;
    /**
     * Only gates the extra warn logs in the cleanExposuredView methods.
     */
    private static boolean logEnabled = false;
    /**
     * Main-looper handler created by init; trackExposure and recordExposure post to it, so they
     * need init to have run.
     */
    private static Handler handler;
    /**
     * Entries are matched as substrings of a code, not by equality; the synchronized methods below
     * guard iteration over it.
     */
    private static List<String> whiteList = Collections.synchronizedList(new ArrayList<String>());
    private static boolean disabled = false;
    /**
     * Milliseconds after the first recorded exposure before recordExposure marks the page as
     * tracked and flushes.
     */
    private static long shortDelay = 1500;
    /**
     * Milliseconds after a recorded exposure before recordExposure marks the page as paused; it is
     * longer than shortDelay, so the tracked mark and flush come first.
     */
    private static long longDelay = 2500;

    /**
     * Idempotent through the initialized flag. It sets the flag first, then hands ExposureChecker
     * the WindowManager and registers the lifecycle watchers on the main thread.
     */
    public static void init() {
        if (!initialized) {
            initialized = true;
            Context context = AppContextHolder.getContext();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            ExposureChecker.setWindowManager(windowManager);
            // Registration runs inline on the main thread; from any other thread it is posted to
            // the main looper, so it may finish after init returns.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                registerWatchers();
            } else {
                // This local handler is separate from the static field assigned below.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        registerWatchers();
                    }
                });
            }
            handler = new Handler(Looper.getMainLooper());
            DebugLog2.warn(TAG, "\u521d\u59cb\u5316\u5b8c\u6210");
        }
    }

    /**
     * Installs three listener sets with the same pattern. Resume schedules a tracked mark and a
     * flush, pause flushes the page, and destroy blocks it. Every key is hashCode()+"", the same
     * key recordExposure builds.
     */
    private static void registerWatchers() {
        ActivityStackManager.getInstance().addActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(final Activity activity) {

            }

            @Override
            public void onActivityResumed(final Activity activity) {
                try {
                    // Delay comes from ExposureManager per activity, so pages can take different
                    // settle times before tracking starts.
                    long DELAY_TIME = ExposureManager.getInstance().getActivityDelayTime(activity);
                    LogUtils.info(TAG, " onActivityResumed : " + activity + " , hashcode : " + activity.hashCode() + ":DELAY_TIME" + DELAY_TIME);
                    if (activity != null) {
                        // new Handler() binds to the calling thread's looper; lifecycle callbacks
                        // arrive on the main thread, so the runnable runs there after DELAY_TIME.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The check runs inside the runnable, so a page that
                                // recordExposure marked meanwhile is not added twice; the flush
                                // happens either way.
                                if (!ExposureManager.getInstance().isTrackedPage(activity.hashCode() + "")) {
                                    DebugLog2.debug(TAG, " whmd-bg \u52a0\u5165activity pagecode:" + activity.getClass().getSimpleName() + "=>hascode:" + activity.hashCode());
                                    ExposureManager.getInstance().addTrackedPage(activity.hashCode() + "");
                                }
                                EventDispatcher.getInstance().flush();
                            }
                        }, DELAY_TIME);
                    }
                    // For a page already tracked at resume time, such as one returning from the
                    // background, one more flush is scheduled after the same delay.
                    if (ExposureManager.getInstance().isTrackedPage(activity.hashCode() + "")) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventDispatcher.getInstance().flush();
                            }
                        }, DELAY_TIME);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onActivityPaused(final Activity activity) {
                if (activity != null) {
                    // Leaving the page flushes that page's pending exposure state in
                    // ExposureManager under the activity's key.
                    ExposureManager.getInstance().flushPage(activity.hashCode() + "");
                }

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity != null) {
                    // Blocks the key of a destroyed activity in ExposureManager.
                    ExposureManager.getInstance().blockPage(activity.hashCode() + "");
                }

            }
        });
        // The fragment watcher is only added when the stack manager supplies a dispatcher;
        // otherwise fragment pages get no lifecycle tracking and only a debug log is written.
        if (ActivityStackManager.getInstance().getFragmentLifecycleDispatcher() != null) {
            ActivityStackManager.getInstance().getFragmentLifecycleDispatcher().addFragmentWatcher(new FragmentWatcher() {
                @Override
                public void onFragmentCreate(Fragment fragment, Bundle savedInstanceState) {

                }

                @Override
                public void onFragmentStart(Fragment fragment) {

                }

                @Override
                public void onFragmentResume(final Fragment fragment) {
                    // Same resume pattern as activities, with a delay that ExposureManager gives
                    // per fragment.
                    long DELAY_TIME = ExposureManager.getInstance().getFragmentDelayTime(fragment);
                    DebugLog2.debug(TAG, " fragment onResume : " + fragment + " , hashcode : " + fragment.hashCode() + ":DELAY_TIME" + DELAY_TIME);
                    if (fragment != null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!ExposureManager.getInstance().isTrackedPage(fragment.hashCode() + "")) {
                                    DebugLog2.debug(TAG, " whmd-bg \u52a0\u5165fragment pagecode:" + fragment.getClass().getSimpleName() + "=>hascode:" + fragment.hashCode());
                                    ExposureManager.getInstance().addTrackedPage(fragment.hashCode() + "");
                                }
                                EventDispatcher.getInstance().flush();
                            }
                        }, DELAY_TIME);
                    }
                    if (ExposureManager.getInstance().isTrackedPage(fragment.hashCode() + "")) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventDispatcher.getInstance().flush();
                            }
                        }, DELAY_TIME);
                    }
                }

                @Override
                public void onFragmentPause(Fragment fragment) {
                    if (fragment != null) {
                        ExposureManager.getInstance().flushPage(fragment.hashCode() + "");
                    }
                }

                @Override
                public void onFragmentStop(Fragment fragment) {

                }

                @Override
                public void onFragmentDestroy(Fragment fragment) {
                    if (fragment != null) {
                        ExposureManager.getInstance().blockPage(fragment.hashCode() + "");
                    }
                }
            });
        } else {
            DebugLog2.debug(TAG, "error : fragmentWatcher is null");
        }
        // Segment hosts follow the same resume, pause and destroy pattern, keyed by
        // host.hashCode().
        SegmentObserverRegistry.addObserver(new LifecycleListener() {

            @Override
            public void onCreate(@NonNull FragmentHost host) {

            }

            @Override
            public void onStart(@NonNull FragmentHost host) {

            }

            @Override
            public void onStop(@NonNull FragmentHost host) {

            }

            @Override
            public void onCreateView(@NonNull FragmentHost host) {

            }

            @Override
            public void onResume(@NonNull final FragmentHost host) {
                // Unlike activities and fragments, segment hosts use a fixed one-second delay
                // rather than a value from ExposureManager.
                long DELAY_TIME = 1000;
                DebugLog2.debug(TAG, " segment onResume : " + host + " , hashcode : " + host.hashCode() + ":DELAY_TIME\uff1a" + DELAY_TIME);
                if (host != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!ExposureManager.getInstance().isTrackedPage(host.hashCode() + "")) {
                                DebugLog2.debug(TAG, " whmd-bg \u52a0\u5165segment pagecode:" + host.getClass().getSimpleName() + "=>hascode:" + host.hashCode());
                                ExposureManager.getInstance().addTrackedPage(host.hashCode() + "");
                            }
                            EventDispatcher.getInstance().flush();
                        }
                    }, DELAY_TIME);
                }
                if (ExposureManager.getInstance().isTrackedPage(host.hashCode() + "")) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventDispatcher.getInstance().flush();
                        }
                    }, DELAY_TIME);
                }
            }

            @Override
            public void onPause(@NonNull FragmentHost host) {
                if (host != null) {
                    ExposureManager.getInstance().flushPage(host.hashCode() + "");
                }
            }

            @Override
            public void onDestroy(@NonNull FragmentHost host) {
                if (host != null) {
                    ExposureManager.getInstance().blockPage(host.hashCode() + "");
                }
            }

            @Override
            public void onDestroyView(@NonNull FragmentHost host) {

            }
        });
    }

    public static void setLogEnabled(boolean enabled) {
        DebugLog2.warn(TAG, "\u6807\u8bb0\u65e5\u5fd7\uff1a" + enabled);
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    /**
     * True when code contains any white-list entry as a substring. For example, with the entry
     * "home", the code "home_banner" matches. A null code throws inside the try and ends as false.
     */
    public static synchronized boolean isInWhiteList(String code) {
        try {
            if (whiteList != null) {
                for (String value : whiteList) {
                    if (code.contains(value)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 当前页面需要统计?
     *
     * @param code       统计页面标识码
     * @param hasOnclick 是否设置了onClick监听
     * @return boolean
     */
    public static boolean shouldTrack(String code, boolean hasOnclick, boolean isViewInteraction) {
        // 匹配白名单
        if (isInWhiteList(code)) return true;
        // Without a white-list match, only plain elements with neither a click listener nor a view
        // interaction are tracked; the white list overrides both.
        return !hasOnclick && !isViewInteraction; // 设置事件需显式添加到白名单
    }

    /**
     * 清理已曝光的View
     */
    public static void cleanExposuredView(Object object) {
        if (isLogEnabled()) {
            DebugLog2.warn(TAG, "==>whmd-bg cleanExposuredView:" + object.toString());
        }

        // ExposureManager removes its entries recorded for this object, so those views can be
        // exposed and reported again.
        ExposureManager.getInstance().removeObjectEntries(object);
    }

    public static void cleanExposuredViewByEventName(Object object, final String consumerExposureEventName) {
        if (isLogEnabled()) {
            DebugLog2.warn(TAG, "==>whmd-bg cleanExposuredViewByEventName:" + consumerExposureEventName + "  object:" + object.toString());
        }

        // Like cleanExposuredView, but removes only the entries whose tag is the given exposure
        // event name.
        ExposureManager.getInstance().removeObjectEntriesByTag(object, consumerExposureEventName);
    }

    /**
     * 记录动态事件
     */
    public static void recordBiEvent(QuavolixBiType biType, String code) {
        try {
            // Exceptions from the dispatcher are printed and swallowed, so a reporting failure
            // never reaches the caller.
            EventDispatcher.getInstance().recordEvent(biType, code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the dispatcher's entity for the view in this context, or null if the lookup throws.
     */
    public static AnalyticsEntity findViewEntity(View view, PageContext context) {
        try {
            return EventDispatcher.getInstance().findViewEntity(view, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 上报page
     */
    public static void trackExposure(final View view, final PageContext pageContext) {
        try {
            // Returns early when init has not run or tracking is disabled, because handler would
            // not be set yet.
            if (!isReady()) {
                LogUtils.warn(TAG, "\u672a\u521d\u59cb\u5316\uff0c\u4e0d\u8fdb\u884c\u7edf\u8ba1");
                return;
            }
            if (view == null || pageContext == null) {
                LogUtils.warn(TAG, "\u53c2\u6570\u4e3a\u7a7a\uff0c\u4e0d\u8fdb\u884c\u7edf\u8ba1");
                return;
            }
            // 匹配白名单
            if (pageContext.getCallback() == null && pageContext.getListener() == null && !isInWhiteList(pageContext.getEventName())) {
                LogUtils.warn(TAG, "\u6ca1\u6709\u56de\u8c03\uff0c\u4e14\u4e0d\u5728\u767d\u540d\u5355\u91cc\uff0c\u4e0d\u8fdb\u884c\u7edf\u8ba1");
                return;
            }

            // shouldPost defers recording to the main looper, for example when the caller is on
            // another thread or the view is not laid out yet; otherwise it runs inline on the
            // current thread.
            if (pageContext.shouldPost()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        recordExposure(view, pageContext);
                        ViewTraceRecorder.record(view, pageContext.getEventName(), pageContext.getExtra(), pageContext.getParams());

                    }
                });
            } else {
                recordExposure(view, pageContext);
                ViewTraceRecorder.record(view, pageContext.getEventName(), pageContext.getExtra(), pageContext.getParams());

            }
            // The click listener is stored on the view tag right away, even when recording was
            // posted and has not run yet.
            if (view != null && pageContext.getClickListener() != null) {
                view.setTag(R.id.current_click_listener, pageContext.getClickListener());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Alias of trackExposure.
     */
    public static void track(View view, PageContext pageContext) {
        trackExposure(view, pageContext);
    }

    /**
     * Alias of trackExposure.
     */
    public static void trackView(View view, PageContext pageContext) {
        trackExposure(view, pageContext);
    }

    /**
     * Chooses the page key, registers the view with EventDispatcher, then schedules the page's
     * tracked and paused marks on the main handler.
     */
    private static void recordExposure(final View view, final PageContext pageContext) {
        try {
            if (isReady()) {
                Fragment fragment = pageContext.getFragment();
                // Stays empty when the context names no fragment, page object or activity; that
                // empty string is then used as the page key.
                String key = "";
                String pageKey;
                if (fragment != null) {
                    pageKey = "" + pageContext.getFragment().hashCode();
                } else if (pageContext.getPageObject() != null) {
                    pageKey = "" + pageContext.getPageObject().hashCode();
                } else {
                    pageKey = "";
                }

                // 优先用fragment或页面对象作为页面标识，否则用activity
                if (StringUtils.isNotEmpty(pageKey)) {
                    key = pageKey;
                } else if (pageContext.getActivity() != null) {
                    key = "" + pageContext.getActivity().hashCode();
                }
                final String pageCode = key;
                // With checkPaused set, the context is marked active only while the page has not
                // yet been marked paused.
                if (pageContext.checkPaused) {
                    pageContext.setActive(!ExposureManager.getInstance().isPausedPage(pageCode));
                }
                EventDispatcher.getInstance().addExposureView(view, pageContext);

                // Both the outer and inner checks are needed. The outer check avoids posting when
                // the page is already tracked; the inner one stops several pending runnables for
                // the same page from each adding and flushing.
                if (!ExposureManager.getInstance().isTrackedPage(pageCode)) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!ExposureManager.getInstance().isTrackedPage(pageCode)) {
                                ExposureManager.getInstance().addTrackedPage(pageCode);
                                EventDispatcher.getInstance().flush();
                            }
                        }
                    }, shortDelay);
                }
                // After longDelay the page is marked paused, so later contexts with checkPaused on
                // this page are set inactive.
                if (!ExposureManager.getInstance().isPausedPage(pageCode)) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!ExposureManager.getInstance().isPausedPage(pageCode)) {
                                ExposureManager.getInstance().addPausedPage(pageCode);
                            }
                        }
                    }, longDelay);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void reportView(View view, PageContext context) {
        try {
            // Delegates straight to EventDispatcher; failures are printed and ignored.
            EventDispatcher.getInstance().reportView(view, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void flushPages() {
        EventDispatcher.getInstance().flush();
    }

    /**
     * Skips the add when code already contains an existing entry. With "home" listed, adding
     * "home_banner" changes nothing, while adding "ho" is kept as a new, broader entry.
     */
    public static synchronized void addToWhiteList(String code) {
        try {
            boolean exist = false;
            if (whiteList != null) {
                for (String value : whiteList) {
                    if (code.contains(value)) {
                        exist = true;
                        break;
                    }
                }
            }
            if (!exist && !whiteList.contains(code)) {
                whiteList.add(code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every entry that is a substring of code, not just an exact match. Removing
     * "home_banner" also drops a listed "home".
     */
    public static synchronized void removeFromWhiteList(String code) {
        try {

            Iterator<String> iterator = whiteList.iterator();
            while (iterator.hasNext()) {
                if (code.contains(iterator.next())) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When true, isReady returns false, so trackExposure and recordExposure do nothing until it is
     * cleared.
     */
    public static void setDisabled(boolean disabled) {
        PageManager.disabled = disabled;
    }

    public static void setTraceData(View view, String traceData) {
        // A null view or an empty string leaves any existing tag in place.
        if (view != null && !TextUtils.isEmpty(traceData)) {
            view.setTag(R.id.trace_data, traceData);
        }
    }

    /**
     * Flushes the activity's page only when viewTop is false; with viewTop true the call does
     * nothing.
     */
    public static void markActivityPaused(Activity activity, boolean viewTop) {
        if (activity != null) {
            if (!viewTop) {
                ExposureManager.getInstance().flushPage(activity.hashCode() + "");
            }
        }
    }

    /**
     * Same rule as markActivityPaused, keyed by the fragment's hashCode.
     */
    public static void markFragmentPaused(Fragment fragment, boolean viewTop) {
        if (fragment != null) {
            if (!viewTop) {
                ExposureManager.getInstance().flushPage(fragment.hashCode() + "");
            }
        }
    }

    /**
     * Resets ExposureUtils before flushing, so the flush runs against the reset state.
     */
    public static void reset() {
        ExposureUtils.reset();
        flushPages();
    }

    /**
     * The debug log fires whenever init has not run, even when the disabled check below returns
     * false first.
     */
    private static boolean isReady() {
        if (!initialized) {
            DebugLog2.debug(TAG, "QuavolixBiAgent not inited !!!!");
        }

        if (disabled) {
            return false;
        }
        return initialized;
    }

}
