/*
 * Registers the two pull-to-refresh view managers with React Native and no native modules;
 * CommonReactPackage exposes the same package under another name.
 */
package com.quavolix.android.react.packages;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.quavolix.android.react.uimanager.PulltoRefreshAnimationLayoutManager;
import com.quavolix.android.react.uimanager.PulltoRefreshLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The native components every React Native instance gets: the pull-to-refresh containers
 * (AMYPullRefresher, AMYStripRefresher).
 */
public class CommonPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext context) {
        // No native modules: this package contributes views only.
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext context) {
        // A new list and new manager objects on each call, so no manager is shared between
        // callers.
        List<ViewManager> managers = new ArrayList<>();
        managers.add(new PulltoRefreshLayoutManager());
        managers.add(new PulltoRefreshAnimationLayoutManager());
        return managers;
    }
}
