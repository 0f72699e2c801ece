package com.velmefen.seeyou.community.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import org.greenrobot.eventbus.EventBus

/**
 * View 基类，用于订阅/取消订阅 EventBus
 */
open class BaseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    open fun onViewAttached() {
    }

    open fun onViewDetached() {
    }

    /**
     * onViewAttached runs before register is called, so subclass setup in the hook always precedes
     * subscription.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onViewAttached()
        if (isEventBusEnabled()) {
            registerEventBus()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onViewDetached()
        // Unlike registration, this is not gated by isEventBusEnabled; unregister is called only when
        // isRegistered returns true.
        unregisterEventBus()
    }

    /**
     * Subclasses return true to subscribe on attach; with the default false, register is never called.
     */
    open fun isEventBusEnabled(): Boolean {
        return false
    }

    open fun unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    open fun registerEventBus() {
        if (isEventBusEnabled() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }
}
