package com.quavolix.android.react.packages;

import com.facebook.react.ReactPackage;

/**
 * A package a page's ReactConfig adds to its React Native instance, after the built-in ones.
 */
public interface ReactPackageProvider extends ReactPackage {
}
