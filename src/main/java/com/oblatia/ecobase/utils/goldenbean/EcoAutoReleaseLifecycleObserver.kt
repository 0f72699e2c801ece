/*
 * Ties cleanup to a LifecycleOwner's lifecycle. The init block registers this object as an
 * observer of the owner's lifecycle. When registerEventBus is true, it also registers it as an
 * EventBus subscriber, so subclasses can declare @Subscribe methods. onDestroy undoes both
 * registrations, drops pending main-thread work and releases the owner. The object also acts as a
 * LifecycleOwner by forwarding to the stored owner.
 */
package com.oblatia.ecobase.utils.goldenbean

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.os.Handler
import android.os.Looper
import org.greenrobot.eventbus.EventBus

/**
 * 生命周期释放观察者，销毁时自动移除观察、注销 EventBus 并清理 Handler
 */
open class EcoAutoReleaseLifecycleObserver(
    context: LifecycleOwner,
    private val registerEventBus: Boolean = false
) : LifecycleOwner, EcoDefaultLifecycleObserver {

    private var handler: Handler? = null
    private var owner: LifecycleOwner? = null
    private var destroyed: Boolean = false

    fun getHandler(): Handler {
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        return handler!!
    }

    /**
     * True once onDestroy has run, or once the forwarded lifecycle reports DESTROYED, whichever
     * comes first.
     */
    val isDestroyed: Boolean
        get() = destroyed || lifecycle.currentState == Lifecycle.State.DESTROYED

    fun runOnUiThread(runnable: Runnable) {
        // Runs the runnable inline on the main thread; from any other thread it posts it to the
        // lazily created main-looper handler.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run()
        } else {
            getHandler().post(runnable)
        }
    }

    /**
     * After onDestroy clears owner, lookups go to a fresh EmptyLifecycleOwner instead of the
     * released owner.
     */
    override fun getLifecycle(): Lifecycle =
        owner?.lifecycle ?: EmptyLifecycleOwner().lifecycle

    init {
        this.owner = context
        try {
            lifecycle.addObserver(this)
        } catch (ex: Exception) {
            //ignored
        }
        try {
            if (registerEventBus && !EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } catch (e: Exception) {
            //ignored
        }
    }

    override fun onDestroy() {
        // The destroyed flag makes teardown happen once, even if onDestroy is called again.
        if (!destroyed) {
            destroyed = true
            try {
                lifecycle.removeObserver(this)
            } catch (ex: Exception) {
                //ignored
            }
            try {
                if (registerEventBus && EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this)
                }
            } catch (e: Exception) {
                //ignored
            }
            handler?.apply {
                // A null token removes every pending callback and message, so runnables posted
                // through getHandler cannot run after teardown.
                removeCallbacksAndMessages(null)
                handler = null
            }
            owner = null
        }
    }
}
