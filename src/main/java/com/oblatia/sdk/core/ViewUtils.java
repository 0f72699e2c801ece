package com.oblatia.sdk.core;

/**
 * ViewBackgroundUtils under another name.
 */
public class ViewUtils extends ViewBackgroundUtils {
}
