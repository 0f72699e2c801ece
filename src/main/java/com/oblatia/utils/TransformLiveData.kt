package com.oblatia.utils

import android.arch.lifecycle.l

open class TransformLiveData<T> : l<T>() {

    interface Transformer<T> {

        fun transform(t: T?): T?
    }

    var transformer: Transformer<T>? = null

    /**
     * A null result from the transformer keeps the original value rather than passing null on.
     */
    override fun s(value: T?) {
        super.s(transformer?.transform(value) ?: value)
    }

    override fun v(value: T?) {
        super.v(transformer?.transform(value) ?: value)
    }
}
