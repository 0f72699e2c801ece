/*
 * Wraps a caller's last-baby-info callback. It saves the returned baby id, common baby id and
 * gestation id to BabyInfoStore under the current user id, then forwards the data. Errors are
 * forwarded without touching the store.
 */
package com.oblatia.pregnancy.controller

import com.oblatia.framework.summer.ProtocolInterpreter
import com.oblatia.baby.store.BabyInfoStore
import com.oblatia.pregnancy.data.LastBabyInfoResult
import com.oblatia.protocol.PeriodBase2SeeyouProtocol
import com.oblatia.yunqi.base.net.NetResultCallback

class LastBabyInfoCallback(
    private val callBack: NetResultCallback<LastBabyInfoResult>?
) : NetResultCallback<LastBabyInfoResult>() {

    /**
     * When baby_info is missing, all three ids are written as 0, which replaces any stored values;
     * baby_id is converted with toInt before storing.
     */
    override fun onData(data: LastBabyInfoResult) {
        // 统一把结果保存到本地
        BabyInfoStore.getInstance()
            .setBabyId(
                ProtocolInterpreter.getDefault()
                    .create(PeriodBase2SeeyouProtocol::class.java).userId,
                data.baby_info?.baby_id?.toInt() ?: 0
            )
        BabyInfoStore.getInstance()
            .setCommonBabyId(
                ProtocolInterpreter.getDefault()
                    .create(PeriodBase2SeeyouProtocol::class.java).userId,
                data.baby_info?.common_baby_id ?: 0
            )
        BabyInfoStore.getInstance()
            .setGestationId(
                ProtocolInterpreter.getDefault()
                    .create(PeriodBase2SeeyouProtocol::class.java).userId,
                data.baby_info?.gestation_id ?: 0
            )
        // The store is updated before the caller is notified, so the caller can already read the
        // new ids.
        callBack?.onData(data)
    }

    override fun onError(code: Int, message: String?) {
        callBack?.onError(code, message)
    }
}
