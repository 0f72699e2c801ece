/*
 * Handles one row type of a multi-type list by pairing an item type with its layout; both binding
 * hooks do nothing unless overridden.
 */
package com.melnerix.adapters

import android.arch.lifecycle.Lifecycle
import app.fragment.FragmentHost
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melnerix.lifecycles.LifecycleOwnerStateListener

abstract class MultiItemDelegate<T : MultiItemEntity, C : FragmentHost> : LifecycleOwnerStateListener {

    /**
     * Set by the owning adapter when it registers this delegate, so it stays null until then.
     */
    var context: C? = null

    abstract val itemType: Int
    abstract val layoutResId: Int

    open fun bindViewHolder(helper: BaseViewHolder, viewType: Int) {}
    open fun bindItem(helper: BaseViewHolder, item: T) {}

    override fun onOwnerStateChanged(event: Lifecycle.Event) {
        super.onOwnerStateChanged(event)
    }

}
