/*
 * Decides when the app moves between foreground and background from activity callbacks and posts
 * an EventBus event plus a PageTracker call on each change. A stopped flag is kept per activity
 * hashCode; a stop triggers the background event only once every live activity in the shared
 * ActivityWatcher's reference list is flagged stopped. A resume clears that activity's flag and,
 * if the stored background flag is set, sends the foreground event. The background flag lives both
 * in memory and in a preference file, so a process recreated with saved state can still see that
 * it was in the background. Pages on the ignored list change the flag but send no events.
 */
package com.oblatia.framework.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.event.AppBackgroundEvent;
import com.oblatia.framework.event.AppForegroundEvent;
import com.oblatia.framework.preferences.PreferenceStore;
import com.oblatia.framework.summer.IStat;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.tracker.PageTracker;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * app前后台监听
 */
public class AppFrontBackWatcher implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "AppFrontBackWatcher";
    private boolean appBackground = false;
    private HashMap<String, Boolean> stoppedPages = new HashMap<>();
    /**
     * Key is the activity hashCode as a decimal string; true after onActivityStopped, false after
     * a resume, removed on destroy.
     */
    private HashMap<String, Boolean> stoppedByHash = new HashMap<>();
    private PreferenceStore prefs;
    /**
     * Preference key for the persisted background flag in the "app_front_back_sp" store.
     */
    private String APP_BG = "isAppBg";
    private List<String> ignoredPages = new ArrayList<>();//需要被忽略发送前后台事件的activity名
    private String launcherPageName;//默认从这个activity启动

    /**
     * Seeds the ignored list with fixed page names; more can be added or removed later.
     */
    public AppFrontBackWatcher() {

        addIgnoredPage("WelcomeActivity");
        addIgnoredPage("CRActivity");
        addIgnoredPage("HuaweiActivity");
        addIgnoredPage("OppoActivity");
        addIgnoredPage("TranscultInsertCRActivity");//这都是不要起的页面
        addIgnoredPage("TaeDetailWebViewActivity");//这都是不要起的页面
        addIgnoredPage("TaeOrdersWebViewActivity");//这都是不要起的页面
        addIgnoredPage("LoginWebViewActivity");//这都是不要起的页面
        addIgnoredPage("NotificationTranslucentActivity");//这都是不要起的页面
        addIgnoredPage("MessageGlobalNotifycationActivity");//这都是不要起的页面
        addIgnoredPage("HuaWeiNotificationGlobActivity");//这都是不要起的页面
    }

    /**
     * Created lazily on first use, so AppContextHolder must already hold a context when the first
     * event arrives.
     */
    private PreferenceStore getPrefs() {
        if (prefs == null) {
            prefs = new PreferenceStore(AppContextHolder.getContext(), "app_front_back_sp", false);
        }
        return prefs;
    }

    /**
     * An empty or missing reference list counts as "not all stopped", so no background event is
     * sent when nothing is tracked.
     */
    private boolean allActivitiesStopped() {
        try {
            List<SoftReference<Activity>> activityList = ActivityStackManager.getInstance().getActivityWatcher().getActivityRefs();
            if (activityList == null || activityList.size() == 0) {
                return false;
            }
            for (SoftReference<Activity> ref : activityList) {
                Activity activity = ref.get();
                // Cleared references are skipped, so only live activities must be flagged stopped.
                if (activity != null) {
                    String simpleName = activity.getClass().getSimpleName();
                    String activityId = activity.hashCode() + "";
                    // An activity with no flag yet, such as one created but not yet stopped,
                    // blocks the background state.
                    if (!stoppedByHash.containsKey(activityId)) {//有activity还没走到stopped
                        return false;
                    }

                    if (stoppedByHash.containsKey(activityId) && !stoppedByHash.get(activityId)) {//有activity的状态是 false
                        return false;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Marks the activity as not stopped and sends the foreground event only when the persisted
     * flag says the app was in the background.
     */
    private void dispatchForeground(Activity activity, boolean isAppIconBack, String logTag) {
        try {
            String simpleName = activity.getClass().getSimpleName();
            stoppedPages.put(simpleName, false);
            stoppedByHash.put(activity.hashCode() + "", false);

            LogUtils.debug(TAG, "--> " + logTag + "-->" + simpleName);
            if (isAppBackgroundSaved()) {//正在进入前台中
                // Both branches clear the flag, so an ignored page coming forward also ends the
                // background state, just without an event.
                if (!isIgnoredPage(simpleName)) {
                    updateAppBackground(false);
                    EventBus.getDefault().post(new AppForegroundEvent(isAppIconBack));
                    LogUtils.debug(TAG, "--> " + logTag + " 发送前台事件-->" + simpleName);
                    PageTracker.getInstance().fireAppForeground();
                } else {
                    updateAppBackground(false);
                    LogUtils.debug(TAG, "--> 忽略列表，不发送前台事件");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Clears the flag again even if posting the event threw, so the stored state never
            // stays "background" after a resume.
            try {
                updateAppBackground(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void reportUmengEvent(String eventName) {
        IStat stat = ProtocolInterpreter.getDefault().create(IStat.class);
        stat.onEventUmeng(eventName, new HashMap<String, String>());
    }

    /**
     * Forgets the activity's stopped flag so a destroyed activity no longer counts in
     * allActivitiesStopped.
     */
    private void removeActivityRecord(Activity activity, String simpleName) {
        try {
            if (stoppedPages.containsKey(simpleName)) {
                stoppedPages.remove(simpleName);
            }
            String activityId = activity.hashCode() + "";
            if (stoppedByHash.containsKey(activityId)) {
                stoppedByHash.remove(activityId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加忽略的activity，在这些activity运行时不会发送前后台事件
     *
     * @param pageName
     */
    public void addIgnoredPage(String pageName) {
        if (StringUtils.isEmpty(pageName) || ignoredPages.contains(pageName)) {
            return;
        }
        ignoredPages.add(pageName);
    }

    /**
     * Unlike addIgnoredPage, entries are appended as given without the empty or duplicate check;
     * removeIgnoredPage removes one occurrence at a time.
     */
    public void addIgnoredPages(List<String> pages) {
        if (pages == null || pages.size() <= 0) {
            return;
        }
        ignoredPages.addAll(pages);
    }

    public List<String> getIgnoredPages() {
        return ignoredPages;
    }

    public String getLauncherPageName() {
        // Defaults to "WelcomeActivity" when no name was set; callers compare it
        // case-insensitively.
        return launcherPageName == null ? "WelcomeActivity" : launcherPageName;
    }

    /**
     * Reads the persisted flag, which survives process restarts, unlike the in-memory one returned
     * by the getters below.
     */
    public boolean isAppBackgroundSaved() {
        return getPrefs().getBoolean(APP_BG, false);
    }

    public boolean isAppBackground() {
        return appBackground;
    }

    public boolean isInBackground() {
        return appBackground;
    }

    public boolean isBackground() {
        return appBackground;
    }

    public boolean isForeground() {
        return !appBackground;
    }

    /**
     * activity是否是被忽略的
     *
     * @param pageName
     * @return
     */
    public boolean isIgnoredPage(String pageName) {
        try {
            for (String omg : ignoredPages) {
                if (omg.equals(pageName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 移除忽略的activity，在这些activity运行时不会发送前后台事件
     *
     * @param pageName
     */
    public void removeIgnoredPage(String pageName) {
        try {
            if (StringUtils.isEmpty(pageName)) {
                return;
            }
            ignoredPages.remove(pageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAppBackground(boolean appBg) {
        appBackground = appBg;
    }

    /**
     * Writes the in-memory field and the preference together so both views stay in step.
     */
    public void updateAppBackground(boolean isAppBackground) {
        setAppBackground(isAppBackground);
        getPrefs().putBoolean(APP_BG, isAppBackground);
    }

    @Override
    public void onActivityCreated(final Activity activity, Bundle bundle) {
        final String simpleName = activity.getClass().getSimpleName();
        // A non-null bundle means the activity is being recreated from saved state, so it is
        // treated as coming back from the background and the event carries true.
        if (bundle != null) {
            //进程被回收后重建
            LogUtils.debug(TAG, "--> onActivityCreated 进程被回收启动-->" + simpleName);
            dispatchForeground(activity, true, "onActivityCreated");
        } else if (getLauncherPageName() != null && getLauncherPageName().equalsIgnoreCase(simpleName)) {//启动页
            if (activity.isTaskRoot()) {
                LogUtils.debug(TAG, "--> 是根节点onActivityCreated 启动Launcher-->" + simpleName);
                updateAppBackground(false);
            } else {
                LogUtils.debug(TAG, "--> 不是根节点，onActivityCreated 启动Launcher-->" + simpleName);
            }
        } else {
            LogUtils.debug(TAG, "--> onActivityCreated-->" + simpleName);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        final String simpleName = activity.getClass().getSimpleName();
        if (getLauncherPageName() != null && getLauncherPageName().equalsIgnoreCase(simpleName)) {//启动页
            // When the launcher page is not the task root, its stopped flag is kept.
            if (!activity.isTaskRoot()) {
                LogUtils.warn(TAG, "--> 不是根节点，onActivityDestroyed 啥都不敢-->" + simpleName);
            } else {
                LogUtils.debug(TAG, "--> 根节点 onActivityDestroyed-->" + simpleName);
                removeActivityRecord(activity, simpleName);
            }
        } else {
            LogUtils.debug(TAG, "--> 1onActivityDestroyed-->" + simpleName);
            removeActivityRecord(activity, simpleName);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {//页面执行onPause
        LogUtils.debug(TAG, "--> onActivityPaused-->" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityResumed(Activity activity) {//活动获得焦点触发
        // Every resume goes through dispatchForeground; the event fires only on the first resume
        // after the background flag was set.
        dispatchForeground(activity, false, "onActivityResumed");
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
        LogUtils.debug(TAG, "--> onActivitySaveInstanceState-->" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogUtils.debug(TAG, "--> onActivityStarted-->" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        try {
            String simpleName = activity.getClass().getSimpleName();
            LogUtils.debug(TAG, "--> onActivityStopped-->" + simpleName);
            // The stop flag is set before the check so this activity itself counts as stopped.
            stoppedPages.put(simpleName, true);

            String activityId = activity.hashCode() + "";
            stoppedByHash.put(activityId, true);
            if (allActivitiesStopped()) {
                // When the last stopping page is ignored, the method returns early and the flag
                // stays unset, so the next resume sends no foreground event.
                if (isIgnoredPage(simpleName)) {
                    LogUtils.debug(TAG, "--> 忽略列表，不发送后台事件");
                    return;
                }
                LogUtils.debug(TAG, "--> 发送后台事件-->" + activity.getClass().getSimpleName());
                EventBus.getDefault().post(new AppBackgroundEvent());
                PageTracker.getInstance().fireAppBackground();
                // Set last, after the event and tracker call; a later dispatchForeground reads it
                // back through the preference.
                updateAppBackground(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Overrides the default launcher name used by onActivityCreated and onActivityDestroyed; null
     * restores the default.
     */
    public void setLauncherPageName(String launcherPageName) {
        this.launcherPageName = launcherPageName;
    }
}
