package com.oblatia.framework.util;

/**
 * The app's folders under the name the web protocols use: PathUtils'.
 */
public class StorageUtil extends PathUtils {
}
