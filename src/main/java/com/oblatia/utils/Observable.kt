/*
 * Holds values, each tied to an optional LifecycleOwner, in registration order, and lets callers
 * visit every value. Each wrapper subscribes to its owner's lifecycle and removes itself on
 * destroy. An entry with a null owner stays until one of the remove calls drops it. The list is a
 * CopyOnWriteArrayList, so forEach walks a snapshot and removals made by the block do not change
 * the current pass.
 */
package com.oblatia.utils

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import com.oblatia.yunqi.base.utils.DefaultLifecycleObserver
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 监听消息的观察者模式
 *
 * 使用注意：参考LiveData，加入到当前类中的事件监听或订阅，必须在指定生命周期后解除绑定，所以提供了lifecycle的参数
 */
class Observable<T> {

    private inner class ObserverWrapper(val owner: LifecycleOwner?, val value: T) :
        DefaultLifecycleObserver {
        init {
            owner?.lifecycle?.addObserver(this)
        }

        override fun onDestroy() {
            observers.remove(this)
            super.onDestroy()
        }
    }

    private val observers = CopyOnWriteArrayList<ObserverWrapper>()

    /**
     * 清空所有订阅者
     */
    fun clear() {
        observers.clear()
    }

    /**
     * 遍历所有订阅者
     */
    fun forEach(block: (T) -> Unit) {
        observers.forEach {
            block(it.value)
        }
    }

    /**
     * 注册订阅者，owner 已销毁时返回 false
     */
    fun register(owner: LifecycleOwner?, value: T): Boolean {
        // Removing a matching pair first means registering again moves the value to the end
        // instead of adding a duplicate.
        removeObserver(owner, value)
        // A null owner makes this check false, so values without an owner are always accepted.
        return if (owner?.lifecycle?.currentState == Lifecycle.State.DESTROYED) {
            false
        } else {
            observers.add(ObserverWrapper(owner, value))
            true
        }
    }

    fun removeObserver(owner: LifecycleOwner?, value: T) {
        // Only the first entry matching both owner and value is removed.
        observers.firstOrNull {
            it.owner == owner && it.value == value
        }?.let {
            it.let {
                observers.remove(it)
            }
        }
    }

    /**
     * 移除该 owner 的所有订阅者
     */
    fun removeObserversOfOwner(owner: LifecycleOwner) {
        observers.removeAll { it.owner == owner }
    }

    /**
     * 移除该值的所有订阅者
     */
    fun removeObserversOfValue(value: T) {
        observers.removeAll { it.value == value }
    }

}
