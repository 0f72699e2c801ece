/*
 * Fixed build constants: a release build with debug off, an empty flavor, the package name,
 * version code 2 and version name 2.0.
 */
package com.oblatia.pushsdk;

public final class BuildInfo {
    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = false;

    public static final String FLAVOR = "";

    public static final String PACKAGE_NAME = "com.oblatia.pushsdk";

    public static final int VERSION_CODE = 2;

    public static final String VERSION_NAME = "2.0";
}
