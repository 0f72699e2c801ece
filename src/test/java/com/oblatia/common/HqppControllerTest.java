/*
 * Writes a style template into the config store and has the top and bottom configs fetch it. Each
 * test then registers a top-bar callback at a tab level and records whether it gets apply or
 * reset. HqppController and its configs are single instances shared across tests, so each test
 * sets its own template before registering.
 */
package com.oblatia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;

import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.ui.config.ConfigCenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bar styling: the style template of the app settings switches the top and bottom bars. */
@RunWith(RobolectricTestRunner.class)
public class HqppControllerTest {

    /**
     * Puts the template JSON under the app-settings key, then fetches both configs so they read
     * this template; the fetches come after the put.
     */
    private void styleTemplate(String json) throws Exception {
        // as the application does when it starts
        FrameworkApplication.setApplication(RuntimeEnvironment.getApplication());
        ConfigCenter.Companion.getInstance().getStoreForTest(RuntimeEnvironment.getApplication())
                .putEntry("quavolix_app_setting", "style_template", new JSONObject(json));
        HqppController.INSTANCE.getTopConfig().fetch();
        HqppController.INSTANCE.getBottomConfig().fetch();
    }

    private List<String> registerTop(int level) {
        final List<String> calls = new ArrayList<>();
        // Each call is recorded as text so the test can compare the whole sequence, for example
        // [apply u.png].
        HqppController.INSTANCE.registerTopUi(new ConfigCallback<HqppTopConfig>() {
            @Override
            public void apply(HqppTopConfig config) {
                calls.add("apply " + config.getUnsignedIconUrl());
            }

            @Override
            public void reset() {
                calls.add("reset");
            }
        }, level, null, true);
        // Runs the work the registration posted to the main looper, so the callback's calls are in
        // the list before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return calls;
    }

    @Test
    public void theStyleTemplateStylesTheListedTabsOnly() throws Exception {
        styleTemplate("{\"top_switch\":true,\"top_page_switch\":[1],\"top_sign_pic\":\"u.png\","
                + "\"top_text_color\":\"#11223344\",\"bottom_switch\":true,\"bottom_text_color\":\"abc\"}");

        // Registering at level 0 applies the template with its sign picture; level 1 gets a reset.
        assertEquals("[apply u.png]", registerTop(0).toString());
        assertEquals("[reset]", registerTop(1).toString());
        HqppTopConfig top = HqppController.INSTANCE.getTopConfig();
        // "#RRGGBBAA" moves its alpha to the front; a colour of another length is dropped
        assertEquals(Integer.valueOf(Color.parseColor("#44112233")), top.getNavTextColor());
        // "abc" has three hex digits, neither six nor eight, so the text colour is null while the
        // bottom bar still counts as active.
        assertNull(HqppController.INSTANCE.getBottomConfig().getTextColor());
        assertTrue(HqppController.INSTANCE.isBottomHqppActive());
    }

    @Test
    public void aTemplateSwitchedOffLeavesTheBarsPlain() throws Exception {
        styleTemplate("{\"top_switch\":false,\"top_page_switch\":[1]}");

        // With top_switch false, level 0, which the template otherwise styles, gets a reset.
        assertEquals("[reset]", registerTop(0).toString());
        // With the switch off, the top bar reports inactive for level -1.
        assertFalse(HqppController.INSTANCE.isTopHqppActive(-1));
        assertFalse(HqppController.INSTANCE.isBottomHqppActive());
    }
}
