/*
 * Reports defaultValue whenever the held value is null, including after an explicit null.
 */
package com.oblatia.common

import android.arch.lifecycle.LiveData

/**
 * 默认值LiveData
 */
open class DefaultValueLiveData<T>(val defaultValue: T?) : LiveData<T>() {
    override fun getValue(): T? {
        return super.getValue() ?: defaultValue
    }
}
