/*
 * Feeds touch events into a GestureDetector whose listener forwards single-tap-up, confirmed
 * single tap and double tap to the current callback. When no callback is set, it falls back to the
 * default listener's result.
 */
package com.oblatia.yunqi.base.utils

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent

class GestureHelper(val context: Context) {

    private var listener: GestureCallback? = null

    private var gestureDetector: GestureDetector? = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return listener?.onSingleTapUp(e) ?: super.onSingleTapUp(e)
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            return listener?.onSingleTapConfirmed(e) ?: super.onSingleTapConfirmed(e)
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            return listener?.onDoubleTap(e) ?: super.onDoubleTap(e)
        }
    })

    fun onTouchEvent(event: MotionEvent?): Boolean {
        // A null event, or a null detector, yields false.
        return event?.let { gestureDetector?.onTouchEvent(it) } ?: false
    }

    fun setGestureListener(listener: GestureCallback?) {
        this.listener = listener
    }
}
