/*
 * A horizontal date strip: a FrameLayout hosting a RecyclerView subclass whose adapter holds count
 * + 2 items. The extra items are invisible, half-width placeholders at each end, so the first and
 * last real dates can still be centered; list indices are therefore the public position plus one.
 * Every selection goes through NavigatorList.selectPosition, which refreshes item texts, schedules
 * a centering scroll and reports the public position to listeners. A drag that comes to rest
 * re-selects the snapped item, and each scroll rescales text by distance from the center. Calls
 * made before the view has a width wait in pendingTasks until the next onLayout.
 */
package com.oblatia.yunyu.view

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.a0
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.oblatia.common.utils.SafeHandler
import com.oblatia.framework.lifecycle.ActivityStackManager
import com.oblatia.framework.ui.fontsize.FontSizeResolver
import com.oblatia.period.base.R
import com.oblatia.sdk.core.DeviceUtils2
import com.oblatia.yunqi.base.utils.ViewUtils
import com.oblatia.yunqi.base.utils.YunqiLog
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * 日期导航视图，支持日期切换和文字大小变化监听
 */
class DateNavigator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {

    private val navigatorList = NavigatorList()
    private val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    private val snapHelper = a0()
    /**
     * Tasks deferred by runTask while width is 0; onLayout runs them in the order they were added.
     */
    private val pendingTasks = mutableListOf<() -> Unit>()
    /**
     * One handler is shared by deferred selection, scroll retries and drag correction, so
     * cancelling it in scheduleScrollTo affects all of them.
     */
    private val handler: Handler =
        if (context is android.arch.lifecycle.f_2) SafeHandler(context) else Handler(Looper.getMainLooper())
    /**
     * Weak references to every holder ever created, so a selection change can refresh the text of
     * each holder still alive; cleared references are skipped where they are read.
     */
    private val itemViews = mutableListOf<WeakReference<DateItemHolder>>()
    /**
     * Copy-on-write lets a callback add or remove listeners while the list is being iterated.
     */
    private val selectCallbacks = CopyOnWriteArrayList<(Int) -> Unit>()

    /** 文字最小大小，显示在边缘 */
    var minTextSize: Int = 14

    /** 文字最大大小，选中项 */
    var maxTextSize: Int = 16

    /** 是否选中项使用粗体 */
    var selectBold: Boolean = true

    /** 日期适配器，设置后自动刷新数据 */
    var adapter: TabPageSource? = null
        set(value) {
            field = value
            // On the first set the item adapter is created; later sets only notify it. Selection
            // is reset to list index 1 (public 0) when it sits on a placeholder or out of range,
            // e.g. the initial 0, and this reset does not fire callbacks.
            runTask {
                if (itemAdapter == null) {
                    itemAdapter = DateItemAdapter()
                    navigatorList.adapter = itemAdapter
                } else {
                    itemAdapter?.notifyDataSetChanged()
                }
                if (isEdgePosition(navigatorList.selectPosition) || isOutOfRange(navigatorList.selectPosition)) {
                    navigatorList.selectPosition(1, true, false)
                }
            }
        }
    private var itemAdapter: DateItemAdapter? = null

    private val count get() = adapter?.count ?: 0

    /** 选中位置，去除边缘占位项 */
    val selectPosition get() = min(count - 1, max(navigatorList.selectPosition - 1, 0))

    /**
     * Example: count 5 gives adapterCount 7; indices 1..5 are dates, 0 and 6 are placeholders, and
     * selectPosition maps index 6 to min(4, 5) = 4.
     */
    private val adapterCount get() = if (count == 0) 0 else (count + 2)

    /**
     * Set only on a user drag, so programmatic scrolls that reach idle do not trigger a
     * re-selection and cannot loop.
     */
    private var wasDragging = false // 是否通过拖拽触发滚动

    init {
        navigatorList.layoutManager = layoutManager
        navigatorList.p(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                handleScrollState(newState)
            }
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                this@DateNavigator.onScrolled(dx, dy)
            }
        })

        // 两侧边缘渐隐
        navigatorList.isHorizontalFadingEdgeEnabled = true
        // 120 dp fading on both sides dims the neighbouring dates.
        navigatorList.setFadingEdgeLength(DeviceUtils2.dpToPx(context, 120f))
        addView(navigatorList, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        // This replaces the declared defaults of minTextSize and maxTextSize before any holder is
        // created.
        updateTextSizeConfig()
        val selfRef = WeakReference(this)
        // The global listener holds the view only weakly, so the resolver does not keep this view
        // reachable.
        FontSizeResolver.getInstance().addFontSizeChangeListener { _, _ -> selfRef.get()?.onFontSizeChanged() }
    }

    /**
     * 切换日期
     * @param position 日期位置
     * @param invokeCallback 选中位置变化时是否触发回调
     * @param forceSelect 为 true 时即使与当前选中位置相同也重新选中
     */
    fun selectPosition(position: Int, invokeCallback: Boolean = false, forceSelect: Boolean = true) {
        // Public positions are shifted by one to skip the leading placeholder, and the argument
        // order differs from the inner method's (forceSelect before invokeCallback). Without an
        // item adapter the call is posted one loop later; if the adapter is still missing then,
        // the inner guard rejects it.
        runTask {
            if (itemAdapter == null) {
                // adapter 尚未创建时延后执行
                handler.post {
                    navigatorList.selectPosition(position + 1, forceSelect, invokeCallback)
                }
            } else {
                navigatorList.selectPosition(position + 1, forceSelect, invokeCallback)
            }
        }
    }

    /** 移除选中回调 */
    fun removeOnSelectListener(callback: (position: Int) -> Unit) {
        selectCallbacks.remove(callback)
    }

    /**
     * 添加位置变化回调，同一回调只添加一次
     * 回调参数为去除占位项后的位置
     */
    fun addOnSelectListener(callback: (position: Int) -> Unit) {
        // Lambdas normally compare by identity, so removal needs the same instance that was added.
        if (!selectCallbacks.contains(callback)) {
            selectCallbacks.add(callback)
        }
    }

    /** 以当前选中位置创建滚动偏移辅助对象 */
    fun createPositionOffsets(): PositionOffsets {
        // Offsets are measured once, here, from the items laid out at that moment.
        return PositionOffsets(selectPosition)
    }

    // 布局未完成时暂存任务，完成后再执行
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Minimum height only grows, so the strip never shrinks when text sizes drop.
        if (height > minimumHeight) {
            minimumHeight = height
        }

        if (width > 0) {
            // Copying and clearing first lets tasks run safely even if they queue more work; with
            // width now positive, runTask would execute such work at once.
            val tasks = pendingTasks.toList()
            pendingTasks.clear()
            tasks.forEach { it() }
        }
    }

    private fun runTask(task: () -> Unit) {
        // 宽度为 0（尚未布局）时暂存，待 onLayout 后执行
        if (width == 0) {
            pendingTasks.add(task)
        } else {
            task()
        }
    }

    // 条件不满足时延迟重试，最多 retryCount 次
    private fun retryAfterDelay(
        delayMillis: Long, retryCount: Int, predicateFirst: Boolean,
        onFinish: ((Boolean) -> Unit)?, predicate: () -> Boolean
    ) {
        // retryCount is the total number of predicate checks. With predicateFirst and 20, one
        // immediate check leaves 19 and the runnable checks 19 more; without it, the runnable
        // checks 20 times. Checks stop at the first success, and onFinish gets false only when all
        // fail.
        var retries = retryCount
        val retryRunnable = object : Runnable {
            override fun run() {
                if (predicate()) {
                    onFinish?.invoke(true)
                } else if (--retries > 0) {
                    handler.postDelayed(this, delayMillis)
                } else {
                    onFinish?.invoke(false)
                }
            }
        }

        if (predicateFirst) {
            if (predicate()) {
                onFinish?.invoke(true)
            } else {
                retries--
                handler.postDelayed(retryRunnable, delayMillis)
            }
        } else {
            handler.postDelayed(retryRunnable, delayMillis)
        }
    }

    private fun getOffsetForPosition(position: Int): Int {
        // Returns 0 when the layout manager yields no view; callers use element 0 as a horizontal
        // scroll distance, so 0 means no movement.
        return layoutManager.S(position)?.let { snapHelper.c(layoutManager, it)[0] } ?: 0
    }

    private fun updateTextSizeConfig() {
        // The large-font decision uses the current page's context, not this view's.
        val isLargeFont = FontSizeResolver.getInstance()
            .isLargeFont(ActivityStackManager.getInstance().getCurrentPage().getContext())
        if (isLargeFont) {
            minTextSize = 17
            maxTextSize = 21
        } else {
            minTextSize = 14
            maxTextSize = 16
        }
    }

    /**
     * 文字大小：最大不超过maxTextSize，最小不小于minTextSize，根据位置线性变化
     */
    private fun updateTextSizes() {
        if (itemAdapter == null) return
        // Example: width 1080 gives maxDistance 270. An item 135 px from center with sizes 14–16
        // gets 16 − 0.5 × 2 = 15; at 200 px it gets 14.52, rounded up to 15. Distances at or
        // beyond 270 px clamp to minTextSize.
        val screenCenterX = width / 2f
        val centerRect = Rect().apply { getGlobalVisibleRect(this) }
        val firstVisible = layoutManager.y2()
        val lastVisible = layoutManager.C2()

        for (i in firstVisible..lastVisible) {
            // Only items in the visible range are resized; others get their size when they scroll
            // in.
            navigatorList.g0(i)?.apply {
                val safeHandlerRect = Rect().apply { itemView.getGlobalVisibleRect(this) }
                val maxDistance = screenCenterX / 2
                val distance = min(Math.abs(safeHandlerRect.centerX() - centerRect.centerX()).toFloat(), maxDistance)
                val textSize = (maxTextSize - (distance / maxDistance) * (maxTextSize - minTextSize))
                (this as DateItemHolder).updateTextSize(ceil(textSize).roundToInt())
            }
        }
    }

    private fun onFontSizeChanged() {
        updateTextSizeConfig()
        updateTextSizes()
    }

    /**
     * 是否为头、尾占位项
     */
    private fun isEdgePosition(position: Int): Boolean {
        // With no data nothing counts as a placeholder.
        return (adapterCount > 0) && (position == 0 || position == adapterCount - 1)
    }

    private fun isOutOfRange(position: Int): Boolean {
        return position < 0 || position >= adapterCount
    }

    private fun logMessage(msg: String?) {
        YunqiLog.debug(DateNavigator::class.java.simpleName, msg)
    }

    private fun handleScrollState(newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            wasDragging = true
        }

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            updateTextSizes()
            if (wasDragging) {
                // Posted so the correction runs after idle dispatch completes.
                handler.post { correctScrollPosition() }
            }
            wasDragging = false
        }
    }

    /**
     * 拖拽停止后，将吸附到的位置修正为有效项并选中（头、尾占位项改为相邻项）
     */
    private fun correctScrollPosition() {
        // A placeholder snap is moved to its neighbour, e.g. with adapterCount 7, index 0 → 1 and
        // 6 → 5. Any other index outside 1..5 is ignored. Callbacks fire here, since the defaults
        // are used.
        snapHelper.h(layoutManager)?.let { targetView ->
            val targetPosition = navigatorList.o0(targetView)
            when (targetPosition) {
                0 -> navigatorList.selectPosition(1)
                adapterCount - 1 -> navigatorList.selectPosition(adapterCount - 2)
                in 1..(adapterCount - 2) -> navigatorList.selectPosition(targetPosition)
            }
        }
    }

    private fun onScrolled(dx: Int, dy: Int) {
        updateTextSizes()
    }

    /**
     * Drives the strip gradually toward a neighbour, e.g. while paging. Offsets to the previous
     * and next dates are captured once, and placeholders or out-of-range neighbours give 0.
     */
    inner class PositionOffsets(val position: Int) {
        private val listIndex = position + 1
        private val prevOffset = computeOffset(listIndex - 1)
        private val nextOffset = computeOffset(listIndex + 1)
        private var lastOffset: Int = 0

        private fun computeOffset(index: Int): Int =
            if (isEdgePosition(index) || isOutOfRange(index)) 0 else Math.abs(getOffsetForPosition(index))

        /**
         * Scrolls by the change since the last call. With nextOffset 200, fraction 0.3 scrolls 60
         * and then 0.5 scrolls 40 more; fractions are clamped to ±1, and 0 scrolls back to the
         * start. Calls are ignored once the selection differs from this object's position.
         */
        fun scrollByFraction(fraction: Float) {
            if (position == selectPosition) {
                val offsetFloat = if (fraction == 0f) {
                    0f
                } else if (fraction > 0) {
                    nextOffset * min(1f, fraction)
                } else {
                    prevOffset * max(-1f, fraction)
                }
                val offset = offsetFloat.toInt()
                val gap = offset - lastOffset
                lastOffset = offset
                navigatorList.scrollBy(gap, 0)
            }
        }
    }

    inner class NavigatorList: RecyclerView(context) {

        // 当前选中的位置
        var selectPosition: Int = 0
            private set

        /**
         * @param index item的坐标
         */
        private fun scheduleScrollTo(index: Int) {
            // 先停止当前滚动
            J1()
            // This cancels everything posted on the shared handler: pending retries, deferred
            // selections and drag corrections.
            this@DateNavigator.handler.removeCallbacksAndMessages(null)
            // A visible target is centered one loop later; otherwise scrollToPos runs now and
            // jumps first.
            val isChildVisible = index in this@DateNavigator.layoutManager.y2()..this@DateNavigator.layoutManager.C2()
            val doSmoothScroll = { scrollToPos(index) }
            // 目标项可见时延后执行，否则立即执行
            if (isChildVisible) {
                this@DateNavigator.handler.post(doSmoothScroll)
            } else {
                doSmoothScroll()
            }
        }

        /**
         * UI相关的：设置选中的item为“居中”效果
         * @param index item的坐标
         */
        private fun scrollToPos(index: Int): Unit {
            // Succeeds only when the index is in the visible range. A zero offset produces no
            // scroll events, so text sizes are refreshed directly.
            val doScroll = {
                var ret = false
                if (index in this@DateNavigator.layoutManager.y2()..this@DateNavigator.layoutManager.C2()) {
                    // 居中效果
                    val offset = getOffsetForPosition(index)
                    if (offset != 0) {
                        G1(offset, 0)
                    } else {
                        updateTextSizes()
                    }
                    ret = true
                }
                ret
            }

            // When the target is not yet visible, the list is moved to it and centering is retried
            // every 16 ms for up to 20 checks; a final failure is silent.
            if (!doScroll()) {
                B1(index)
                retryAfterDelay(16, 20, true, null, doScroll)
            }
        }

        /**
         * 数据相关的：切换到该index，并触发回调
         * @param index item的坐标
         * @param forceSelect 为 true 时即使index与当前选中相同也重新选中
         * @param invokeCallback 选中位置变化时是否触发回调
         */
        fun selectPosition(index: Int, forceSelect: Boolean = true, invokeCallback: Boolean = true): Boolean {
            // Rejected without an item adapter, for out-of-range indices, or when the index is
            // unchanged and forceSelect is false. Forcing reruns the text refresh and the scroll
            // but still fires no callback.
            if (itemAdapter != null && index in 0 until adapterCount && (forceSelect || selectPosition != index)) {
                logMessage("select: $index")
                val lastSelected = selectPosition
                selectPosition = index

                itemViews.iterator().forEach {
                    it.get()?.updateText()
                }

                scheduleScrollTo(index)

                // Listeners receive the public position, e.g. list index 3 → 2.
                if (lastSelected != index && invokeCallback) {
                    selectCallbacks.forEach { callback ->
                        callback(index - 1)
                    }
                }
                return true
            }
            return false
        }
    }

    private inner class DateItemAdapter: RecyclerView.Adapter<DateItemHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DateItemHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.yy_layout_date_navigator_item, parent, false)
            return DateItemHolder(itemView)
        }

        override fun onBindViewHolder(holder: DateItemHolder, position: Int) {
            holder.bind(position)
        }

        /**
         * Count includes both placeholders, or is 0 when there is no data.
         */
        override fun getItemCount() = adapterCount
    }

    private inner class DateItemHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val textView: TextView
        var bindPosition = -1

        init {
            // Every holder registers itself so selection changes can restyle it.
            itemViews.add(WeakReference(this))
            textView = itemView.findViewById<TextView>(R.id.text).apply {
                // New items start at the largest size until the next resize pass.
                textSize = maxTextSize.toFloat()
            }
        }

        private fun updateBold(view: TextView, bold: Boolean) {
            // When selectBold is false, boldness is never touched and the layout's styling stays.
            if (selectBold) {
                view.paint.isFakeBoldText = bold
            }
        }

        private fun setItemWidth(width: Int) {
            // Layout parameters are changed only when the width differs, to avoid needless
            // relayouts.
            if (width != itemView.layoutParams.width) {
                ViewUtils.setSize(itemView, width, itemView.layoutParams.height)
            }
        }

        /**
         * A tap selects with callbacks enabled.
         */
        private fun onItemClick(position: Int) {
            navigatorList.selectPosition(position)
        }

        fun updateText() {
            if (isOutOfRange(bindPosition) || isEdgePosition(bindPosition)) {
                return
            }

            val index = bindPosition - 1
            // The selected date shows its title; the others show their description.
            if (navigatorList.selectPosition == bindPosition) {
                // 选中item
                textView.text = adapter?.titleAt(index)
                updateBold(textView, true)
            } else {
                textView.text = adapter?.descriptionAt(index)
                updateBold(textView, false)
            }
        }

        fun updateTextSize(size: Int) {
            // Placeholders keep an empty text, so resizing them is skipped.
            if (isOutOfRange(bindPosition) || isEdgePosition(bindPosition)) {
                return
            }
            if (textView.textSize.toInt() != size) {
                textView.textSize = size.toFloat()
            }
        }

        fun bind(position: Int) {
            this.bindPosition = position
            // Placeholders are half this navigator's width, e.g. 540 px at 1080, so the first or
            // last date can reach the center.
            if (isEdgePosition(position)) {
                itemView.visibility = View.INVISIBLE
                setItemWidth(width / 2)
                textView.text = ""
                updateBold(textView, false)
            } else {
                itemView.visibility = View.VISIBLE
                setItemWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                updateText()
                // The listener captures the position bound at this time.
                itemView.setOnClickListener {
                    onItemClick(position)
                }
            }
        }
    }
}
