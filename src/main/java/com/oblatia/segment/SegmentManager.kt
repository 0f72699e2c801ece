/*
 * Keeps a list of Segment objects for one host and places each one into a view container, swaps
 * them out, toggles their visibility or selection, and forwards lifecycle, back-press,
 * activity-result and configuration events to them. The manager observes the host's lifecycle from
 * construction, unless the host is already destroyed, and relays each lifecycle event to every
 * segment in the list. A segment added later is first brought up through one call that matches the
 * host's current state. Public mutators run only on the main thread and, except for remove, only
 * while the host isn't destroyed. Operations on a segment that isn't in the list do nothing.
 */
package com.oblatia.segment

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.content.Intent
import android.content.res.Configuration
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MainThread
import com.oblatia.yunqi.base.BaseYunqiFragment
import com.oblatia.yunqi.base.utils.DefaultLifecycleObserver
import com.oblatia.yunqi.base.utils.FragmentStateHelper
import com.oblatia.yunqi.base.utils.YunqiLog
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 管理宿主内 Segment 的添加、替换、显示隐藏以及生命周期分发
 */
class SegmentManager private constructor(val host: Host) : DefaultLifecycleObserver, LifecycleOwner by host {

    /**
     * Copy-on-write, so loops over it (as in onDestroy) walk a snapshot and may remove entries
     * without a ConcurrentModificationException; membership checks use the segments' equals.
     */
    private val segments = CopyOnWriteArrayList<Segment>() //表示当前的 manager 内的所有添加的的 segments

    val activity: FragmentActivity?
        get() = host.activity

    val state: Lifecycle.State
        get() = lifecycle.currentState

    /**
     * Returns a copy, so callers can't change the managed list through it.
     */
    val allSegments: List<Segment>
        get() = segments.toList()

    @MainThread
    fun addToContainerId(segment: Segment, id: Int) {
        // Each public operation starts with the same guards: off the main thread or after host
        // destruction the call is a no-op.
        if (!isMainThread() || isDestroyedWithLog()) return

        if (!checkNotAdded(segment)) {
            return
        }

        // A missing id is logged inside findContainer, and the segment is then left unadded.
        val container = findContainer(id)
        if (container != null) {
            addToContainer(segment, container)
        }
    }

    @MainThread
    fun addToContainer(segment: Segment, container: ViewGroup) {
        if (!isMainThread() || isDestroyedWithLog()) return
        if (!checkNotAdded(segment)) {
            return
        }
        // Passing true means nothing already in the container is removed first.
        addOrReplace(segment, container, true)
    }

    @MainThread
    fun replaceInContainerId(segment: Segment, id: Int) {
        if (!isMainThread() || isDestroyedWithLog()) return

        // Unlike the add paths there is no already-added check here; addOrReplace simply skips a
        // segment that is already in the list.
        val container = findContainer(id)
        if (container != null) {
            replaceInContainer(segment, container)
        }
    }

    @MainThread
    fun replaceInContainer(segment: Segment, container: ViewGroup) {
        if (!isMainThread() || isDestroyedWithLog()) return
        addOrReplace(segment, container, false)
    }

    @MainThread
    fun addWithView(segment: Segment, view: View) {
        if (!isMainThread() || isDestroyedWithLog()) return

        if (!checkNotAdded(segment)) {
            return
        }

        // The container is whatever ViewGroup currently parents the given view, or null if the
        // view has no ViewGroup parent; the given view itself is handed to the segment.
        if (!segments.contains(segment)) {
            val parent = view.parent
            val container = parent as? ViewGroup
            attachSegment(segment, container, view)
        }

    }

    @MainThread
    @JvmOverloads
    fun hide(segment: Segment, isGone: Boolean = true) {
        if (!isMainThread() || isDestroyedWithLog()) return

        if (checkAdded(segment)) {
            val view = segment.view
            // isGone true yields GONE (no layout space), false yields INVISIBLE (space kept); the
            // JvmOverloads annotation gives Java callers a hide(segment) form that uses GONE.
            view?.visibility = if (isGone) View.GONE else View.INVISIBLE
            // The hidden flag also keeps the segment out of getVisibleSegments, so it stops
            // receiving back-press and activity-result dispatch.
            segment.setHidden(true)
        }
    }

    @MainThread
    fun show(segment: Segment) {
        if (!isMainThread() || isDestroyedWithLog()) return

        if (checkAdded(segment)) {
            val view = segment.view
            view?.visibility = View.VISIBLE
            segment.setHidden(false)
        }
    }

    @MainThread
    fun enable(segment: Segment) {
        if (!isMainThread() || isDestroyedWithLog()) return

        if (checkAdded(segment)) {
            // enable and disable only toggle selection through select; visibility is left
            // untouched.
            segment.select(true)
        }
    }

    @MainThread
    fun disable(segment: Segment) {
        if (!isMainThread() || isDestroyedWithLog()) return

        if (checkAdded(segment)) {
            segment.select(false)
        }
    }

    @MainThread
    fun remove(segment: Segment) {
        // There is no destroyed check here, so onDestroy can still tear segments down through this
        // method.
        if (!isMainThread()) return

        // Only a segment actually in the list is torn down: its view is taken out of its parent
        // ViewGroup if it has one, then performDestroy runs before detach.
        val removed = segments.remove(segment)
        if (removed) {
            val view = segment.view
            val parent = view?.parent
            val container = parent as? ViewGroup
            container?.removeView(segment.view)
            segment.performDestroy()
            segment.detach()
        }
    }

    private fun addOrReplace(segment: Segment, container: ViewGroup, isAdd: Boolean) {
        if (!segments.contains(segment)) {
            if (!isAdd) {
                //如果是 replace 操作，需要先清空 container 的内容
                val views = segments.filter { it.view?.parent == container }
                views.forEach {
                    remove(it)
                }
            }
            attachSegment(segment, container, null)
        }
    }

    private fun attachSegment(segment: Segment, container: ViewGroup?, view: View?) {
        //按宿主当前的生命周期状态补发对应的回调
        segments.add(segment)
        segment.attach(this, host, container, view)
        val state = state
        // Exactly one callback matches the current state: CREATED calls performCreate, STARTED
        // only performStart, and RESUMED only performResume. INITIALIZED and DESTROYED call
        // nothing, which leaves later lifecycle events to drive the segment.
        when (state) {
            Lifecycle.State.CREATED -> { segment.performCreate() }
            Lifecycle.State.STARTED -> { segment.performStart() }
            Lifecycle.State.RESUMED -> { segment.performResume() }
            else -> {}
        }
    }

    private fun findContainer(id: Int): ViewGroup? {
        val fragment = host.findViewById<ViewGroup>(id)
        // Returns null after logging when the host has no ViewGroup with this id.
        return if (fragment == null) {
            val e = RuntimeException("Can't find ViewGroup with id $id")
            YunqiLog.e("SegmentManager", "addOrReplace", e)
            null
        } else {
            fragment
        }
    }

    private fun checkNotAdded(segment: Segment): Boolean {
        if (segments.contains(segment)) {
            YunqiLog.d("SegmentManager", "$segment already added")
            return false
        }
        return true
    }

    private fun checkAdded(segment: Segment): Boolean {
        if (segments.contains(segment)) {
            return true
        }
        YunqiLog.d("SegmentManager", "$segment not add")
        return false
    }

    private fun getVisibleSegments(): List<Segment> {
        // These are the candidates for event dispatch: alive, not hidden and attached, kept in
        // insertion order.
        return segments.filter { it.isAlive && !it.isHidden && it.isAttached }
    }

    private fun isDestroyedWithLog(): Boolean {
        if (isDestroyed) {
            YunqiLog.d("SegmentManager", "destroyed")
            return true
        }
        return false
    }

    val isDestroyed: Boolean
        get() = state == Lifecycle.State.DESTROYED

    fun dispatchActivityResult(requestCode: Int,
                               resultCode: Int,
                               data: Intent?): Boolean {
        if (isDestroyed) {
            YunqiLog.d("SegmentManager", "destroyed")
            return false
        }
        // Segments are asked in insertion order, and the first to return true ends the search; the
        // result is true only if some segment consumed the result.
        return getVisibleSegments().firstOrNull { it.dispatchActivityResult(requestCode, resultCode, data) } != null
    }

    fun dispatchBackPressed(): Boolean {
        if (isDestroyed) {
            YunqiLog.d("SegmentManager", "destroyed")
            return false
        }
        // The same first-consumer rule applies: with segments A then B both visible, B is asked
        // only if A returns false.
        return getVisibleSegments().firstOrNull { it.dispatchBackPressed() } != null
    }

    fun dispatchConfigurationChanged(newConfig: Configuration) {
        if (isDestroyed) {
            YunqiLog.d("SegmentManager", "destroyed")
            return
        }
        // Configuration changes go to every attached segment, hidden ones included, with no
        // consumption.
        segments.filter { it.isAttached }.forEach { it.dispatchConfigurationChanged(newConfig) }
    }

    override fun onCreate() {
        segments.forEach { it.performCreate() }
    }

    override fun onStart() {
        segments.forEach { it.performStart() }
    }

    override fun onStop() {
        segments.forEach { it.performStop() }
    }

    override fun onResume() {
        segments.forEach { it.performResume() }
    }

    override fun onPause() {
        segments.forEach { it.performPause() }
    }

    override fun onDestroy() {
        // Each segment is removed through remove, which takes its view out, destroys it and
        // detaches it.
        for (segment in segments) {
            remove(segment)
        }
    }

    constructor(segment: Segment) : this(Host(segment))

    constructor(activity: FragmentActivity) : this(Host(activity))

    /**
     * Runs after segments is set up, since initializers run in declaration order; a host that is
     * already destroyed is never observed, so such a manager gets no lifecycle events.
     */
    init {
        if (!isDestroyed) {
            host.lifecycle.addObserver(this@SegmentManager)
        }
    }

    /**
     * A BaseYunqiFragment supplies its own host through asHost; any other fragment is wrapped in a
     * new Host.
     */
    constructor(fragment: Fragment) : this((fragment as? BaseYunqiFragment)?.asHost() ?: Host(fragment))

    constructor(stateHelper: FragmentStateHelper<*>) : this(
        if ((stateHelper.fragment as? BaseYunqiFragment)?.stateHelper == stateHelper)
            (stateHelper.fragment as BaseYunqiFragment).asHost() else Host(stateHelper)
    )

    companion object Helpers {

        @SuppressLint("StaticFieldLeak")
        private val defaultManager = SegmentManager(getApplication().toHost())

        val instance: SegmentManager
            get() = defaultManager

        /** A manager on a segment of its own, attached nowhere. */
        fun create(): SegmentManager = SegmentManager(Host(Segment()))

    }

}
