package com.oblatia.app.common.util;

/**
 * DateUtil under the name some callers use.
 */
public class DateUtils extends DateUtil {
}
