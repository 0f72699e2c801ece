/*
 * Null-safe emptiness check: a null collection counts as empty.
 */
package com.oblatia.monitor.util;

import java.util.Collection;

public class CollectionUtils {
    public static boolean isEmpty(Collection c) {
        return c == null || c.isEmpty();
    }
}
