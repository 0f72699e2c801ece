package com.quavolix.android.react.packages;

/**
 * The name the bundle loader (ReactLoadUtils) uses for SharedViewPackage: the modules of a shared (prefetched) instance.
 */
public class CoreReactPackage extends SharedViewPackage {
}
