package com.oblatia.taking.doctor;

import android.app.Activity;

import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.lifecycle.ActivityStackManager;

import org.robolectric.Robolectric;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * What earlier tests leave behind in the process-wide state the start (MyApp) sets up: their
 * activities, never destroyed, stay on the app's activity stack and keep the app "in front".
 */
public final class EarlierTests {
    private EarlierTests() {
    }

    /** Ends the activities earlier tests left open, as the system does when it destroys them. */
    public static void endTheirActivities() {
        ActivityStackManager manager = ActivityStackManager.getInstance();
        for (SoftReference<Activity> ref : new ArrayList<>(manager.getActivityWatcher().getActivityRefs())) {
            Activity activity = ref.get();
            if (activity != null) {
                manager.onActivityDestroyed(activity);
            }
        }
        manager.getActivityWatcher().getActivityRefs().clear();
    }

    /**
     * DilutionRouter starts a route's screen from the page attached last, held weakly, which may be
     * a page an earlier test left: a test that routes attaches a page of its own, as a screen does.
     */
    public static void attachOwnPageToRouter() {
        DilutionRouter.getInstance().attachActivity(Robolectric.buildActivity(Activity.class).setup().get());
    }
}
