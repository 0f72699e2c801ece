package com.quavolix.android.react.supportlibs.LinearGradient;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the ReactPackage of the React Native community package react-native-linear-gradient (the copy the app's RN support libs carry). The package
 * ships as sources in its npm package only (no registry serves its Android build), and the app
 * only adds the package to its React Native instances: this one adds no modules and no views.
 */
public class LinearGradientPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
