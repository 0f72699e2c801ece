/*
 * Tests the ActivityStackManager singleton as FrameworkApplication sets it up, taking a real
 * Robolectric activity through its lifecycle. Around each test the class subscribes itself to the
 * default EventBus and records background and foreground events in order, while a registered
 * lifecycle callback records each created activity. init is called twice, then exactly one
 * creation callback is expected, which shows a repeated init does not register the callbacks
 * twice. The activity is then stopped, restarted and destroyed, and the stack, top record, app
 * status and foreground tracker are checked at each step.
 */
package com.oblatia.framework.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.event.AppBackgroundEvent;
import com.oblatia.framework.event.AppForegroundEvent;
import com.oblatia.taking.doctor.EarlierTests;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The app's activity bookkeeping as FrameworkApplication starts it: stack, callbacks, foreground state. */
@RunWith(RobolectricTestRunner.class)
public class ActivityStackManagerTest {
    /**
     * Filled by the two subscriber methods. Assertions read only the newest entry, so events from
     * earlier steps do not matter.
     */
    private final List<Object> events = new ArrayList<>();
    private final List<String> created = new ArrayList<>();

    @Subscribe
    public void onBackground(AppBackgroundEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onForeground(AppForegroundEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        EarlierTests.endTheirActivities();
        // Registering after endTheirActivities means no events that call triggers are recorded.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // EventBus.getDefault() is shared by the whole process, so a subscriber left registered
        // would keep receiving events during later tests.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void tracksActivitiesAndPostsBackgroundAndForeground() {
        ActivityStackManager manager = ActivityStackManager.getInstance();
        manager.registerCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { created.add(a.getClass().getSimpleName()); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        // The second init must have no extra effect. With one activity created below, exactly one
        // onActivityCreated is expected; callbacks registered twice would record two.
        manager.init(RuntimeEnvironment.getApplication());
        manager.init(RuntimeEnvironment.getApplication());

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        assertEquals(1, created.size());
        assertSame(activity, manager.getActivityStack().getTopActivity());
        assertSame(activity, manager.getTopRecord().getActivity());
        assertFalse(manager.getAppStatus().isInBackground());

        // Pausing and stopping the only activity must switch the status to background and post
        // AppBackgroundEvent as the newest event.
        controller.pause().stop();
        assertTrue(manager.getAppStatus().isInBackground());
        assertTrue(events.get(events.size() - 1) instanceof AppBackgroundEvent);

        controller.start().resume();
        assertTrue(manager.getForegroundTracker().isForeground());
        assertTrue(events.get(events.size() - 1) instanceof AppForegroundEvent);

        controller.pause().stop().destroy();
        // After destroy the top activity must differ from this one. The test does not require it
        // to be null.
        assertNotSame(activity, manager.getTopActivity());
    }
}
