package com.quavolix.android.react.packages;

/**
 * The name the bundle loader (ReactLoadUtils) uses for CommonPackage: the common native components.
 */
public class CommonReactPackage extends CommonPackage {
}
