package com.oblatia.yunqi.base.utils

/**
 * Creates its value on first access and lets the caller release it.
 */
class LazyHolder<T : Any>(private val creator: () -> T) {
    private var value: T? = null

    /**
     * Does nothing if the value was never created. Otherwise the value is destroyed and no longer
     * held, so getOrCreate afterwards creates a new instance.
     */
    fun recycle(destroyer: (T) -> Any?) {
        value?.run { destroyer(this) }
        value = null
    }

    fun getOrCreate(): T {
        // The creator runs only while no value is held.
        if (value == null) {
            value = creator()
        }
        return value!!
    }
}
