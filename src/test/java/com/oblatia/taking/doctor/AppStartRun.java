package com.oblatia.taking.doctor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app in its host (README "Running the app"): Robolectric creates the Application from the
 * manifest (MyApp) and launches the launcher activity, as a tap on the app's icon does; it prints
 * each screen that opens with the texts it shows. Not part of the suite (MainActivityTest tests the
 * launch): run it with mvn -B test -Dtest=AppStartRun
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartRun {

    @Test
    public void startTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        assertTrue(app instanceof MyApp);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        Activity screen = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        show(screen);
        Intent next = shadowOf(app).getNextStartedActivity();
        for (int i = 0; next != null && next.getComponent() != null && i < 3; i++) {
            Class<? extends Activity> page = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(page, next).setup().get();
            show(screen);
            next = shadowOf(app).getNextStartedActivity();
        }
    }

    private static void show(Activity screen) {
        System.out.println("Screen: " + screen.getClass().getName() + (screen.isFinishing() ? " (finishing)" : ""));
        texts(screen.getWindow().getDecorView());
    }

    private static void texts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
