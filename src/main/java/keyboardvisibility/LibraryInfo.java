/*
 * Groups compile-time build constants for the library, such as its debug flag, package name, build
 * type, flavor and version.
 */
package keyboardvisibility;

/**
 * Contains build information about the library.
 */
public final class LibraryInfo {

    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE = "net.yslibrary.android.keyboardvisibilityevent";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 5;
    public static final String VERSION_NAME = "2.0.1";
}
