/*
 * Uses the same main-looper switch in setValue. When built off the main thread, the initial value
 * is posted, so getValue stays null until it arrives.
 */
package com.oblatia.common

import android.arch.lifecycle.MutableLiveData
import android.os.Looper

/**
 * 主线程LiveData
 */
open class MainThreadMutableLiveData<T> @JvmOverloads constructor(val initValue: T? = null) : MutableLiveData<T>() {

    init {
        setValue(initValue)
    }

    public override fun setValue(value: T?) = if (Looper.getMainLooper() == Looper.myLooper()) {
        super.setValue(value)
    } else {
        super.postValue(value)
    }
}
