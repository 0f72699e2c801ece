/*
 * Builds a BaseActivity subclass through Robolectric's create, start and resume setup. It checks
 * that the view set in onCreate is attached and that onBackPressed ends in the activity finishing.
 */
package com.oblatia.sdk.wrapper.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The plugin host: the default plugin hands content views, back press and finish to the framework. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class PageActivity extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView text = new TextView(this);
            // A fixed platform id lets findViewById find the view after setup.
            text.setId(android.R.id.text1);
            setContentView(text);
        }
    }

    @Test
    public void contentViewBackPressAndFinishReachTheFramework() {
        ActivityController<PageActivity> controller = Robolectric.buildActivity(PageActivity.class).setup();
        PageActivity activity = controller.get();
        assertNotNull(activity.findViewById(android.R.id.text1));
        assertFalse(activity.isFinishing());

        // Called directly; isFinishing turns true once the finish has reached the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
