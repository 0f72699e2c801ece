package com.oblatia.framework.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The environment switch of the debug dialog: production by default, the choice is kept. */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
    @Test
    public void switchedEnvironmentIsUsedAndSaved() throws Exception {
        // the singleton may hold the Application of an earlier test: start from this test's one
        java.lang.reflect.Field instance = ConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        ConfigManager manager = ConfigManager.getInstance(context);
        assertTrue(manager.isProduction());

        manager.switchEnvironment(context, ConfigManager.Environment.TEST);
        assertTrue(manager.isTestEnv());
        assertFalse(manager.isOnline());
        assertEquals("TEST", context.getSharedPreferences("framework_config", Context.MODE_PRIVATE).getString("environment", null));
        manager.switchEnvironment(context, ConfigManager.Environment.PRODUCT);
    }
}
