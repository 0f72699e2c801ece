package com.oblatia.common.bar

/**
 * While the ignore flag is set, hiding the home nav bar skips its one ad-data clear check, and the
 * bar then resets the flag.
 */
object HomeAdCheckUtils {
    private var ignore = false

    @JvmStatic
    fun isIgnore(): Boolean = ignore

    @JvmStatic
    fun setIgnore(ignore: Boolean) {
        this.ignore = ignore
    }
}
