/*
 * True only for Int 1, Boolean true and the strings "1", "true", "TRUE" and "True". Null and every
 * other value give false.
 */
package com.melnerix.utils

object BooleanUtils {

    @JvmStatic
    fun isTruthy(o: Any?): Boolean {
        return o == 1 ||
                o == "1" ||
                o == "true" ||
                o == "TRUE" ||
                o == "True" ||
                o == true
    }


}
