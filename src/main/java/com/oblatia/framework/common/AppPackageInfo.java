/*
 * Reads the package name from the application context that AppContextHolder holds.
 */
package com.oblatia.framework.common;

import com.oblatia.framework.context.AppContextHolder;

/**
 * The running app's package.
 */
public class AppPackageInfo {
    public static String getPackageName() {
        return AppContextHolder.getContext().getPackageName();
    }
}
