/*
 * Wraps a fixed Lifecycle.State in a Host built on an anonymous Fragment whose lifecycle ignores
 * observers and always reports that state. The fragment is read back through the Host.fragment
 * extension and exposed by getFragment.
 */
package com.oblatia.segment

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.support.v4.app.Fragment

// 将 State 转变为一个只读的 Host
class StateHost(state: Lifecycle.State) : Host(object : Fragment() {
    override fun getLifecycle(): Lifecycle {
        return object : Lifecycle() {
            override fun addObserver(observer: LifecycleObserver) = Unit

            override fun removeObserver(observer: LifecycleObserver) = Unit

            override fun getCurrentState(): State {
                return state
            }
        }
    }
}) {
    private val fragment: Fragment = (this as Host).fragment!!

    fun getFragment(): Fragment {
        return fragment
    }
}
