/*
 * Wraps a caller's add-baby callback. It forwards the result or error first, then clears
 * PregnancyController.isSubmitting so the controller's five-second timer does not also report an
 * error.
 */
package com.oblatia.pregnancy.controller

import com.oblatia.pregnancy.data.BabyAddResult
import com.oblatia.yunqi.base.net.NetResultCallback

class BabyAddCallback(
    private val callBack: NetResultCallback<BabyAddResult>?
) : NetResultCallback<BabyAddResult>() {

    override fun onData(data: BabyAddResult) {
        callBack?.onData(data)
        PregnancyController.isSubmitting = false
    }

    override fun onError(
        code: Int,
        message: String?
    ) {
        callBack?.onError(code, message)
        PregnancyController.isSubmitting = false
    }
}
