package com.quavolix.android.react.packages;

/**
 * The name the bundle loader (ReactLoadUtils) uses for ExtensionPackage: the media components.
 */
public class ExtraReactPackage extends ExtensionPackage {
}
