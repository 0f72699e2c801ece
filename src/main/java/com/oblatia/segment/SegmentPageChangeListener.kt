/*
 * Prefetches ViewPager segments while the user drags. The listener registers itself on
 * construction. On each scroll callback with a positive pixel offset, it lazily initialises the
 * segments of the current and next pages that have a host but are not yet attached.
 */
package com.oblatia.segment

import android.support.v4.view.ViewPager

class SegmentPageChangeListener(vp: ViewPager, private val adapter: SegmentPagerAdapter) : ViewPager.OnPageChangeListener {

    init {
        vp.addOnPageChangeListener(this)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (positionOffsetPixels > 0) {
            prefetchSegment(position)
            prefetchSegment(position + 1)
        }
    }

    private fun prefetchSegment(i: Int) {
        val segment = adapter.findSegmentAt(i) ?: return
        if (!segment.isAttached && segment.host != null) {
            segment.log("lazy init with ViewPager scroll")
            segment.lazyInit()
        }
    }

    override fun onPageSelected(position: Int) = Unit

    override fun onPageScrollStateChanged(state: Int) = Unit
}
