/*
 * Registers the two video view managers with React Native and no native modules; ExtraReactPackage
 * exposes the same package under another name.
 */
package com.quavolix.android.react.packages;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.quavolix.android.react.uimanager.AMYRNVideoViewManager;
import com.quavolix.android.react.uimanager.AMYReactVideoViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The media components of the React Native pages: the video views (AMYRNVideoView,
 * IMYRNLivePlayer).
 */
public class ExtensionPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext context) {
        // No native modules: this package contributes views only.
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext context) {
        // Built anew on each call, so no manager object is shared between callers.
        List<ViewManager> managers = new ArrayList<>();
        managers.add(new AMYRNVideoViewManager());
        managers.add(new AMYReactVideoViewManager());
        return managers;
    }
}
