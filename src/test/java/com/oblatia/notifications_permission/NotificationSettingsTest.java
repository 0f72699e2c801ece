/*
 * Checks two things: that two helper entry points report the system's notification switch, and
 * which settings page each phone maker gets. Robolectric shadows set the switch and decide which
 * intents resolve. Each test sets the static Build.MANUFACTURER to pick a maker branch, and
 * tearDown puts the real value back. With activity checking on, a start succeeds only for an
 * intent registered through resolvable, so the test's registrations decide which branch of the
 * opener can succeed.
 */
package com.oblatia.notifications_permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The notification switch, and the settings page each phone maker's system opens for it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {
    /**
     * Read when each test instance is built, before any test changes it; Build.MANUFACTURER is
     * static and outlives the test in the sandbox, so this copy is what tearDown restores.
     */
    private final String manufacturer = Build.MANUFACTURER;

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
    }

    @Test
    public void switchFollowsTheSystemsNotificationSetting() {
        Application app = RuntimeEnvironment.getApplication();
        // The switch is set through the NotificationManager shadow, so both helpers must read it
        // from the system service and not from a cached value.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertFalse(NotificationsPermission.isEnabled(app));
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
        // A different helper is checked after the switch flips on, so the two entry points must
        // agree on the same system state.
        assertTrue(NotificationPermissionHelper.getNotificationEnable(app));
    }

    @Test
    public void oppoWithoutItsColorOsPageFallsBackToTheSystemsNotificationPage() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "OPPO");
        // With activity checking on, starting an intent that no ResolveInfo matches throws instead
        // of being recorded, so only the intents registered below can be started.
        shadowOf(app).checkActivities(true);
        // Only the generic app-notification page is registered; the OPPO-specific page has nothing
        // to resolve to, so the opener must fall back to this page.
        resolvable(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS));

        NotificationsPermission.openSettings(app, "Doctor");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.getAction());
        assertEquals(app.getPackageName(), started.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void xiaomiOpensTheAppsDetailsAndTheSettingsScreenIsTheLastResort() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        shadowOf(app).checkActivities(true);
        // Only the app details page, addressed by a "package:" URI with this app's package name,
        // is made resolvable for the Xiaomi branch.
        resolvable(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + app.getPackageName())));
        NotificationPermissionHelper.openNotificationSettings(app, "Doctor");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:" + app.getPackageName(), started.getDataString());

        // Switching to a maker that matches no branch and registering only ACTION_SETTINGS checks
        // the last-resort page; the details intent registered above stays resolvable, yet the next
        // started intent must still be ACTION_SETTINGS.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "other");
        resolvable(new Intent(Settings.ACTION_SETTINGS));
        NotificationPermissionHelper.openNotificationSettings(app, "Doctor");
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    /**
     * Registers a ResolveInfo for exactly this intent with the shadow package manager, which makes
     * it resolvable under activity checking. The activity name is set to the intent's action only
     * so the ActivityInfo has a non-null name.
     */
    private static void resolvable(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = intent.getAction();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }
}
