/*
 * Binds an optional LifecycleOwner to an observer that registers itself, and optionally registers
 * with EventBus. Construction posts the lifecycle registration onto the main thread and does the
 * EventBus registration right away. onDestroy undoes both once and drops all pending main-thread
 * work. runOnMain and postToMain run work inline on the main thread, or queue it on a lazily
 * created main-looper Handler, which is the same Handler that onDestroy clears.
 */
package com.oblatia.yunqi.base.utils

import com.oblatia.yunqi.base.utils.DefaultLifecycleObserver
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.os.Handler
import android.os.Looper
import org.greenrobot.eventbus.EventBus

/**
 * 自动释放的LifecycleOwner实现
 * 用于绑定到Activity/Fragment生命周期，在合适时机自动释放资源
 *  注意：这里使用 open 关键字允许被其他类继承
 */
open class AutoReleaseLifecycleObserver(private val owner: LifecycleOwner?, private val registerEventBus: Boolean = false) : LifecycleOwner, DefaultLifecycleObserver {
    /**
     * Shared by init, runOnMain and onDestroy; clearing it in onDestroy also cancels a
     * registration from init that has not yet run.
     */
    private var mainHandler: Handler? = null
    /**
     * Set once by onDestroy so its cleanup runs a single time however often it is called;
     * isDestroyed reads it alongside the lifecycle state.
     */
    private var destroyed = false

    init {
        //注册生命周期监听与eventBus
        getMainHandler().post {
            try {
                lifecycle.addObserver(this)
            } catch (_: Exception) {}
        }
        try {
            if (registerEventBus && !EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } catch (_: Exception) {}
    }

    fun getMainHandler(): Handler {
        if (mainHandler == null) {
            mainHandler = Handler(Looper.getMainLooper())
        }
        return mainHandler!!
    }

    /**
     * 检查Owner是否已经销毁
     */
    fun isDestroyed(): Boolean {
        // True after onDestroy even if the owner's lifecycle has not reached DESTROYED.
        return destroyed || lifecycle.currentState == Lifecycle.State.DESTROYED
    }

    /**
     * 获取Owner的原始LifecycleOwner
     */
    fun getOwner(): LifecycleOwner? = owner

    override fun getLifecycle(): Lifecycle {
        // With a null owner each call constructs a new LifecycleOwnerImpl and returns its
        // lifecycle, so no two calls share an instance.
        return owner?.lifecycle ?: LifecycleOwnerImpl().lifecycle
    }

    /**
     * 在主线程执行
     * @param runnable 要执行的操作
     */
    fun runOnMain(runnable: Runnable){
        // Callers already on the main thread run synchronously; other threads enqueue on the
        // shared handler.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run()
        }else{
            getMainHandler().post(runnable)
        }
    }

    /**
     * 在主线程执行
     * @param runnable 要执行的操作
     */
    fun postToMain(runnable: () -> Unit) {
        runOnMain { runCallback(runnable) }
    }

    private fun runCallback(runnable: () -> Unit) {
        runnable()
    }

    override fun onDestroy() {
        if (!destroyed) {
            destroyed = true
            try {
                lifecycle.removeObserver(this)
            } catch (_: Exception) {}
            try {
                if (registerEventBus && EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this)
                }
            } catch (_: Exception) {}
            // A null token removes every pending callback and message on this handler, including
            // queued runOnMain work.
            mainHandler?.removeCallbacksAndMessages(null)
        }
    }
}
