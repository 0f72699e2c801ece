package com.oblatia.framework.util;

/**
 * The bitmap helpers under the name the web protocols use: BitmapUtils'.
 */
public class BitmapUtil extends BitmapUtils {
}
