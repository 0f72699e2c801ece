/*
 * Initialises the app context, activity stack, React manager and router from its configuration,
 * then opens the "/reactnative" URI and catches the intent Robolectric records. It builds
 * ReactActivity from that intent and checks the module name and that a fragment fills the React
 * container. The @After closes the page, so its EventBus registration ends with the test.
 */
package com.quavolix.android.react.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.taking.doctor.EarlierTests;
import com.quavolix.android.react.ReactManager;

import org.junit.After;
import org.junit.Test;
import java.util.Collections;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The RN page as the router opens it: "/reactnative" starts ReactActivity, which shows its React fragment. */
@RunWith(RobolectricTestRunner.class)
public class ReactActivityTest {
    /**
     * Stays null until the test builds the page; closePage skips it in that case.
     */
    private ActivityController<ReactActivity> page;

    /** The page listens on the app-wide EventBus until destroyed: leave it open for no later test. */
    @After
    public void closePage() {
        if (page != null) {
            // Runs the rest of the lifecycle down to destroy.
            page.pause().stop().destroy();
        }
    }

    @Test
    public void reactRouteOpensThePage() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        ActivityStackManager.getInstance().init(RuntimeEnvironment.getApplication());
        ReactManager.init(RuntimeEnvironment.getApplication());
        // Loads the routes from uiInterpreter.conf.
        DilutionRouter.init(RuntimeEnvironment.getApplication(), Collections.singletonList("uiInterpreter.conf"), false, null);
        EarlierTests.attachOwnPageToRouter();
        assertTrue(DilutionRouter.getInstance().open("oblatia:///reactnative?moduleName=Clinic&title=Doctors"));
        // Robolectric records the activity the router starts, so the intent can be read here.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReactActivity.class.getName(), intent.getComponent().getClassName());

        // setup() takes the activity through create, start and resume using the router's intent.
        page = Robolectric.buildActivity(ReactActivity.class, intent).setup();
        ReactActivity activity = page.get();
        // Runs work posted during setup, so the fragment is in place before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Clinic", activity.getModule());
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(com.quavolix.android.react.R.id.react_container));
    }
}
