/*
 * Supplies the native modules of a React Native instance not tied to one view. The seven bridge
 * modules are each built with the view hash 0, then the three sensor modules, which take only the
 * context. Sensor construction sits in a try block, so a failure there leaves out that sensor
 * module and any after it while the bridge modules already added stay. CoreReactPackage exposes
 * the same package under another name, and ViewScopedPackage is the counterpart that passes a real
 * view hash.
 */
package com.quavolix.android.react.packages;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.oblatia.sdk.core.LogUtils;
import com.quavolix.android.react.module.AMYNetworkingModule;
import com.quavolix.android.react.module.AMYReactFileStorageModule;
import com.quavolix.android.react.module.AMYReactModule;
import com.quavolix.android.react.module.AMYReactNativeUIModule;
import com.quavolix.android.react.module.AMYReactTrackModule;
import com.quavolix.android.react.module.AMYURIParserModule;
import com.quavolix.android.react.module.VelmefenReactModule;
import com.quavolix.android.react.sensors.AccelerometerSensorModule;
import com.quavolix.android.react.sensors.AccelerometerSensorSharkModule;
import com.quavolix.android.react.sensors.GyroSensorModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The JS modules of an instance shared by several React Native views (prefetched, or opened with a
 * view id): the bridge modules bound to no single view (hash 0), and the sensor modules, which find
 * their view by the id JS passes.
 */
public class SharedViewPackage implements ReactPackage {
    /**
     * Passed where ViewScopedPackage passes a view's hash code, standing for no single view.
     */
    private static final int NO_VIEW = 0;

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext context) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new VelmefenReactModule(NO_VIEW, context));
        modules.add(new AMYURIParserModule(NO_VIEW, context));
        modules.add(new AMYReactNativeUIModule(NO_VIEW, context));
        modules.add(new AMYReactFileStorageModule(NO_VIEW, context));
        modules.add(new AMYReactTrackModule(NO_VIEW, context));
        modules.add(new AMYNetworkingModule(NO_VIEW, context));
        modules.add(new AMYReactModule(NO_VIEW, context));
        // Each sensor module is added only if its constructor returns; a throw from the
        // accelerometer module, say, keeps the gyroscope module already added and skips the two
        // after it.
        try {
            modules.add(new GyroSensorModule(context));
            modules.add(new AccelerometerSensorModule(context));
            modules.add(new AccelerometerSensorSharkModule(context));
        } catch (Throwable e) {
            // Catching Throwable rather than Exception also covers errors such as a class that
            // cannot be loaded, so the list is still returned with the bridge modules.
            LogUtils.e("SharedViewPackage", "sensor modules unavailable: " + e);
        }
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext context) {
        // No view managers from this package.
        return Collections.emptyList();
    }
}
