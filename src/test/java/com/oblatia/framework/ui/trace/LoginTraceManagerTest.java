/*
 * Checks that LoginTraceManager.trace writes a "/dologin" GA record only while the saved config
 * list has no disableLoginTrace entry. Each record carries the given text as its extra and a stack
 * trace naming LoginTraceManager. The config is written straight into the shared preferences
 * ConfigListService reads and cleared between the two calls, so "off" must be dropped and "on"
 * stored.
 */
package com.oblatia.framework.ui.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.statistics.batch.db.GaBean;
import com.oblatia.framework.statistics.batch.db.GaDbHelper;
import com.oblatia.framework.ui.configlist.ConfigListService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login trace (as the to-login prompt fires it) becomes the GA event "/dologin", unless the config turns it off. */
@RunWith(RobolectricTestRunner.class)
public class LoginTraceManagerTest {

    private List<String> tracedExtras(Context context) {
        List<String> extras = new ArrayList<>();
        // Reads every stored GA record and keeps the extras of those on the "/dologin" path,
        // checking each one's trace on the way.
        for (GaBean bean : GaDbHelper.getInstance(context).loadAll(false)) {
            if ("/dologin".equals(bean.path)) {
                extras.add(String.valueOf(bean.attributes.get("extra")));
                assertTrue(String.valueOf(bean.attributes.get("trace")).contains("LoginTraceManager"));
            }
        }
        return extras;
    }

    @Test
    public void aTraceIsPostedWithItsStackUnlessTheConfigDisablesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        // ConfigListService keeps its manager, and with it the store of an earlier test's application.
        Field manager = ConfigListService.class.getDeclaredField("manager");
        manager.setAccessible(true);
        // Setting the static field to null makes the service build a new manager against this
        // test's preferences.
        manager.set(null, null);
        // The saved config carries a disableLoginTrace entry with an empty list, which the test
        // expects to turn tracing off.
        context.getSharedPreferences("config_new_list", Context.MODE_PRIVATE).edit().putString("config_new_list_data",
                "{\"data\":{\"version\":\"1\",\"confList\":{\"disableLoginTrace\":{\"list\":{}}}}}").commit();
        LoginTraceManager.getInstance().trace("off");
        // commit writes synchronously, so the entry is gone before the second trace runs.
        context.getSharedPreferences("config_new_list", Context.MODE_PRIVATE).edit().clear().commit();
        LoginTraceManager.getInstance().trace("on");

        // Records may be written after trace returns, so the test polls every 50 ms for up to 100
        // rounds.
        for (int i = 0; i < 100 && tracedExtras(context).isEmpty(); i++) {
            Thread.sleep(50);
        }
        List<String> expected = new ArrayList<>();
        expected.add("on");
        // Only "on" is expected, so the "off" trace must not have been stored at all.
        assertEquals(expected, tracedExtras(context));
    }
}
