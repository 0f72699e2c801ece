/*
 * Fans out segment lifecycle callbacks from FragmentHost instances to registered listeners, and
 * keeps weak references to segments that have been added but not yet removed. Every override
 * passes the same event to each observer in registration order. onSegmentAdded and
 * onSegmentRemoved also update segmentRefs before forwarding the event. Both lists are
 * copy-on-write, so an observer may add or remove itself during a callback without disturbing the
 * dispatch already in progress.
 */
package com.oblatia.framework.fragment

import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.JvmStatic

/**
 * 全局 Segment 观察者注册表。
 *
 * 目标：
 * 1. 为外部提供一个可注册的生命周期观察者；
 * 2. 同时额外维护当前所有活跃 Segment 的弱引用。
 *
 * 注意：
 * - `observers` 是观察者集合，事件派发以它为准；
 * - `segmentRefs` 只保留弱引用，不影响 Segment 生命周期。
 */
object SegmentObserverRegistry : LifecycleListener {
    /**
     * 外部观察者列表。
     */
    private val observers = CopyOnWriteArrayList<LifecycleListener>()

    /**
     * 当前仍然存活的 Segment 弱引用列表。
     */
    private val segmentRefs = CopyOnWriteArrayList<WeakReference<FragmentHost>>()

    /**
     * Calling this forces the object to initialise, creating both lists, before any callback
     * arrives.
     */
    @JvmStatic
    fun warmUp() {
        // 空实现，调用即可确保本对象已初始化。
    }

    @JvmStatic
    fun addObserver(observer: LifecycleListener) {
        // Membership uses equals, so registering an equal observer twice is ignored and it gets at
        // most one call per event.
        if (!observers.contains(observer)) {
            observers.add(observer)
        }
    }

    @JvmStatic
    fun removeObserver(observer: LifecycleListener) {
        observers.remove(observer)
    }

    /**
     * Returns a fresh list that callers may change freely. Cleared references are skipped here but
     * stay in segmentRefs until the next add or remove.
     */
    @JvmStatic
    fun getActiveSegments(): List<FragmentHost> {
        val segments = mutableListOf<FragmentHost>()
        for (ref in segmentRefs) {
            val segment = ref.get()
            if (segment != null) {
                segments.add(segment)
            }
        }
        return segments
    }

    private fun purgeSegmentRef(segment: FragmentHost) {
        for (ref in segmentRefs) {
            // Removing while looping is allowed because the iterator walks the snapshot taken when
            // the loop began. Cleared references are dropped along the way.
            if (ref.get() == segment || ref.get() == null) {
                segmentRefs.remove(ref)
            }
        }
    }

    override fun onSegmentPrepared(segment: FragmentHost) {
        observers.forEach { it.onSegmentPrepared(segment) }
    }

    override fun onSegmentLoaded(segment: FragmentHost) {
        observers.forEach { it.onSegmentLoaded(segment) }
    }

    override fun onSegmentShown(segment: FragmentHost) {
        observers.forEach { it.onSegmentShown(segment) }
    }

    override fun onSegmentAdded(segment: FragmentHost) {
        // Purging first keeps at most one reference per segment, even if the add event fires twice
        // for it.
        purgeSegmentRef(segment)
        segmentRefs.add(WeakReference(segment))
        observers.forEach { it.onSegmentAdded(segment) }
    }

    override fun onSegmentStarted(segment: FragmentHost) {
        observers.forEach { it.onSegmentStarted(segment) }
    }

    override fun onSegmentPaused(segment: FragmentHost) {
        observers.forEach { it.onSegmentPaused(segment) }
    }

    override fun onSegmentResumed(segment: FragmentHost) {
        observers.forEach { it.onSegmentResumed(segment) }
    }

    override fun onSegmentRemoved(segment: FragmentHost) {
        purgeSegmentRef(segment)
        observers.forEach { it.onSegmentRemoved(segment) }
    }
}
