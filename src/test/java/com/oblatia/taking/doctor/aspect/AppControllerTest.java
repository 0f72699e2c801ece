/*
 * The test resets the in-memory door-requested flags of AppController and
 * UserPrivacyPolicyController, so the start behaves as in a new process. It saves a door without a
 * status, which DoorHelper reads as the default true. Resuming any Activity should then make
 * AppController post that door again as a CompleteRequest with status false, which DoorHelper
 * reads back as false. After that, the privacy controller is expected to mark the door as
 * requested. The test collects events and waits for the flag by polling, because both may arrive
 * off the test thread.
 */
package com.oblatia.taking.doctor.aspect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.app.common.door.DoorConfigStore;
import com.oblatia.app.common.event.CompleteRequest;
import com.oblatia.taking.doctor.privancy.UserPrivacyPolicyController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The start (ApplicationInit's resume callback) has AppController apply the doors saved on the
 * device again when a screen first resumes; then the privacy check may go on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {
    /**
     * A blocking queue lets the subscriber add from any thread while the test waits up to five
     * seconds for each event.
     */
    private final BlockingQueue<CompleteRequest> applied = new LinkedBlockingQueue<>();

    @Subscribe
    public void onDoor(CompleteRequest event) {
        applied.add(event);
    }

    @Test
    public void theFirstResumedScreenAppliesTheSavedDoorsAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as in a new process: no door asked for yet (both keep this in memory only)
        Field requested = AppController.class.getDeclaredField("doorRequested");
        requested.setAccessible(true);
        // The field is private, so reflection sets it on the singleton instance.
        requested.setBoolean(AppController.getInstance(), false);
        UserPrivacyPolicyController.getInstance().setDoorRequested(false);
        // a door as the app saved it, without a status
        DoorConfigStore.save("union_login", "{\"type\":\"union_login\"}", app);
        // With no status saved, the lookup falls back to the given default true; the assertion
        // after the resume expects false.
        assertTrue(DoorHelper.getBoolean(app, "union_login", true));

        EventBus.getDefault().register(this);
        // A plain Activity is enough, because the start reacts to the first resumed screen.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        try {
            CompleteRequest event = applied.poll(5, TimeUnit.SECONDS);
            // Events for other door types may be applied too; they are skipped, each wait lasts up
            // to five seconds, and the result is null if union_login never comes.
            while (event != null && !"union_login".equals(event.getType())) {
                event = applied.poll(5, TimeUnit.SECONDS);
            }
            assertNotNull(event);
            assertFalse(event.isStatus());
            assertFalse(DoorHelper.getBoolean(app, "union_login", true));
            // Waits about two seconds at most (100 × 20 ms) for the privacy controller to mark the
            // door requested.
            for (int i = 0; i < 100 && !UserPrivacyPolicyController.getInstance().isDoorRequested(); i++) {
                Thread.sleep(20);
            }
            assertTrue(UserPrivacyPolicyController.getInstance().isDoorRequested());
        } finally {
            EventBus.getDefault().unregister(this);
            // The subscriber is unregistered and the screen is destroyed, so neither is left
            // registered for later tests in the process.
            screen.pause().stop().destroy();
        }
    }
}
