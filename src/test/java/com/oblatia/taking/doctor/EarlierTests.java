package com.oblatia.taking.doctor;

import android.app.Activity;

import com.oblatia.common.apm.ApmManager;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.lifecycle.ActivityStackManager;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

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

    /**
     * APM starts once a process, with the application of the first start, and sees only that
     * application's pages: forgetting it lets the next start (the next test's application) begin
     * it again, as a new process would.
     */
    public static void letTheNextStartBeginApm() {
        ReflectionHelpers.setStaticField(ApmManager.class, "instance", null);
    }
}
