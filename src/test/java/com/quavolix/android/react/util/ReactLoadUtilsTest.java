/*
 * Runs the React Native setup under Robolectric in two steps. The first test hands the application
 * to AppContextHolder and ReactManager, builds a ReactInstanceManager from a ReactConfig through
 * ReactLoadUtils, and checks view manager and native module names by set membership. The second
 * test creates the live player view from ExtensionPackage inside a resumed activity and compares
 * the calls recorded in ReactContexts.jsCalls with one expected event.
 */
package com.quavolix.android.react.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.oblatia.framework.context.AppContextHolder;
import com.quavolix.android.react.ReactContexts;
import com.quavolix.android.react.ReactManager;
import com.quavolix.android.react.config.ReactConfig;
import com.quavolix.android.react.packages.CoreReactPackage;
import com.quavolix.android.react.packages.ExtensionPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

/** The RN runtime: ReactManager.init from the start, then the bundle loader's instance with the app's packages registered. */
@RunWith(RobolectricTestRunner.class)
public class ReactLoadUtilsTest {

    @Test
    public void startInitThenInstanceWithTheAppsModulesAndViews() {
        // ReactManager receives its application through AppContextHolder, so the holder is
        // initialized first; the assertSame below checks that the same object comes back.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        ReactManager.init(AppContextHolder.getApplication());
        assertSame(RuntimeEnvironment.getApplication(), ReactManager.getInstance().getApplication());

        ReactApplicationContext context = ReactContexts.application();
        ReactConfig config = new ReactConfig();
        // The config gets only a bundle path under the app cache directory; the next assertion
        // expects that building the instance manager has not yet started creating the initial
        // React context.
        config.fileName = RuntimeEnvironment.getApplication().getCacheDir() + "/quavolix_react/index.bundle";
        ReactInstanceManager instance = ReactLoadUtils.getInstance().createReactInstanceManager(config);
        assertFalse(instance.hasStartedCreatingInitialContext());

        Set<String> views = new HashSet<>();
        // Names go into a set, so order and duplicate names do not matter; containsAll lets the
        // instance register more managers than the four listed.
        for (ViewManager manager : instance.getOrCreateViewManagers(context)) {
            views.add(manager.getName());
        }
        // The set's toString is the failure message, so a failing run shows every registered name.
        assertTrue(views.toString(), views.containsAll(java.util.Arrays.asList(
                "AMYPullRefresher", "AMYStripRefresher", "AMYRNVideoView", "IMYRNLivePlayer")));
        Set<String> modules = new HashSet<>();
        // These modules come from a fresh CoreReactPackage, not from the instance manager built
        // above.
        for (NativeModule module : new CoreReactPackage().createNativeModules(context)) {
            modules.add(module.getName());
        }
        assertTrue(modules.toString(), modules.containsAll(java.util.Arrays.asList("OblatiaRNBridge",
                "AMYURIParserModule", "AMYReactFileStorage", "AMYGyroSensorModule", "AMYAccelerometerSensorModule")));
    }

    /** RN gives a created view its tag (setId) and then adds it to its page; JS hears the player's first state by that tag. */
    @Test
    public void livePlayerSendsItsFirstStateToItsTag() {
        // setup drives the activity through create, start and resume, so it can serve as the React
        // host.
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        ReactApplicationContext context = ReactContexts.application();
        // onHostResume makes the page the context's current activity.
        context.onHostResume(page.get());
        ViewManager player = null;
        // If several managers share the name, the last one found is kept.
        for (ViewManager manager : new ExtensionPackage().createViewManagers(context)) {
            if ("IMYRNLivePlayer".equals(manager.getName())) {
                player = manager;
            }
        }
        // Cleared here, so the comparison sees only calls caused by creating and attaching this
        // view.
        ReactContexts.jsCalls.clear();
        View view = player.createView(new ThemedReactContext(context, page.get()), null);
        // The id 7 becomes the view's tag, so it is the first argument of the expected
        // receiveEvent call.
        view.setId(7);
        page.get().addContentView(view, new ViewGroup.LayoutParams(1, 1));
        // Idling the main looper runs work posted while the view was attached; the state event is
        // only expected after this.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[RCTEventEmitter.receiveEvent [7, onStatusChange, {state=0.0}]]", ReactContexts.jsCalls.toString());
        // Tears the activity down so the view's page does not remain resumed after the test.
        page.pause().stop().destroy();
    }
}
