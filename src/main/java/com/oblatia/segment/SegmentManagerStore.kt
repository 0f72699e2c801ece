/*
 * Caches one SegmentManager per lifecycle owner, keyed weakly so the cache does not by itself keep
 * activities, fragments, helpers or segments reachable. Every get and find call goes through
 * getOrCreateManager. That method picks the key, builds a manager with the matching constructor on
 * a miss, and registers a destroy observer that drops the entry. Off the main thread, or for an
 * owner that is already destroyed, callers get the shared SegmentManager.instance instead of a
 * cached one.
 */
package com.oblatia.segment

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import com.oblatia.yunqi.base.BaseYunqiFragment
import com.oblatia.yunqi.base.utils.DefaultLifecycleObserver
import com.oblatia.yunqi.base.utils.FragmentStateHelper
import com.oblatia.yunqi.base.utils.YunqiLog
import com.oblatia.yunyu.removeWhere
import java.lang.ref.WeakReference

/**
 * 按宿主缓存对应的 SegmentManager
 */
internal object SegmentManagerStore {

    /**
     * WeakReference compares by identity, so two references to the same owner never match as map
     * keys; lookups therefore scan every entry and compare referents.
     */
    private val managers: MutableMap<WeakReference<LifecycleOwner>, SegmentManager> by lazy {
        mutableMapOf()
    }

    fun getForFragment(fragment: Fragment): SegmentManager {
        return getOrCreateManager(fragment)
    }

    fun getForActivity(activity: FragmentActivity): SegmentManager {
        return getOrCreateManager(activity)

    }

    fun getForSegment(segment: Segment): SegmentManager {
        return getOrCreateManager(segment)

    }

    fun getForStateHelper(fragmentStateHelper: FragmentStateHelper<*>): SegmentManager {
        return getOrCreateManager(fragmentStateHelper)

    }

    fun findForFragment(fragment: Fragment): SegmentManager? {
        // Delegates to the get variant, so it creates a manager on a miss and returns a non-null
        // value despite the nullable type.
        return getForFragment(fragment)
    }

    fun findForActivity(activity: FragmentActivity): SegmentManager? {
        return getForActivity(activity)
    }

    fun findForSegment(segment: Segment): SegmentManager? {
        return getForSegment(segment)
    }

    fun findForStateHelper(fragmentStateHelper: FragmentStateHelper<*>): SegmentManager? {
        return getForStateHelper(fragmentStateHelper)
    }

    //-------------------------------------base-----------------------------------------
    private fun getOrCreateManager(owner: LifecycleOwner): SegmentManager {
        if (!isMainThread()) {
            return SegmentManager.instance
        }

        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            YunqiLog.d("SegmentManager", "$owner is destroyed")
            return SegmentManager.instance
        }

        // A BaseYunqiFragment is keyed by its stateHelper when it has one, so getForFragment and
        // getForStateHelper on that pair reach the same manager.
        val key: LifecycleOwner = if (owner is BaseYunqiFragment) owner.stateHelper ?: owner else owner

        // A new observer is attached to the owner on each call; when the owner is destroyed, each
        // one drops the entry for key along with any entries whose owner has been collected.
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {

            override fun onDestroy() {
                remove(key)
            }

        })
        var segmentManager: SegmentManager? = getManager(key)
        if (segmentManager == null) {
            // The constructor is chosen by the key's type; any key that is not a Segment,
            // FragmentStateHelper or Fragment is cast to FragmentActivity, which throws
            // ClassCastException if it is something else.
            segmentManager = when (key) {
                is Segment -> SegmentManager(key)
                is FragmentStateHelper<*> -> SegmentManager(key)
                is Fragment -> SegmentManager(key)
                else -> SegmentManager(key as FragmentActivity)
            }
            managers[WeakReference(key)] = segmentManager
        }
        return segmentManager
    }

    /**
     * 获取 viewRequest 对应的 SegmentManager，同时清理已被回收的条目
     */
    private fun getManager(viewRequest: LifecycleOwner): SegmentManager? {
        if (!isMainThread()) {
            return null
        }
        var segmentManager: SegmentManager? = null
        // One pass both finds the entry for viewRequest and returns true from the lambda for
        // entries whose owner has been collected, so stale entries are purged on each lookup.
        managers.removeWhere { key, value ->
            val view = key.get()
            if (view == viewRequest) {
                segmentManager = value
            }
            view == null
        }
        return segmentManager
    }

    private fun remove(viewRequest: LifecycleOwner) {
        managers.removeWhere { key, _ ->
            val view = key.get()
            // Drops the requested owner's entry together with any entries whose owner has been
            // collected.
            view == null || view == viewRequest
        }
    }
}
