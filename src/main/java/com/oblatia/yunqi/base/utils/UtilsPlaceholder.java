/*
 * Declares an empty public class with no fields or methods.
 */
package com.oblatia.yunqi.base.utils;

public class UtilsPlaceholder {
}
