package com.oblatia.framework.statistics;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The GA server follows the environment chosen in the debug environment switch. */
@RunWith(RobolectricTestRunner.class)
public class GaConstantTest {
    @Test
    public void hostFollowsTheEnvironment() {
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        ConfigManager manager = ConfigManager.getInstance(context);
        try {
            manager.switchEnvironment(context, ConfigManager.Environment.TEST);
            assertEquals("https://test-ga.app.example", GaConstant.getHost(context, false));
            assertEquals("https://test-ga-tcp.app.example", GaConstant.getHost(context, true));
            manager.switchEnvironment(context, ConfigManager.Environment.PRODUCT);
            assertEquals("https://ga.app.example", GaConstant.getHost(context, false));
        } finally {
            manager.switchEnvironment(context, ConfigManager.Environment.PRODUCT);
        }
    }
}
