/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.oblatia.common.util;

public class PlaceholderHolder {

}
