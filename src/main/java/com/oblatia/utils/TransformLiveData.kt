/*
 * MutableLiveData that passes every set and posted value through an optional transformer before
 * storing it.
 */
package com.oblatia.utils

import android.arch.lifecycle.MutableLiveData

open class TransformLiveData<T> : MutableLiveData<T>() {

    interface Transformer<T> {

        fun transform(t: T?): T?
    }

    var transformer: Transformer<T>? = null

    override fun postValue(value: T?) {
        // If the transformer returns null, the original value is stored.
        super.postValue(transformer?.transform(value) ?: value)
    }

    override fun setValue(value: T?) {
        super.setValue(transformer?.transform(value) ?: value)
    }
}
