/*
 * Declares an empty public class with no fields or methods.
 */
package com.quavolix.ecoflowtaskview.utils;

public class ReservedHolder {
}
