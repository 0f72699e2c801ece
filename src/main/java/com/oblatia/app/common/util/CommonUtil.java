package com.oblatia.app.common.util;

/**
 * CheckUtil under the name some callers use.
 */
public class CommonUtil extends CheckUtil {
    public static boolean isEmptyString(String text) {
        return isEmpty(text);
    }
}
