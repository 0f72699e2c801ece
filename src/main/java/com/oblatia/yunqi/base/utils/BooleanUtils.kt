/*
 * Tests a value for truth: only Int 1 and the strings "1", "true", "TRUE" and "True" count.
 */
package com.oblatia.yunqi.base.utils

object BooleanUtils {

    @JvmStatic
    fun isTrue(value: Any): Boolean {
        return value == 1
                || value == "1"
                || value == "true"
                || value == "TRUE"
                || value == "True"
    }
}
