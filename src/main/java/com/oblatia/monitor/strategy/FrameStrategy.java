package com.oblatia.monitor.strategy;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * How the frame monitor follows the app while it runs: it is told the activities and every frame.
 */
public abstract class FrameStrategy {
    protected List<String> activityNames;
    protected WeakReference<Activity> topActivity;
    /**
     * Frames seen and the longest frame (ns) since the strategy was bound.
     */
    protected long frames;
    protected long longestFrame;

    public void bind(List<String> activityNames, WeakReference<Activity> topActivity) {
        this.activityNames = activityNames;
        this.topActivity = topActivity;
    }

    public void onCleared() {
        activityNames = null;
        topActivity = null;
        frames = 0;
        longestFrame = 0;
    }

    public void onActivityAttached(Activity activity) {
    }

    public void onActivityStarted(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    public void update(long frameDelta) {
        frames++;
        longestFrame = Math.max(longestFrame, frameDelta);
    }
}
