/*
 * Gives each holder a new FrameLayout that fills its parent and has its own generated view id, so
 * every holder offers a distinct container.
 */
package com.oblatia.segment

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class SegmentViewHolder private constructor(
        val container: FrameLayout
) : RecyclerView.ViewHolder(container) {

    companion object {
        fun create(parent: ViewGroup): SegmentViewHolder {
            val wrapView = FrameLayout(parent.context)
            wrapView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
            // generateViewId returns an id that does not clash with ids generated at build time.
            wrapView.id = View.generateViewId()
            return SegmentViewHolder(wrapView)
        }
    }

}
