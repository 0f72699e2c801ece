/*
 * Keeps a record of the app's activities as the platform reports lifecycle callbacks, and answers
 * "which page is on top" and "what is the page path" queries from it. Created activities are
 * appended to a list of simple class names and a list of soft references, oldest first, and
 * removed again on destroy. The resumed activity is held separately and takes precedence for
 * position 0, so queries reflect what is showing even while the lists lag. Each activity also gets
 * a page-path snapshot keyed by its hashCode at creation; getCurrentPageName reads it back, with
 * the channel page name rewritten to the custom source.
 */
package com.oblatia.framework.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.oblatia.framework.base.FrameworkActivity;
import com.oblatia.framework.stack.ActivityStack;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.tracker.PageTracker;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Activity生命周期监听器
 */
public class ActivityWatcher extends ActivityStack implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "ActivityWatcher";
    /**
     * Simple class names in creation order, newest last; the same name can appear more than once
     * when an activity class has several instances.
     */
    private List<String> activityNames = new CopyOnWriteArrayList();

    /**
     * Parallel to activityNames but holding soft references, so an entry can read null once its
     * activity has been collected; every reader skips or returns such nulls.
     */
    private List<SoftReference<Activity>> activityRefs = new ArrayList<>();

    private HashMap<String, String> pageNames = new HashMap<>();

    /**
     * Key is the activity's hashCode as a decimal string; value is the getPageStackName() result
     * taken when that activity was created.
     */
    private HashMap<String, String> pageNamesByHash = new HashMap<>();
    private final int maxPages = 20;
    /**
     * Set on resume and cleared on stop or destroy, but only when the hashCode matches, so a late
     * callback from an older activity does not clear the newer one.
     */
    private Activity resumedActivity = null;

    /**
     * Replaces the channel page part of a stored path with the custom source, but only when all
     * three strings are non-empty; otherwise the path is returned unchanged.
     */
    private String mapPageName(String pageStackName) {
        String channelPageName = ChannelUtil.getPageName();
        String customSourceName = ChannelUtil.getCustomSource();
        if (!TextUtils.isEmpty(channelPageName) && !TextUtils.isEmpty(pageStackName) && !TextUtils.isEmpty(customSourceName)) {
            if (pageStackName.contains(channelPageName + "(")) {
                // The text between the first "(" and the first ")" in the whole string is swapped,
                // e.g. channel "X", source "S", path "X(old)->Y" gives "X(S)->Y". If no ")"
                // follows, substring throws; getCurrentPageName catches that and returns "".
                String toRep = pageStackName.substring(pageStackName.indexOf("(") + 1, pageStackName.indexOf(")"));
                return pageStackName.replace("(" + toRep + ")", "(" + customSourceName + ")");
            } else {
                return pageStackName.replace(channelPageName, customSourceName);
            }
        } else {
            return pageStackName;
        }
    }

    /**
     * Walks the reference list, skipping cleared references, and removes the first one whose
     * activity has the same hashCode; returns without change when none matches.
     */
    private void removeActivity(Activity activity) {
        try {
            Iterator iterator = activityRefs.iterator();
            SoftReference tempRef;
            do {
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }
                    tempRef = (SoftReference) iterator.next();
                } while (tempRef.get() == null);
            } while (((Activity) tempRef.get()).hashCode() != activity.hashCode());

            activityRefs.remove(tempRef);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<SoftReference<Activity>> getActivityRefs() {
        return this.activityRefs;
    }

    /**
     * Position counts down from the newest entry: 0 is the resumed activity if there is one,
     * otherwise the last list entry. Position must not be negative, since that would index past
     * the end and get() throws.
     */
    public Activity getActivityFromTop(int position) throws NullPointerException {
        if (position == 0 && this.resumedActivity != null) {
            return this.resumedActivity;
        } else if (this.activityRefs == null) {
            return null;
        } else {
            // With 3 references, position 1 gives index 1 and position 3 gives -1, which returns
            // null.
            int num = this.activityRefs.size() - 1 - position;
            if (num < 0) {
                return null;
            } else {
                SoftReference<Activity> ref = this.activityRefs.get(num);
                return ref.get();
            }
        }
    }

    public HashMap<String, String> getPageNames() {
        return this.pageNames;
    }

    @Deprecated
    public List<String> getActivityNames() {
        return this.activityNames;
    }

    /**
     * Same counting as getActivityFromTop but over class names; position 0 with a resumed activity
     * yields its simple class name rather than a stored entry.
     */
    public String getPageNameFromTop(int position) {
        try {
            if (position == 0 && this.resumedActivity != null) {
                return this.resumedActivity.getClass().getSimpleName();
            }

            if (position < 0) {
                return null;
            }

            return this.activityNames.size() > 0 && this.activityNames.size() > position ? this.activityNames.get(this.activityNames.size() - position - 1) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds an arrow-joined path from at most the 20 oldest references, starting at the first
     * activity whose simple class name equals the channel page name.
     */
    public String getPageStackName() {
        String noBgDefaultPage = "Launch";

        try {
            if (this.activityRefs.size() > 0) {
                StringBuffer sb = new StringBuffer();
                int limit = this.activityRefs.size();
                if (limit > 20) {
                    limit = 20;
                }
                int actualFound = 0;

                for (int i = 0; i < limit; ++i) {
                    SoftReference<Activity> ref = this.activityRefs.get(i);
                    if (ref != null && ref.get() != null) {
                        Activity temp = ref.get();
                        String tempName;
                        // Page name for the path comes from FrameworkActivity.getPageName() when
                        // available, but the start check below always uses the simple class name.
                        if (temp instanceof FrameworkActivity) {
                            tempName = ((FrameworkActivity) temp).getPageName();
                        } else {
                            tempName = temp.getClass().getSimpleName();
                        }

                        boolean isBgPage = false;
                        if (temp != null) {
                            isBgPage = TextUtils.equals(temp.getClass().getSimpleName(), ChannelUtil.getPageName());
                        }
                        // Entries before the channel page are skipped, e.g. refs A, Bg, C gives
                        // "Bg->C" (with Bg's page name), and refs A, C give "Launch".
                        if (actualFound == 0 && !isBgPage) {
                            continue;
                        }
                        if (actualFound == 0) {
                            sb.append(tempName);
                        } else {
                            sb.append("->");
                            sb.append(tempName);
                        }
                        ++actualFound;
                    }
                }

                if (actualFound == 0) {
                    return noBgDefaultPage;
                } else {
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return noBgDefaultPage;
    }

    /**
     * Falls back to the newest reference when nothing is resumed; the result can still be null if
     * that reference was cleared.
     */
    public Activity getTopActivity() throws NullPointerException {
        if (this.resumedActivity != null) {
            return this.resumedActivity;
        } else if (this.activityRefs == null) {
            return null;
        } else if (this.activityRefs.size() == 0) {
            return null;
        } else {
            int num = this.activityRefs.size();

            try {
                SoftReference<Activity> ref = this.activityRefs.get(num - 1);
                return ref.get();
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Returns the creation-time path snapshot of the top activity passed through mapPageName, or
     * "" when there is no top activity, no snapshot or an exception.
     */
    public String getCurrentPageName() {
        try {
            Activity topActivity = this.getTopActivity();
            if (topActivity != null) {
                String hashKey = topActivity.hashCode() + "";
                if (pageNamesByHash.containsKey(hashKey)) {
                    String tempPage = pageNamesByHash.get(hashKey);
                    return mapPageName(tempPage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public String getCurrentPage() {
        // Reads the top activity through the shared ActivityStackManager watcher rather than this
        // instance.
        Activity current = ActivityStackManager.getInstance().getActivityWatcher().getTopActivity();
        if (current != null) {
            // When the top activity is the channel page itself, the custom source is returned in
            // place of its name.
            return TextUtils.equals(current.getClass().getSimpleName(), ChannelUtil.getPageName()) ? ChannelUtil.getCustomSource() : (current instanceof FrameworkActivity ? ((FrameworkActivity) current).getPageName() : current.getClass().getSimpleName());
        } else {
            return "";
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        try {
            // Each of the three steps below has its own try, so a failure in one does not skip
            // recording in the others.
            this.activityNames.add(activity.getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            SoftReference<Activity> reference = new SoftReference(activity);
            // Added before the snapshot below is taken, so the new activity appears at the end of
            // its own path.
            this.activityRefs.add(reference);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            long startTime = System.currentTimeMillis();
            String keyPage = activity.getClass().getName();
            PageTracker.getInstance().fireActivityCreate(keyPage);
            LogUtils.i(TAG, "Usopp fireActivityCreate Cost:" + (System.currentTimeMillis() - startTime) + " ms ==>" + keyPage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String hashKey = activity.hashCode() + "";
        // The first snapshot for a hashCode wins; a later activity with an equal hashCode keeps
        // the existing entry until the delayed removal runs.
        if (!pageNamesByHash.containsKey(hashKey)) {
            String pageName = getPageStackName();
            pageNamesByHash.put(hashKey, pageName);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            if (this.resumedActivity != null && this.resumedActivity.hashCode() == activity.hashCode()) {
                this.resumedActivity = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String keyPage = activity.getClass().getName();
            PageTracker.getInstance().fireActivityDestroy(keyPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Removes only the first matching name, so with duplicates the oldest entry of that
            // class goes, not necessarily the destroyed instance.
            this.activityNames.remove(activity.getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.removeActivity(activity);

        try {
            final String hashKey = activity.hashCode() + "";
            // The removal runs on the main thread 1000 ms after destroy; until then
            // getCurrentPageName can still find this hashCode.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // 延迟移除，避免销毁过程中仍需读取页面名
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (pageNamesByHash.containsKey(hashKey)) {
                            pageNamesByHash.remove(hashKey);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {
        try {
            String keyPage = activity.getClass().getName();
            PageTracker.getInstance().fireActivityPause(keyPage);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            // Recorded before the tracker call so a failure there still leaves the resumed
            // activity set.
            this.resumedActivity = activity;
            String keyPage = activity.getClass().getName();
            PageTracker.getInstance().fireActivityResume(keyPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        try {
            if (this.resumedActivity != null && this.resumedActivity.hashCode() == activity.hashCode()) {
                this.resumedActivity = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }
}
