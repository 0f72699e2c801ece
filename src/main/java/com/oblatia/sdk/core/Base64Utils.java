/*
 * Base64-encodes bytes with Android's encoder, giving "" for null input instead of failing.
 */
package com.oblatia.sdk.core;

import android.util.Base64;

public class Base64Utils {
    public static String encodeToString(byte[] input, int flags) {
        return input == null ? "" : Base64.encodeToString(input, flags);
    }
}
