/*
 * Checks ConfigHelper.ConfigReader against a config list written straight into the config_new_list
 * shared preferences, with no network involved. ConfigListService's static manager is cleared
 * first so that the reader works on this test's store. The four isValid calls then cover four
 * cases: an entry with no validity block, one whose window ended long ago, one whose window is
 * still open, and a key that is not there.
 */
package com.oblatia.framework.ui.configlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.oblatia.framework.context.AppContextHolder;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's switches come from the stored config list; a switch counts only inside its validity window. */
@RunWith(RobolectricTestRunner.class)
public class ConfigHelperTest {

    @Test
    public void switchesAreValidOnlyInsideTheirWindow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        // ConfigListService keeps its manager, and with it the store of an earlier test's application.
        Field manager = ConfigListService.class.getDeclaredField("manager");
        manager.setAccessible(true);
        // The receiver is null because the field is static.
        manager.set(null, null);
        // commit writes synchronously, so the list is stored before the reader runs.
        context.getSharedPreferences("config_new_list", Context.MODE_PRIVATE).edit().putString("config_new_list_data",
                "{\"data\":{\"version\":\"3\",\"confList\":{"
                        + "\"open\":{\"list\":{\"n\":2}},"
                        + "\"past\":{\"validity\":{\"start_time\":\"2000-01-01 00:00:00\",\"end_time\":\"2000-01-02 00:00:00\"}},"
                        + "\"now\":{\"validity\":{\"start_time\":\"2000-01-01 00:00:00\",\"end_time\":\"2999-01-01 00:00:00\"}}}}}").commit();

        assertTrue(ConfigHelper.ConfigReader.isValid(context, "open"));
        assertTrue(ConfigHelper.ConfigReader.isValid(context, "now"));
        // past is present in the list, but its window closed long ago, so it does not count.
        assertFalse(ConfigHelper.ConfigReader.isValid(context, "past"));
        assertFalse(ConfigHelper.ConfigReader.isValid(context, "absent"));
        // n is read from open's list object; 0 is the default the reader falls back on for a miss.
        assertEquals(2, ConfigHelper.ConfigReader.getConfigValue(context, "open", "n", 0));
    }
}
