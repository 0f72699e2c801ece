/*
 * The intent the push relay page is opened with is built by its own getNotifyIntent from a
 * MessagePushModel. The page is then run through setup, and the test checks that it finished and
 * that the routed screen was started.
 */
package com.oblatia.taking.doctor.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.taking.doctor.message.model.MessagePushModel;
import com.oblatia.taking.doctor.privancy.CheckPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tapped push opens the message's uri through the router and the relay page closes. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTranslucentActivityTest {

    @Test
    public void opensTheMessageUriAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // The uri is the same route that opens CheckPermissionActivity from a link in
        // MainActivityTest.
        String json = "{\"uri\":\"oblatia:///my/privacy/setting\",\"type\":5}";
        Intent intent = NotificationTranslucentActivity.getNotifyIntent(app, new MessagePushModel(json, "e30="));

        NotificationTranslucentActivity activity = Robolectric.buildActivity(NotificationTranslucentActivity.class, intent).setup().get();

        // The page finishes during setup itself, so no further lifecycle steps are needed before
        // checking.
        assertTrue(activity.isFinishing());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CheckPermissionActivity.class.getName(), opened.getComponent().getClassName());
    }
}
