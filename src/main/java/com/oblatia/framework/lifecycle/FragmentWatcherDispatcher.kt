/*
 * Relays each fragment lifecycle callback to every registered FragmentWatcher, timing each watcher
 * and logging any that take 5 ms or longer. addWatcher accepts registrations only on the main
 * thread. Dispatch iterates over a copy of the list, so a watcher added or removed during a
 * callback takes effect from the next event. A watcher that throws an Exception has its stack
 * trace printed, and the remaining watchers still run. Watchers are compared by equals, and each
 * is held at most once.
 */
package com.oblatia.framework.lifecycle

import android.os.Bundle
import android.os.Looper
import android.support.v4.app.Fragment
import android.util.Log
import android.widget.Toast
import com.oblatia.framework.config.ConfigManager
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.sdk.core.LogUtils
import java.util.Collections

class FragmentWatcherDispatcher(
) : FragmentWatcher {

    companion object {
        /**
         * Shared tag for the slow-callback log and the wrong-thread error; getTag exposes it to
         * other code.
         */
        private val TAG = "FragmentWatcher-Page";
        fun getTag(): String {
            return TAG
        }
    }

    /**
     * The synchronized wrapper guards single add, remove and contains calls. Iteration still needs
     * the explicit lock used in each dispatch method.
     */
    private val watchers: MutableList<FragmentWatcher> =
        Collections.synchronizedList(mutableListOf<FragmentWatcher>())

    override fun onFragmentStop(fragment: Fragment) {
        // Copying under the list's own lock gives a stable snapshot, so a watcher that changes the
        // list cannot cause a ConcurrentModificationException in this loop.
        for (watcher: FragmentWatcher in synchronized(watchers) { watchers.toList() }) {
            try {
                val start = System.currentTimeMillis()
                watcher.onFragmentStop(fragment)
                // Wall-clock difference in milliseconds: a watcher started at 1000 and finished at
                // 1006 gives 6, which reaches the threshold and is logged with its class name.
                val cost = System.currentTimeMillis() - start

                // The threshold is inclusive: a 4 ms callback is silent and a 5 ms callback is
                // logged.
                if (cost >= 5) {
                    LogUtils.log(
                        TAG, "onStop Cost:$cost ms ==>" + watcher.javaClass.getName()
                    )
                }
            } catch (e: Exception) {
                // Only Exception is caught; an Error thrown by a watcher still ends the loop and
                // reaches the caller.
                e.printStackTrace()
            }
        }
    }

    override fun onFragmentDestroy(fragment: Fragment) {
        for (watcher: FragmentWatcher in synchronized(watchers) { watchers.toList() }) {
            try {
                val start = System.currentTimeMillis()
                watcher.onFragmentDestroy(fragment)
                val cost = System.currentTimeMillis() - start

                if (cost >= 5) {
                    LogUtils.log(
                        TAG, "onDestory Cost:$cost ms ==>" + watcher.javaClass.getName()
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onFragmentPause(fragment: Fragment) {
        for (watcher: FragmentWatcher in synchronized(watchers) { watchers.toList() }) {
            try {
                val start = System.currentTimeMillis()
                watcher.onFragmentPause(fragment)
                val cost = System.currentTimeMillis() - start

                if (cost >= 5) {
                    LogUtils.log(TAG, "onPause Cost:$cost ms ==>" + watcher.javaClass.getName())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onFragmentResume(fragment: Fragment) {
        for (watcher: FragmentWatcher in synchronized(watchers) { watchers.toList() }) {
            try {
                val start = System.currentTimeMillis()
                watcher.onFragmentResume(fragment)
                val cost = System.currentTimeMillis() - start
                if (cost >= 5) {
                    LogUtils.log(TAG, "onResume Cost:$cost ms ==>" + watcher.javaClass.getName())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onFragmentStart(fragment: Fragment) {
        for (watcher: FragmentWatcher in synchronized(watchers) { watchers.toList() }) {
            try {
                val start = System.currentTimeMillis()
                watcher.onFragmentStart(fragment)
                val cost = System.currentTimeMillis() - start

                if (cost >= 5) {
                    LogUtils.log(TAG, "onStart Cost:$cost ms ==>" + watcher.javaClass.getName())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onFragmentCreate(
        fragment: Fragment, savedInstanceState: Bundle?
    ) {
        for (watcher: FragmentWatcher in synchronized(watchers) { watchers.toList() }) {
            try {
                val start = System.currentTimeMillis()
                // savedInstanceState is passed on unchanged and may be null.
                watcher.onFragmentCreate(fragment, savedInstanceState)
                val cost = System.currentTimeMillis() - start

                if (cost >= 5) {
                    LogUtils.log(TAG, "onCreate Cost:$cost ms ==>" + watcher.javaClass.getName())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 增加FragmentLifeCycle的观察者
     *
     * @return true 表示添加成功 ； otherwise false
     */
    fun addWatcher(watcher: FragmentWatcher?): Boolean {
        // Off the main thread the call returns false without registering. When debug mode is on, a
        // toast is also shown so the mistake is noticed.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            Log.e(TAG, "禁止在线程调用addFragmentWatcher")
            // The context is checked first because ConfigManager needs it; with no context, only
            // the log line is written.
            if (AppContextHolder.getContext() != null && ConfigManager.getInstance(AppContextHolder.getContext()).isDebugMode()) {
                Toast.makeText(
                    AppContextHolder.getContext(), "禁止在线程调用addFragmentWatcher", Toast.LENGTH_SHORT
                ).show()
            }
            return false
        }
        if (watcher == null) {
            return false
        }
        // A duplicate registration returns false, so callers can tell a new watcher from one
        // already present.
        if (!watchers.contains(watcher)) {
            watchers.add(watcher)
            return true
        } else {
            return false
        }
    }

    /**
     * Same as addWatcher, including the main-thread rule.
     */
    fun addFragmentWatcher(watcher: FragmentWatcher?): Boolean = addWatcher(watcher)

    /**
     * 移除FragmentLifeCycle的观察者，注意根据用户需要，进行移除接触，防止内存泄漏
     *
     * @return true 表示移除成功 ； otherwise false
     */
    fun removeWatcher(watcher: FragmentWatcher?): Boolean {
        // Unlike addWatcher, removal has no thread check. A null or unknown watcher returns false.
        if (watcher == null) {
            return false
        }
        if (watchers.contains(watcher)) {
            watchers.remove(watcher)
            return true
        } else {
            return false
        }
    }
}
