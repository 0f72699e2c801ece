/*
 * Counts show and hide events and calls the listener with the given index only on the first show,
 * when showCount has just reached exactly 1.
 */
package com.oblatia.segment

class SegmentCounter {

    var showCount: Int = 0
        private set
    var hideCount: Int = 0
        private set

    var listener: ((Int) -> Unit)? = null

    fun isFirstShown() = showCount == 1

    fun recordChange(visible: Boolean, index: Int) {
        if (visible) {
            showCount++
            if (isFirstShown()) {
                listener?.invoke(index)
            }
        } else {
            hideCount++
        }
    }
}
