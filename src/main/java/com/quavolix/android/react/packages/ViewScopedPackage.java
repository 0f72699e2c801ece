/*
 * Supplies the native modules of a React Native instance that serves one view, passing that view's
 * hash code to each of the eight modules. It mirrors SharedViewPackage, but has the single
 * AMYGyroSensorModule, which also takes the hash, in place of the three sensor modules built from
 * the context alone, and builds every module outside any try block.
 */
package com.quavolix.android.react.packages;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.quavolix.android.react.module.AMYGyroSensorModule;
import com.quavolix.android.react.module.AMYNetworkingModule;
import com.quavolix.android.react.module.AMYReactFileStorageModule;
import com.quavolix.android.react.module.AMYReactModule;
import com.quavolix.android.react.module.AMYReactNativeUIModule;
import com.quavolix.android.react.module.AMYReactTrackModule;
import com.quavolix.android.react.module.AMYURIParserModule;
import com.quavolix.android.react.module.VelmefenReactModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The JS modules of an instance that runs one React Native view: each bound to that view by its
 * hash code (OblatiaRNBridge, URI parser, native UI, file storage, tracking, networking, gyroscope).
 */
public class ViewScopedPackage implements ReactPackage {
    /**
     * Fixed at construction, so every call to createNativeModules hands the same hash to each
     * module.
     */
    private final int viewHash;

    public ViewScopedPackage(int viewHash) {
        this.viewHash = viewHash;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext context) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new VelmefenReactModule(viewHash, context));
        modules.add(new AMYURIParserModule(viewHash, context));
        modules.add(new AMYReactNativeUIModule(viewHash, context));
        modules.add(new AMYReactFileStorageModule(viewHash, context));
        modules.add(new AMYReactTrackModule(viewHash, context));
        modules.add(new AMYNetworkingModule(viewHash, context));
        modules.add(new AMYReactModule(viewHash, context));
        // Unlike in SharedViewPackage, the gyroscope module here takes the view hash and is added
        // with the others, not inside a try block.
        modules.add(new AMYGyroSensorModule(viewHash, context));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext context) {
        // No view managers from this package.
        return Collections.emptyList();
    }
}
