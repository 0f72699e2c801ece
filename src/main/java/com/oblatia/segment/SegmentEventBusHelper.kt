/*
 * Lets an EventBus subscription stand in for a segment until it attaches, so events can lazily
 * initialize it. takeOver registers an attached segment directly. For a detached segment it
 * unregisters the segment, scans its @Subscribe methods on a background dispatcher, then on main
 * hands this helper to registerProxy. The catch-all onEvent initializes the segment and calls the
 * matching method by reflection. The helper releases itself when the segment attaches, when login
 * or mode differs from the values captured at construction, or when takeover conditions fail.
 */
package com.oblatia.segment

import com.oblatia.framework.fragment.FragmentHost
import com.oblatia.framework.fragment.LifecycleListener
import com.oblatia.framework.fragment.SegmentObserverRegistry
import com.oblatia.framework.app.UserManager
import com.oblatia.framework.ui.biz.BizHelper
import com.oblatia.utils.AppDispatchers
import com.oblatia.yunqi.base.utils.EventBusUtils as EventBusHelper
import com.oblatia.utils.createScope
import com.oblatia.yunqi.base.utils.YunqiLog
import java.lang.reflect.Method
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SegmentEventBusHelper(
    private val segment: Segment,
    private val checkUserId: Boolean = true,
    private val checkMode: Boolean = true,
) :
    LifecycleListener {

    /**
     * Keyed by the exact parameter class, so a later method with the same parameter type replaces
     * an earlier one, and onEvent matches only the event's exact runtime class, never a supertype.
     */
    private val eventMethods = mutableMapOf<Class<*>, Method>()
    private val tag = "SegmentEventBusHelper@0x${segment.hashCode().toString(16)}"
    private val released = AtomicBoolean(false)

    /**
     * These are snapshots taken at construction; with a check disabled, the defaults are never
     * compared because the flag short-circuits the test.
     */
    private val beginUserId = if (checkUserId) BizHelper.getInstance().loginTime else 0L
    private val hasRealToken = if (checkUserId) BizHelper.getInstance().hasRealToken() else false

    private val modType = if (checkMode) UserManager.getInstance().mode else 0

    private fun isUserOrModeChanged(): Boolean {
        return ((checkUserId && (beginUserId != BizHelper.getInstance().loginTime || hasRealToken != BizHelper.getInstance().hasRealToken())) || (checkMode && modType != UserManager.getInstance().mode))
    }

    /** Collects the segment's one-argument @Subscribe methods by event type, then runs [block]. */
    private fun loadMethods(block: () -> Unit) {
        segment.createScope().launch(AppDispatchers.background()) {
            val methods = mutableListOf<Method>()
            var clazz: Class<out Any>? = segment.javaClass
            // clazz.methods already includes inherited public methods, so walking superclasses
            // finds some methods again; the map keeps one per type.
            while (clazz != null && clazz != Segment::class.java) {
                methods += clazz.methods.filter { it.isAnnotationPresent(Subscribe::class.java) }
                clazz = clazz.superclass
            }
            methods.filter { it.parameterTypes.size == 1 }
                .forEach {
                    eventMethods[it.parameterTypes.first()] = it
                }
            YunqiLog.debug(tag, "eventClasses: ${eventMethods.keys.joinToString { it.simpleName }}")
            // The callback runs on main so the takeover decision and registration happen on the UI
            // thread.
            launch(AppDispatchers.main()) { block() }
        }
    }

    fun release() {
        // compareAndSet lets only the first caller unregister, so release can be reached from
        // several paths without repeating the work.
        if (released.compareAndSet(false, true)) {
            YunqiLog.debug(tag, "release")
            EventBusHelper.unregister(this)
            SegmentObserverRegistry.removeObserver(this)
        }
    }

    private fun takeOverOrRelease() {
        // check if the takeOver is safe
        if (segment.isAttached.not() && eventMethods.isNotEmpty() && released.get().not() && !isUserOrModeChanged()) {
            YunqiLog.debug(tag, "onTakeOver")
            EventBusHelper.registerProxy(this, segment)
        } else {
            // not take over, release
            release()
        }
    }

    fun takeOver() {
        if (released.get()) return
        YunqiLog.debug(tag, "takeOver: ${segment.isAttached}")
        if (segment.isAttached.not()) {
            SegmentObserverRegistry.addObserver(this)
            // The segment is unregistered first so events reach only this helper and are not
            // delivered twice.
            EventBusHelper.unregister(segment)
            // search methods
            loadMethods {
                takeOverOrRelease()
            }
        } else {
            EventBusHelper.register(segment)
        }
    }

    override fun onSegmentAdded(segment: FragmentHost) {
        // The parameter shadows the field, so the comparison is against the segment this helper
        // was built for.
        if (segment == this.segment && released.get().not()) {
            YunqiLog.debug(tag, "Segment attached, cancel take over")
            release()
            EventBusHelper.register(segment)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Any) {
        if (released.get()) {
            YunqiLog.warn(tag, "release error before: ${event::class.java.simpleName}")
            // This unregisters again in case events still arrive after release.
            EventBusHelper.unregister(this)
            return
        }
        if (isUserOrModeChanged()) {
            YunqiLog.warn(tag, "user or mode changed: ${event::class.java.simpleName}")
            release()
            return
        }
        eventMethods[event::class.java]?.let { method ->
            segment.log("lazy init with event: ${event::class.java.simpleName}")
            segment.lazyInit()
            // If lazyInit did not attach the segment, the event is dropped rather than delivered
            // to an uninitialized segment.
            if (!segment.isAttached) {
                YunqiLog.error(tag, "lazyInit fail")
                return
            }
            method.runCatching {
                invoke(segment, event)
            }.onFailure {
                YunqiLog.error(tag, "onEvent", it)
            }
        }
    }
}
