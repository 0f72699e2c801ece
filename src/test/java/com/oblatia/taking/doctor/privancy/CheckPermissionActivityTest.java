/*
 * Opens the privacy settings route through the router and checks that it starts
 * CheckPermissionActivity. With only the camera permission granted, it builds that activity and
 * checks that each row's text matches its permission's state. It then taps the storage row and
 * expects an intent that opens the details settings for this app.
 */
package com.oblatia.taking.doctor.privancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.taking.doctor.EarlierTests;
import com.oblatia.taking.doctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The privacy settings route shows which permissions are granted; a row opens the app's settings. */
@RunWith(RobolectricTestRunner.class)
public class CheckPermissionActivityTest {

    @Test
    public void showsEachPermissionsStateAndOpensTheAppSettings() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        EarlierTests.attachOwnPageToRouter();
        assertTrue(DilutionRouter.getInstance().open("oblatia:///my/privacy/setting"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The route must resolve to this activity; the same intent is then used to build it.
        assertEquals(CheckPermissionActivity.class.getName(), intent.getComponent().getClassName());

        // Granted before setup, so the activity sees the permission when it creates its rows;
        // storage is not granted, so its row shows the other text.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<CheckPermissionActivity> controller = Robolectric.buildActivity(CheckPermissionActivity.class, intent).setup();
        CheckPermissionActivity activity = controller.get();
        assertEquals(app.getString(R.string.permission_open), ((TextView) activity.findViewById(R.id.toogle_camera)).getText().toString());
        assertEquals(app.getString(R.string.permission_goto_setting), ((TextView) activity.findViewById(R.id.toogle_storage)).getText().toString());

        // Tapping the storage row starts the settings screen from the activity, so the start is
        // read from the activity's shadow.
        activity.findViewById(R.id.rela_storage).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data is the package URI of the form "package:<name>" that the application details
        // settings action expects.
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());
    }
}
