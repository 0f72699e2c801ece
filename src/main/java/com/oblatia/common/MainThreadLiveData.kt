/*
 * Lets any thread set a value: setValue writes directly on the main looper and posts otherwise,
 * and postValue is made public.
 */
package com.oblatia.common

import android.os.Looper

open class MainThreadLiveData<T>(initValue: T?) : DefaultValueLiveData<T>(initValue) {

    init {
        setValue(initValue)
    }

    public override fun postValue(value: T?) = super.postValue(value)

    public override fun setValue(value: T?) = if (Looper.getMainLooper() == Looper.myLooper()) {
        super.setValue(value)
    } else {
        super.postValue(value)
    }
}
