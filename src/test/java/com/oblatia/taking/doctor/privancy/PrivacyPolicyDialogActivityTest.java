/*
 * Covers the two ways the privacy dialog activity is used. On first start, with consent not yet
 * given, the controller starts the dialog; accepting calls the caller's callback once and closes
 * the dialog. When the dialog is opened directly for an updated policy, it shows the update title,
 * and refusing closes the dialog and starts the main activity.
 */
package com.oblatia.taking.doctor.privancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.taking.doctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The first-start privacy consent: the policy is shown until it is accepted; refusing an update restarts the app. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyDialogActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void thePolicyShowsUntilAcceptedAndTheCallerHearsOfIt() {
        AppContextHolder.init(app);
        UserPrivacyPolicyController controller = UserPrivacyPolicyController.getInstance();
        // Consent is cleared first so that showPrivacyDialog has to start the dialog; the test
        // then expects that start to be the next one recorded.
        controller.setAcceptedFirstStart(false);
        final List<Object> results = new ArrayList<>();
        // The callback only records that it was called, so the count below shows how many times
        // accept reaches the caller.
        controller.showPrivacyDialog(new ResultCallback() {
            @Override
            public void onResult(Object result) {
                results.add("accepted");
            }
        });
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyPolicyDialogActivity.class.getName(), intent.getComponent().getClassName());

        PrivacyPolicyDialogActivity activity = Robolectric.buildActivity(PrivacyPolicyDialogActivity.class, intent).setup().get();
        // The title is compared with a literal text rather than a string resource, so it fails if
        // that text in the layout or code changes.
        assertEquals("感谢您信任并使用晨星健康医生端", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // Only checks that the content mentions the policy by its title in book-title marks, not
        // the full wording.
        assertTrue(((TextView) activity.findViewById(R.id.tv_content)).getText().toString().contains("《隐私政策》"));

        activity.findViewById(R.id.tv_accept).performClick();
        // Exactly one result: one tap reaches the callback once.
        assertEquals(1, results.size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusingAnUpdatedPolicyRestartsTheApp() {
        AppContextHolder.init(app);
        // The update case builds the intent directly, passing the new policy text as HTML in
        // protocol_content and the update launch type, so the controller takes no part.
        Intent intent = new Intent(app, PrivacyPolicyDialogActivity.class);
        intent.putExtra("protocol_content", "Updated <a href=\"https://example.org/p\">policy</a>");
        intent.putExtra("launch_type", PrivacyPolicyDialogActivity.LAUNCH_TYPE_UPDATE);
        PrivacyPolicyDialogActivity activity = Robolectric.buildActivity(PrivacyPolicyDialogActivity.class, intent).setup().get();
        // The update launch type switches the title to the update title resource.
        assertEquals(app.getString(R.string.user_privacy_policy_updatetitle), ((TextView) activity.findViewById(R.id.title)).getText().toString());

        activity.findViewById(R.id.tv_no_accept).performClick();
        assertTrue(activity.isFinishing());
        // Refusing must both finish the dialog and start the main activity.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals("com.oblatia.taking.doctor.MainActivity", restart.getComponent().getClassName());
    }
}
