/*
 * RecyclerView adapter that gives each ViewPager2 page its own Segment, created by subclasses
 * through createSegment and placed in the holder's container by the SegmentManager. Segments are
 * kept by item id, which equals the position, and are tagged in extras with their container id and
 * position. On bind, a stored segment is reused only if it still sits in the same container;
 * otherwise it is removed and a new one is made. Selection follows the pager's current item on
 * bind and through a callback handed to the pager while attached. Recycling a holder deselects and
 * removes its segment.
 */
package com.oblatia.segment

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.velmefen.seeyou.ui.view.viewpager2.widget.ViewPager2
import com.oblatia.yunqi.base.utils.YunqiLog

/**
 *
 * @Description: viewpager2 Segment 适配器，
 * ViewPage无法使用
 *
 */
abstract class SegmentPager2Adapter(
        private val segmentManager: SegmentManager
) : RecyclerView.Adapter<SegmentViewHolder>() {

    /**
     * The hex hash code makes log lines distinguishable between adapter instances.
     */
    private val logTag = "SegmentPageAdapter0x${hashCode().toString(16)}"
    private val containerIdKey = "#SegmentPageAdapter#containerId"
    private val positionKey = "#SegmentPageAdapter#position"
    private val segments = mutableMapOf<Long, Segment>()

    private var viewPager: ViewPager2? = null

    init {
        // Calls super directly because the override below ignores every call, which keeps stable
        // ids on. holder.itemId keys the segment map and depends on them.
        super.setHasStableIds(true)
    }

    private fun removeSegment(id: Long) {
        val segment = segments.remove(id) ?: return
        log("removeSegment: $id, $segment")
        segment.select(false)
        segmentManager.remove(segment)
    }

    private val pageListener by lazy {
        PageChangeListener()
    }

    private inner class PageChangeListener : ViewPager2.OnPageChangeCallback() {

        // 按位置更新各 Segment 的选中状态
        override fun c(position: Int) {
            segments.values.forEach {
                val itemPosition = it.extras.getInt(positionKey)
                it.select(itemPosition == position)
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        log("onAttachedToRecyclerView: ${recyclerView.parent}")
        // Selection tracking needs the RecyclerView's parent to be a ViewPager2. Otherwise
        // viewPager stays null, and the bind-time select compares the position with null, which is
        // false, so every bound segment is deselected.
        viewPager = recyclerView.parent as? ViewPager2
        viewPager?.o(pageListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        log("onDetachedFromRecyclerView: ${recyclerView.parent}")
        viewPager?.x(pageListener)
        viewPager = null
    }

    override fun setHasStableIds(hasStableIds: Boolean) {
        YunqiLog.debug(logTag, "Disable to call ths method")
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun findActiveSegment(): Segment? {
        return segments.values.find { it.isVisible() }
    }

    fun getSegmentManager(): SegmentManager {
        return segmentManager
    }

    protected fun getLogTag(): String {
        return logTag
    }

    override fun onBindViewHolder(holder: SegmentViewHolder, position: Int) {
        val itemId = holder.itemId
        val containerId = holder.container.id
        val oldSegment = segments[itemId]
        if (oldSegment != null) {
            // 判断是否可以复用 Segment
            val oldContainerId = oldSegment.extras.getInt(containerIdKey)
            if (oldContainerId != containerId) {
                log("onBindViewHolder: $position, container changed")
                removeSegment(itemId)
            } else {
                log("onBindViewHolder: $position, reuse")
                oldSegment.extras.putInt(positionKey, position)
                oldSegment.select(position == viewPager?.currentItem)
                return
            }
        }
        val segment = createSegment(position)

        segment.setUserVisibleHint(false)
        log("onBindViewHolder: $position, $segment")
        segment.extras.putInt(containerIdKey, containerId)
        segment.extras.putInt(positionKey, position)
        segments[itemId] = segment

        segmentManager.replaceInContainer(segment, holder.container)

        segment.select(position == viewPager?.currentItem)
    }

    protected abstract fun createSegment(position: Int): Segment

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SegmentViewHolder {
        return SegmentViewHolder.create(parent)
    }

    override fun onViewRecycled(holder: SegmentViewHolder) {
        super.onViewRecycled(holder)
        log("onViewRecycled: ${holder.itemId}, ${segments[holder.itemId]}")
        // Recycling drops the segment entirely, so binding the same position again later creates a
        // new one.
        removeSegment(holder.itemId)
    }

    protected open fun log(msg: String) {}
}
