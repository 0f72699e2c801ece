package com.oblatia.util

import android.view.View

object ViewStateUtils {

    /**
     * The name of a visibility value, e.g. "GONE", for logs.
     */
    @JvmStatic
    fun visibilityName(visibility: Int): String = when (visibility) {
        View.VISIBLE -> "VISIBLE"
        View.INVISIBLE -> "INVISIBLE"
        View.GONE -> "GONE"
        else -> visibility.toString()
    }
}
