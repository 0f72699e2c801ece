package com.quavolix.android.react.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.oblatia.framework.context.AppContextHolder;
import com.quavolix.android.react.ReactContexts;
import com.quavolix.android.react.ReactManager;
import com.quavolix.android.react.config.ReactConfig;
import com.quavolix.android.react.packages.CoreReactPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/** The RN runtime: ReactManager.init from the start, then the bundle loader's instance with the app's packages registered. */
@RunWith(RobolectricTestRunner.class)
public class ReactLoadUtilsTest {

    @Test
    public void startInitThenInstanceWithTheAppsModulesAndViews() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        ReactManager.init(AppContextHolder.getApplication());
        assertSame(RuntimeEnvironment.getApplication(), ReactManager.getInstance().getApplication());

        ReactApplicationContext context = ReactContexts.application();
        ReactConfig config = new ReactConfig();
        config.fileName = RuntimeEnvironment.getApplication().getCacheDir() + "/quavolix_react/index.bundle";
        ReactInstanceManager instance = ReactLoadUtils.getInstance().createReactInstanceManager(config);
        assertFalse(instance.hasStartedCreatingInitialContext());

        Set<String> views = new HashSet<>();
        for (ViewManager manager : instance.getOrCreateViewManagers(context)) {
            views.add(manager.getName());
        }
        assertTrue(views.toString(), views.containsAll(java.util.Arrays.asList(
                "AMYPullRefresher", "AMYStripRefresher", "AMYRNVideoView", "IMYRNLivePlayer")));
        Set<String> modules = new HashSet<>();
        for (NativeModule module : new CoreReactPackage().createNativeModules(context)) {
            modules.add(module.getName());
        }
        assertTrue(modules.toString(), modules.containsAll(java.util.Arrays.asList("OblatiaRNBridge",
                "AMYURIParserModule", "AMYReactFileStorage", "AMYGyroSensorModule", "AMYAccelerometerSensorModule")));
    }
}
