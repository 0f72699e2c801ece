/*
 * Sizes drawables through bounds anchored at the origin, returning the same drawable for chaining.
 */
package com.brarelia.spannablex.utils

import android.graphics.drawable.Drawable
import android.widget.TextView

fun <T: TextView> Drawable.applyTextSizeBounds(view: T?): Drawable {
    // A non-null view gives a square as wide as its text size; a null view falls back to the
    // intrinsic size.
    view?.getTextSizePx()?.let { setBoundsSize(it, it) } ?: setBoundsSize(intrinsicWidth, intrinsicHeight)
    return this
}

fun Drawable.setBoundsSize(width: Int, height: Int = width): Drawable {
    setBounds(0, 0, width, height)
    return this
}

fun Int.createSquareSize() = DrawableSize(this, this)
