package com.oblatia.yunqi.base.utils

import android.view.MotionEvent

/**
 * The taps GestureHelper hands on; each returns whether it consumed the event.
 */
interface GestureCallback {
    fun onSingleTapUp(e: MotionEvent): Boolean

    fun onSingleTapConfirmed(e: MotionEvent): Boolean

    fun onDoubleTap(e: MotionEvent): Boolean
}
