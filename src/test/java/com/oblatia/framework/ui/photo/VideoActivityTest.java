/*
 * Drives the video screen from outside: open starts it through its static entry with a listener,
 * and each test then works the source menu dialog the screen shows. The listener writes every
 * callback into events as text: the video's URI, "none" for an empty list, or "cancel". One string
 * comparison then checks the whole sequence of callbacks. setUp grants the camera before each
 * test, and the second test takes that grant back.
 */
package com.oblatia.framework.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.permission.PermissionManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Recording a video for an H5 page: the source menu, the camera, and the video handed back. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    /**
     * One entry per listener callback; JUnit makes a new test object for each test, so the list
     * starts empty every time.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the given text
     * exactly. It returns null if none matches, so a missing menu entry fails the calling test
     * with a NullPointerException at its performClick.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private VideoActivity open() {
        VideoActivity.enterActivity(new VideoSelectListener() {
            @Override
            public void onSelect(List<PhotoItem> items) {
                events.add(items.isEmpty() ? "none" : String.valueOf(items.get(0).getUri()));
            }

            @Override
            public void onCancle() {
                events.add("cancel");
            }
        });
        // enterActivity starts the screen through the application, so the intent comes from the
        // application's record of started activities; setup then runs the activity through create,
        // start and resume.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
    }

    @Test
    public void theRecordedVideoReachesTheListener() {
        VideoActivity activity = open();
        Dialog menu = ShadowDialog.getLatestDialog();
        findText(menu.getWindow().getDecorView(), "拍摄视频").performClick();
        // Runs the work the click posted to the main looper before the started capture request is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());

        Uri video = Uri.parse("content://media/external/video/media/7");
        // Hands back a RESULT_OK answer carrying the content URI, as a camera app would; the
        // listener should then get exactly one item with that URI.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(video));

        assertEquals("[" + video + "]", events.toString());
    }

    @Test
    public void anInterruptedCameraRequestReportsACancel() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        VideoActivity activity = open();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍摄视频").performClick();
        // Robolectric records the permission request as an activity started for result, which lets
        // the test check the permission manager's request code.
        assertEquals(PermissionManager.REQUEST_CODE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // Empty permission and result arrays are what Android delivers for an interrupted request;
        // the screen must report a cancel and finish.
        activity.onRequestPermissionsResult(PermissionManager.REQUEST_CODE, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[cancel]", events.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingTheMenuReportsACancel() {
        open();
        // cancel, unlike dismiss, runs the dialog's cancel listener, as a back press on the menu
        // does.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[cancel]", events.toString());
    }
}
