/*
 * Reads this app's own PackageInfo, with signatures, for its version name and code, and checks
 * whether another package is installed.
 */
package com.oblatia.framework.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's own package information and installed-app checks.
 */
public class AppInfoUtil {
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup miss returns an empty PackageInfo instead of null, so getVersionName then
            // gives null and getVersionCode gives 0 rather than throwing.
            return new PackageInfo();
        }
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks only whether the package exists, so NameNotFoundException alone means
            // not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
