/*
 * Closes a resource while ignoring null; an IOException from close is printed and swallowed, other
 * exceptions still propagate.
 */
package com.oblatia.monitor.util;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
