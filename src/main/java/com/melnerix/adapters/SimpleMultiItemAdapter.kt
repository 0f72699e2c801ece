/*
 * Drives a multi-type list by giving each row type to a delegate. Construction builds the delegate
 * list once, hands each delegate the host context and registers its type with its layout. It also
 * starts observing the host fragment's lifecycle, or the activity's when there is no fragment.
 * Holder creation and item binding go to the first delegate whose type matches, and owner state
 * changes go to every delegate.
 */
package com.melnerix.adapters

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.OnLifecycleEvent
import android.view.ViewGroup
import app.fragment.FragmentHost
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melnerix.lifecycles.LifecycleEventObserver

abstract class SimpleMultiItemAdapter<T : MultiItemEntity, C : FragmentHost>(var items: MutableList<T> = ArrayList(), var context: C) : BaseMultiItemQuickAdapter<T, BaseViewHolder>(items), LifecycleEventObserver {

    abstract fun createDelegates(): List<MultiItemDelegate<T, C>>

    /**
     * Built on first access, which happens in the init block, so createDelegates is called while
     * the object is still being constructed.
     */
    private val delegates: List<MultiItemDelegate<T, C>> by lazy { createDelegates() }

    init {
        registerLifecycle()
        delegates.forEach {
            it.context = context
            addItemType(it.itemType, it.layoutResId)
        }
    }

    // Observe the hosting fragment's lifecycle, falling back to the activity's.
    private fun registerLifecycle() {
        // Removing first ensures that a later call does not leave an earlier registration in
        // place.
        unregisterLifecycle()
        try {
            // Any failure while reaching either lifecycle is printed and ignored, which leaves the
            // adapter without a lifecycle observer.
            val lifecycle: Lifecycle = this.context.fragment?.lifecycle ?: this.context.fragmentActivity.lifecycle
            lifecycle.addObserver(this)
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    private fun unregisterLifecycle() {
        try {
            val lifecycle: Lifecycle = this.context.fragment?.lifecycle ?: this.context.fragmentActivity.lifecycle
            lifecycle.removeObserver(this)
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    override fun onOwnerStateChanged(event: Lifecycle.Event) {
        // Each delegate gets the event, and an exception from one is printed without stopping the
        // delegates after it.
        delegates.forEach {
            try {
                it.onOwnerStateChanged(event)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val viewHolder = super.onCreateViewHolder(parent, viewType)
        try {
            // With duplicate item types, only the first delegate in the list is used; if none
            // matches, the holder is returned as the base class built it.
            delegates.firstOrNull { it.itemType == viewType }?.bindViewHolder(viewHolder, viewType)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return viewHolder
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    override fun onLifecycleEventCreate() {
        super.onLifecycleEventCreate()
    }

    override fun onLifecycleEventDestroy() {
        super.onLifecycleEventDestroy()
        // Stops this adapter from receiving further events from the host lifecycle.
        unregisterLifecycle()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onLifecycleEventPause() {
        super.onLifecycleEventPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onLifecycleEventResume() {
        super.onLifecycleEventResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    override fun onLifecycleEventStart() {
        super.onLifecycleEventStart()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    override fun onLifecycleEventStop() {
        super.onLifecycleEventStop()
    }

    public override fun convert(helper: BaseViewHolder, item: T) {
        try {
            // Uses the same first-match lookup on the item's own type, so an item with no matching
            // delegate is left unbound.
            delegates.firstOrNull { it.itemType == item.itemType }?.bindItem(helper, item)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
