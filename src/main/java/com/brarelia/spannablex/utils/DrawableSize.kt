package com.brarelia.spannablex.utils

/**
 * Width and height, in pixels, for a drawable's bounds.
 */
data class DrawableSize(val width: Int, val height: Int)
