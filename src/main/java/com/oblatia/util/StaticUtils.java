/*
 * Holds no members; the private constructor prevents instantiation.
 */
package com.oblatia.util;

public final class StaticUtils {
    private StaticUtils() {
    }
}
