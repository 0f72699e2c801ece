/*
 * Keeps one LoadingWrapper per Lifecycle in a static map keyed by the lifecycle's toString, so
 * repeated calls from the same Activity or Fragment share one wrapper and one holder. Each new
 * wrapper is registered as an observer of its lifecycle, and on ON_DESTROY it removes its own
 * entry through removeWrapper.
 */
package com.quavolix.loading

import android.arch.lifecycle.Lifecycle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.util.ArrayMap

class LoadingManager {

    companion object {
        /**
         * Used when no custom factory is set. Changing it only affects wrappers created
         * afterwards, because each wrapper keeps the factory it was given when it was made.
         */
        private var defaultGenerator: LoadingViewFactory = DefaultLoadingViewFactory()

        //自定义创建LoadingView的方法
        @JvmField
        var customGenerator: LoadingViewFactory? = null

        fun getDefaultGenerator():LoadingViewFactory{
           return defaultGenerator
        }

        fun setDefaultGenerator(generator: LoadingViewFactory):Unit{
            defaultGenerator = generator
        }

        private val wrappers = ArrayMap<String, LoadingWrapper>()

        fun removeWrapper(key: String) {
            try {
                wrappers.remove(key)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        /**
         * 缓存并创建一个 LoadingWrapper 实例
         */
        fun getOrCreateWrapper(lifecycle: Lifecycle): LoadingWrapper {
            var wrapper: LoadingWrapper? = null
            wrapper = wrappers[lifecycle.toString()]
            if (wrapper == null) {
                wrapper = LoadingWrapper().bindLifecycle(lifecycle)
                // Of the methods here, only this one looks at customGenerator, while
                // getLoadingWrapper uses defaultGenerator. Whichever call first creates the
                // wrapper for a lifecycle fixes that wrapper's factory.
                wrapper.generator = customGenerator ?: defaultGenerator
                wrappers.put(lifecycle.toString(), wrapper)
            }
            return wrapper
        }

        @JvmStatic
        fun getLoadingWrapper(lifecycle: Lifecycle): LoadingWrapper {
            var wrapper: LoadingWrapper? = null
            wrapper = wrappers[lifecycle.toString()]
            if (wrapper == null) {
                wrapper = LoadingWrapper().bindLifecycle(lifecycle)
                wrapper.generator = defaultGenerator
                wrappers.put(lifecycle.toString(), wrapper)
            }
            return wrapper
        }

        @JvmStatic
        fun getFragmentWrapper(fragment: Fragment): LoadingWrapper {
            return getLoadingWrapper(fragment.lifecycle)
        }

        @JvmStatic
        fun getActivityWrapper(fragmentActivity: FragmentActivity): LoadingWrapper {
            return getLoadingWrapper(fragmentActivity.lifecycle)
        }
    }
}
