package com.oblatia.utils

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.graphics.Rect
import android.os.Looper
import android.util.Size
import android.view.View
import android.view.ViewTreeObserver
import com.oblatia.yunqi.base.utils.DefaultLifecycleObserver
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

private typealias AreaCallback = (Rect) -> Unit
private typealias WidthCallback = (Int) -> Unit
private typealias HeightCallback = (Int) -> Unit

private typealias SizeCallback = (Size) -> Unit

/**
 * A watcher for View's layout size or area.  used [watchSize] to watch width or height changes, and used [watchArea]
 * to watch left/top/right/bottom changes.
 *
 * **Note:** you should call [destroy] in your destroy-callback to clear up the listeners.
 *
 * @see [watchArea]
 * @see [watchWidth]
 * @see [watchHeight]
 * @see [watchSize]
 */
class ViewLayoutWatcher(
    val view: View,
    private val lifecycleOwner: LifecycleOwner? = null,
) : ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnPreDrawListener, DefaultLifecycleObserver {

    /**
     * One-way: once set, register returns null and layout passes notify nothing.
     */
    private val destroyed = AtomicBoolean(false)
    private val watchers = CopyOnWriteArrayList<ValueWatcher<*>>()
    /**
     * Set by compareAndSet, so listeners are added and removed once per transition.
     */
    private val listening = AtomicBoolean(false)

    /**
     * Also counts as destroyed when the owner is DESTROYED, even before onDestroy arrives here.
     */
    private fun isDestroyed() =
        destroyed.get() || lifecycleOwner?.lifecycle?.currentState == Lifecycle.State.DESTROYED

    /**
     * Callbacks fire only when a new measurement is unequal to the last one. Rect and Size compare
     * by value.
     */
    abstract inner class ValueWatcher<T>(private val callback: (T) -> Unit) {
        private var value: T? = null

        abstract fun measure(): T

        fun remove() = unwatch(this)

        @Suppress("UNCHECKED_CAST")
        fun getValue(): T {
            // Stores the measurement as the baseline for later change checks.
            return (measure().also { value = it }) as T
        }

        fun notifyIfChanged() {
            val newValue = measure()
            if (newValue != value) {
                value = newValue
                callback(value as T)
            }
        }

    }


    /**
     * Listeners detach only when the last watcher leaves. This ignores destroyed, so it still runs
     * from destroy().
     */
    private fun unwatch(watcher: ValueWatcher<*>) {
        watchers.remove(watcher)
        if (watchers.isEmpty() && listening.compareAndSet(true, false)) {
            runOnMain(false) {
                try {
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    view.viewTreeObserver.removeOnPreDrawListener(this)
                    lifecycleOwner?.lifecycle?.removeObserver(this)
                } catch (ignored: Throwable) {
                }
            }
        }
    }

    /**
     * Runs inline on the main thread, otherwise posted to the view. With checkDestroyed, the block
     * is skipped if destroyed by the time it runs.
     */
    private fun runOnMain(checkDestroyed: Boolean, block: () -> Unit) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (!checkDestroyed || !isDestroyed()) {
                block()
            }
        } else {
            view.post {
                if (!checkDestroyed || !isDestroyed()) {
                    block()
                }
            }
        }

    }

    /**
     * Returns null without calling factory once destroyed. The baseline is measured on the calling
     * thread before listeners attach. A change in between shows up on the first later pass.
     */
    private fun <T> register(
        notify: Boolean = true,
        callback: (T) -> Unit,
        factory: () -> ValueWatcher<T>,
    ): ValueWatcher<T>? {
        if (!isDestroyed()) {
            val watcher = factory()
            watchers.add(watcher)

            val value = watcher.getValue()
            if (notify) {
                callback(value)
            }
            if (listening.compareAndSet(false, true)) {
                runOnMain(true) {
                    try {
                        view.viewTreeObserver.addOnGlobalLayoutListener(this)
                        view.viewTreeObserver.addOnPreDrawListener(this)
                        lifecycleOwner?.lifecycle?.addObserver(this)
                    } catch (ignored: Throwable) {
                    }
                }
            }
            return watcher
        }
        return null
    }

    /**
     * Watch the view's left/top/right/bottom changes.
     * @param notifyAtCreation if `true`, the callback will be executed once immediately.
     * @param changeCallback the callback which will be executed when the view's area has changed.
     */
    fun watchArea(notifyAtCreation: Boolean = true, changeCallback: AreaCallback): ValueWatcher<Rect>? {
        return register(notifyAtCreation, changeCallback) { AreaWatcher(changeCallback) }
    }

    /**
     * Watch the view's width changes.
     * @param notifyAtCreation if `true`, the callback will be executed once immediately.
     * @param changeCallback the callback which will be executed when the view's width has changed.
     */
    fun watchWidth(notifyAtCreation: Boolean = true, changeCallback: WidthCallback): ValueWatcher<Int>? {
        return this.register(notifyAtCreation, changeCallback) { WidthWatcher(changeCallback) }
    }

    /**
     * Watch the view's height changes.
     * @param notifyAtCreation if `true`, the callback will be executed once immediately.
     * @param changeCallback the callback which will be executed when the view's height has changed.
     */
    fun watchHeight(notifyAtCreation: Boolean = true, changeCallback: HeightCallback): ValueWatcher<Int>? {
        return this.register(notifyAtCreation, changeCallback) { HeightWatcher(changeCallback) }
    }

    /**
     * Watch the view's width or height changes.
     * @param notifyAtCreation if `true`, the callback will be executed once immediately.
     * @param changeCallback the callback which will be executed when the view's width or height changed.
     */
    fun watchSize(notifyAtCreation: Boolean = true, changeCallback: SizeCallback): ValueWatcher<Size>? {
        return this.register(notifyAtCreation, changeCallback) { SizeWatcher(changeCallback) }
    }

    /**
     * Clear all the callbacks.
     */
    fun destroy() {
        if (destroyed.compareAndSet(false, true)) {
            // Iterates a snapshot of the copy-on-write list, so each removal is safe. The last one
            // detaches the listeners.
            watchers.forEach { unwatch(it) }
            watchers.clear()
        }
    }

    override fun onDestroy() {
        destroy()
        super.onDestroy()
    }

    override fun onGlobalLayout() {
        if (!isDestroyed()) {
            for (watcher in watchers) {
                watcher.notifyIfChanged()
            }
        }
    }

    /**
     * Returning true never cancels the draw. Checking before each draw also catches changes that
     * raise no global layout.
     */
    override fun onPreDraw(): Boolean {
        onGlobalLayout()
        return true
    }

    /**
     * Coordinates are relative to the parent, so moving together with the parent is not reported.
     */
    private inner class AreaWatcher(callback: AreaCallback) : ValueWatcher<Rect>(callback) {
        override fun measure(): Rect {
            return Rect(
                view.left,
                view.top,
                view.right,
                view.bottom
            )
        }
    }

    private inner class HeightWatcher(callback: HeightCallback) : ValueWatcher<Int>(callback) {
        override fun measure(): Int {
            return view.height
        }
    }

    private inner class WidthWatcher(callback: WidthCallback) : ValueWatcher<Int>(callback) {
        override fun measure(): Int {
            return view.width
        }
    }

    private inner class SizeWatcher(callback: SizeCallback) : ValueWatcher<Size>(callback) {
        override fun measure(): Size {
            return Size(view.width, view.height)
        }
    }
}
