/*
 * Callback for a segment's visibility change, with integer type constants 0 to 3 and a TYPE_MAX of
 * 10.
 */
package com.oblatia.segment

interface SegmentListener {

    companion object {
        const val TYPE_DEFAULT = 0
        const val TYPE_PRIMARY = 1
        const val TYPE_THIRD = 3
        const val TYPE_SECOND = 2
        const val TYPE_MAX = 10
    }

    /**
     * segment状态发生变化
     */
    fun onSegmentStateChanged(segment: Segment, visible: Boolean, type: Int)

}
