/*
 * Recognises a fixed set of device models from one manufacturer on API 28 and later.
 * isNarrowHuaweiScreen runs that check first and reads the screen size only when it passes.
 */
package com.oblatia.helper

import android.os.Build
import com.melnerix.utils.FrameworkUtils

object DeviceUtils {

    @JvmStatic
    fun isSpecialHuaweiModel(): Boolean {
        // An exception while reading build fields is printed and treated as no match.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true)) {
                    // Android 9 及以上的指定华为机型
                    val model = Build.MODEL
                    if (model.equals("RLI-AN00", true)
                            || model.equals("RLI-N29", true)
                            || model.equals("TAH-AN00", true)
                            || model.equals("ALT-AL00", true)
                    ) {
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    @JvmStatic
    fun isNarrowHuaweiScreen(): Boolean {
        if (isSpecialHuaweiModel()) {
            // 屏幕高宽比不超过1.2
            val width = FrameworkUtils.getScreenWidth()
            // Height 2480 over width 2200 gives about 1.13, which passes; a zero width gives a
            // non-finite ratio, which fails the check.
            val ratio = FrameworkUtils.getScreenHeight().toFloat() / width
            return ratio <= 1.2f
        }
        return false
    }
}
