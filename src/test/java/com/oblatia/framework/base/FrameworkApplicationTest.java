package com.oblatia.framework.base;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.tracker.PageTracker;
import com.oblatia.usopp.data.TimerData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** FrameworkApplication as the app's base: its start holds the application, tracks the activities and times the first pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkApplicationTest.App.class)
public class FrameworkApplicationTest {
    public static class App extends FrameworkApplication {
        @Override
        protected Intent getLaunchIntent() {
            return null;
        }
    }

    @Test
    public void startHoldsTheApplicationAndTracksActivities() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, FrameworkApplication.getApplication());
        assertSame(app, AppContextHolder.getApplication());

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertSame(controller.get(), ActivityStackManager.getInstance().getActivityStack().getTopActivity());
        // the start times the first pages up to their resume
        boolean timed = false;
        for (TimerData timer : PageTracker.getTimerDataList(true)) {
            timed |= Activity.class.getName().equals(timer.getMethod());
        }
        assertTrue(timed);
        controller.pause().stop().destroy();
    }
}
