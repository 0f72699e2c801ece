package com.oblatia.framework.stack;

import android.app.Activity;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * The app's activities in creation order (newest last), as the activity watcher records them, with
 * the names the callers look them up by.
 */
public abstract class ActivityStack {
    public abstract List<SoftReference<Activity>> getActivityRefs();

    public abstract Activity getTopActivity();

    public abstract Activity getActivityFromTop(int position);

    public abstract String getPageNameFromTop(int position);

    public abstract String getCurrentPageName();

    public abstract String getCurrentPage();

    public Activity getTop() {
        return getTopActivity();
    }

    /**
     * The class name of the top activity, or "" when there is none.
     */
    public String getTopActivityName() {
        Activity top = getTopActivity();
        return top == null ? "" : top.getClass().getSimpleName();
    }

    public Activity getCurrentActivity() {
        return getTopActivity();
    }

    public Activity getActivity(int position) {
        return getActivityFromTop(position);
    }

    public List<SoftReference<Activity>> getReferences() {
        return getActivityRefs();
    }

    public List<SoftReference<Activity>> getActivities() {
        return getActivityRefs();
    }

    public List<SoftReference<Activity>> getAllActivities() {
        return getActivityRefs();
    }

    public List<SoftReference<Activity>> getActivityList() {
        return getActivityRefs();
    }

    public boolean isEmpty() {
        return getActivityRefs().isEmpty();
    }

    public String getPageName() {
        return getCurrentPage();
    }
}
