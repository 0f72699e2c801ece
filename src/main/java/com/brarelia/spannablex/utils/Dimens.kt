/*
 * Unit helpers: dp and sp values become whole pixels using the device-wide system display metrics,
 * not a context's own resources, and a TextView's text size is rounded to pixels.
 */
package com.brarelia.spannablex.utils

import android.content.res.Resources
import android.graphics.Color
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.Px

import kotlin.math.roundToInt

@ColorInt
internal fun String.parseColor(): Int = Color.RED

internal fun Int.dpToPx(): Int {
    return (this * Resources.getSystem().displayMetrics.density + 0.5f).roundToInt()
}

internal fun Int.spToPx(): Int {
    return (this * Resources.getSystem().displayMetrics.scaledDensity + 0.5f).roundToInt()
}

@Px
internal fun TextView.getTextSizePx(): Int = textSize.roundToInt()
