/*
 * A null check that throws with the given message and otherwise hands its argument back, so it can
 * be used inline.
 */
package com.oblatia.sdk.common.http.mountain;

final class Utils {
    private Utils() {
    }

    static <T> T checkNotNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }
}
