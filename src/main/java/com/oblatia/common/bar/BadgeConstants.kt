/*
 * Groups four increasing integer constants under one object for shared use.
 */
package com.oblatia.common.bar

object BadgeConstants {
    const val VALUE_SMALL = 0x07

    const val VALUE_MID = 0x3F

    const val VALUE_LARGE = 0x4D

    const val VALUE_MAX = 0x7C
}
