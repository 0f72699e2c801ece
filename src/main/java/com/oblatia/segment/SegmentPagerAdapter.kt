/*
 * Connects a PagerAdapter to Segment objects added to and removed from a SegmentManager.
 * instantiateItem creates a segment per item id or reuses one, and stores its container id and
 * position in the segment's extras. destroyItem drops the segment from the map and the manager.
 * setPrimaryItem calls selectPage, which deselects every other tracked segment and selects the
 * current one. Two maps hold the bookkeeping: item id to segment, and position to item id.
 */
package com.oblatia.segment

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

/**
 * initIndex is the page expected to be shown first; it lets setPrimaryItem skip early callbacks
 * for position 0.
 */
abstract class SegmentPagerAdapter(val segmentManager: SegmentManager, initIndex: Int = 0) : PagerAdapter() {

    private val containerIdKey = "#SegmentPageAdapter#containerId"
    private val positionKey = "#SegmentPageAdapter#position"

    private val segmentsById: MutableMap<Long, Segment> = mutableMapOf()
    /**
     * Entries are written in instantiateItem and not removed here; findSegmentAt returns null once
     * the mapped id's segment has been removed.
     */
    private val positionToItemId: MutableMap<Int, Long> = mutableMapOf()

    private var currentIndex = initIndex

    /**
     * By default ids equal positions; an override must return the same id for a page in
     * instantiateItem and destroyItem.
     */
    open fun getItemId(position: Int): Long = position.toLong()

    protected abstract fun createSegment(position: Int): Segment

    private fun removeSegment(itemId: Long) {
        segmentsById.remove(itemId)?.let {
            log("removeSegment: $itemId, $it")
            it.select(false)
            segmentManager.remove(it)
        }
    }

    fun findActiveSegment(): Segment? = segmentsById.values.find { it.isVisible() }

    fun findSegmentAt(i: Int): Segment? {
        return positionToItemId[i]?.let { segmentsById[it] }
    }

    protected open fun log(msg: String) {
    }

    /**
     * Removal is keyed by the id for this position, not by the passed object.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val itemId = getItemId(position)
        removeSegment(itemId)
    }

    fun selectPage(i: Int) {
        val itemId = getItemId(i)
        val selected = segmentsById[itemId]
        log("select: $itemId, $selected")
        segmentsById.filter {
            it.key != itemId
        }.forEach {
            it.value.select(false)
        }
        selected?.select(true)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemId = getItemId(position)
        positionToItemId[position] = itemId
        val containerId = container.id
        // A segment with the same id is reused only when its stored container id matches this
        // container; otherwise it is removed and a new one is created.
        val reuse = segmentsById[itemId]
        if (reuse != null) {
            // 相同位置且容器未变时直接复用
            if (reuse.extras[containerIdKey] == containerId) {
                log("instantiateItem: $position, reuse")
                reuse.extras[positionKey] = position
                return reuse
            } else {
                // 容器变了，先移除
                log("instantiateItem: $position, container changed")
                removeSegment(itemId)
            }
        }
        val segment = createSegment(position).apply {
            // 先设置为false 更新其状态
            userVisibleHint = false
            log("instantiateItem: $position, $this")
            extras[containerIdKey] = containerId
            extras[positionKey] = position
            segmentsById[itemId] = this
            this@SegmentPagerAdapter.segmentManager.addToContainer(this, container)
        }
        return segment
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return (obj as? Segment)?.view == view
    }

    /**
     * With initIndex 2, calls for position 0 are skipped until the first call for another
     * position. currentIndex then becomes -1, so every later position, including 0, is selected.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        // 初始索引大于0时，忽略位置0的回调，直到第一次有效回调
        if (currentIndex > 0 && position == 0) {
            return
        }
        currentIndex = -1
        log("setPrimaryItem: $position")
        selectPage(position)
    }
}
