/*
 * Exercises MessageDialog and the loading dialogs of ErrorDialogUtil inside a Robolectric
 * activity. The tests check which button closes a message dialog and what its listener records,
 * which views a one-button or untitled dialog hides, and how ErrorDialogUtil's loading dialog
 * behaves. That dialog is keyed by activity: it can be queried and dismissed, and it is not shown
 * for a finished activity.
 */
package com.oblatia.framework.ui.widgets.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.oblatia.framework.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The app's message and "please wait" dialogs. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Returns a listener that appends ok or cancel to the given list, so a test can check both the
     * order and the count of answers.
     */
    private static MessageDialog.MessageDialogListener recorder(List<String> answers) {
        return new MessageDialog.MessageDialogListener() {
            @Override
            public void onOk() {
                answers.add("ok");
            }

            @Override
            public void onCancle() {
                answers.add("cancel");
            }
        };
    }

    @Test
    public void theChosenButtonClosesTheDialogAndIsToldOnce_backCountsAsCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> answers = new ArrayList<>();
        MessageDialog dialog = new MessageDialog(activity, "title", "content");
        dialog.setListener(recorder(answers));
        dialog.showDialog();
        // Clicking ok is expected to dismiss the dialog and report ok exactly once.
        dialog.findViewById(R.id.message_dialog_ok).performClick();
        assertFalse(dialog.isShowing());

        // The same dialog is reopened and back is pressed. The looper is idled so that a posted
        // cancel has been delivered before the list is compared.
        dialog.showDialog();
        dialog.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("ok", "cancel"), answers);
    }

    @Test
    public void aOneButtonDialogHidesCancel_anEmptyTitleIsHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null title is expected to hide the title view.
        MessageDialog dialog = new MessageDialog(activity, null, "content");
        dialog.showOneButton();
        assertEquals(View.GONE, dialog.findViewById(R.id.message_dialog_cancel).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.message_dialog_title).getVisibility());
    }

    @Test
    public void oneLoadingDialogPerScreen_dismissClosesIt_finishedScreensGetNone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two calls through different entry points on the same activity. A single dismissDialog is
        // enough to make isShowing false, so the second call left no extra dialog behind.
        ErrorDialogUtil.showLoading(activity, "first", null);
        ErrorDialogUtil.showLoadingDialog(activity, "second", null);
        assertTrue(ErrorDialogUtil.isShowing(activity));
        ErrorDialogUtil.dismissDialog(activity);
        assertFalse(ErrorDialogUtil.isShowing(activity));

        // After finish, show must not open a dialog on the finishing activity.
        activity.finish();
        ErrorDialogUtil.show(activity, "late", null);
        assertFalse(ErrorDialogUtil.isShowing(activity));
    }
}
