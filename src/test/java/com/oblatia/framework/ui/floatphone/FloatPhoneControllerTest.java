/*
 * Exercises FloatPhoneController's overlay window and its overlay-permission check under
 * Robolectric. setUp initialises the context holder, SoLoader in test mode and ImageLoader, then
 * resets the controller's static instance by reflection. The first test toggles ShadowSettings'
 * overlay flag to show three things: no window is added without the permission, one is added with
 * it, and pressing the answer button calls the listener and removes the window. The other two
 * tests check how checkFloatPermission answers, depending on the flag and on the kind of activity
 * that is open.
 */
package com.oblatia.framework.ui.floatphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.ui.R;
import com.oblatia.sdk.common.image.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The floating call window shows over other apps, stays until a button is pressed, then goes away.
 * (The ring itself can't be heard here: Robolectric's MediaPlayer can't read a raw resource's descriptor on Java 17.) */
@RunWith(RobolectricTestRunner.class)
public class FloatPhoneControllerTest {
    /**
     * Robolectric's application for the current test, set in setUp.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // Set before ImageLoader.init, which follows, so the image stack starts with SoLoader
        // already in test mode.
        SoLoader.setInTestMode();
        ImageLoader.init(app, false);
        // The controller is a singleton keeping its window and view: start each test from a new one.
        Field instance = FloatPhoneController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Views currently added through the window manager, as recorded by Robolectric's shadow; an
     * empty list means no floating window is on screen.
     */
    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    @Test
    public void theCallWindowShowsUntilAnswered_withoutOverlayPermissionNothingShows() {
        FloatPhoneParams params = new FloatPhoneParams();
        params.title = "Dr. Lin";
        params.content = "video consultation";
        List<String> clicks = new ArrayList<>();
        // Records only answer presses, so the count below shows that one press gives exactly one
        // call.
        FloatPhoneView.ClickListener listener = new FloatPhoneView.ClickListener() {
            @Override
            public void onAnswerClick(View view) {
                clicks.add("answer");
            }
        };

        // With overlays refused, showFloatView adds no view at all.
        ShadowSettings.setCanDrawOverlays(false);
        FloatPhoneController.getInstance().showFloatView(app, params, listener);
        assertTrue(windows().isEmpty());

        ShadowSettings.setCanDrawOverlays(true);
        // The same controller is asked again, now with the permission granted.
        FloatPhoneController.getInstance().showFloatView(app, params, listener);
        assertEquals(1, windows().size());
        View window = windows().get(0);
        assertEquals("Dr. Lin", ((TextView) window.findViewById(R.id.tvFloatTitle)).getText().toString());

        // ivYes is the answer button: one press both reaches onAnswerClick and takes the window
        // away.
        window.findViewById(R.id.ivYes).performClick();
        assertEquals(1, clicks.size());
        assertTrue(windows().isEmpty());
    }

    /** A page of the app (VelmefenActivity's base). */
    public static class Page extends VelmefenActivity {
    }

    @Test
    public void withoutOverlayPermissionThePageGoesToSettings_andTheAnswerComesOnReturn() {
        // The stack manager is registered with the application so it follows Page's lifecycle;
        // camera and microphone are granted up front, which leaves the overlay flag as the only
        // thing refused.
        ActivityStackManager.getInstance().init(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<Page> page = Robolectric.buildActivity(Page.class).setup();
        List<Object> answers = new ArrayList<>();

        // No answer comes yet; instead, the overlay settings screen is the next activity started.
        FloatPhoneController.getInstance().checkFloatPermission(app, answers::add);
        assertTrue(answers.isEmpty());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        // Pausing and resuming the page plays the return from settings; with the flag now true,
        // the pending callback receives true.
        page.pause().resume();
        assertEquals(Collections.singletonList(true), answers);
        // With everything granted the answer comes at once.
        FloatPhoneController.getInstance().checkFloatPermission(app, answers::add);
        assertEquals(2, answers.size());
        // The stack manager is process-wide: leave no page open for the next test.
        page.pause().stop().destroy();
    }

    @Test
    public void withAnotherKindOfPageOnTopTheCheckStillAnswers() {
        // With a plain Activity rather than a Page open, the check answers false at once instead
        // of opening settings.
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        List<Object> answers = new ArrayList<>();

        FloatPhoneController.getInstance().checkFloatPermission(app, answers::add);
        assertEquals(Collections.singletonList(false), answers);
        page.pause().stop().destroy();
    }
}
