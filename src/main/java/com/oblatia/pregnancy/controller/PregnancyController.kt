/*
 * Singleton controller for the baby-record server: addBaby posts a model as JSON and
 * getLastBabyInfo fetches the latest baby info, each through a wrapping callback. addBaby pairs
 * the shared isSubmitting flag with a per-call submit id. This lets the five-second timer cancel
 * only the newest request that is still unanswered. BabyAddCallback clears the flag on any result,
 * and getController clears it every time it is called.
 */
package com.oblatia.pregnancy.controller

import com.google.gson.Gson
import com.oblatia.baby.api.PregnancyApi
import com.oblatia.framework.ui.headers.AppHost
import com.oblatia.pregnancy.data.BabyAddResult
import com.oblatia.pregnancy.data.LastBabyInfoResult
import com.oblatia.pregnancy.data.PregnancyBabyAddModel
import com.oblatia.sdk.common.http.mountain.Mountain
import com.oblatia.sdk.wrapper.controller.BaseController
import com.oblatia.yunqi.base.net.NetResultCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 宝宝记录相关接口的控制器
 */
class PregnancyController private constructor() : BaseController() {

    private val api: PregnancyApi = Mountain.getInstance(AppHost.getServerBabyRecord())
        .create(PregnancyApi::class.java)

    /**
     * Incremented on each addBaby call; the timer compares its own id against this value, so an
     * older call's timer does nothing once a newer call has started.
     */
    private var lastSubmitId = 0

    companion object {
        const val TIMEOUT_MILLIS = 5000L
        var isSubmitting = false
        private val instance: PregnancyController by lazy {
            PregnancyController()
        }

        @Synchronized
        fun getController(): PregnancyController {
            // Every fetch of the controller resets the flag, so a pending submission's timeout is
            // skipped if getController is called before the timer fires.
            isSubmitting = false
            return instance
        }
    }

    /**
     * 添加宝宝
     */
    fun addBaby(
        record: PregnancyBabyAddModel,
        callBack: NetResultCallback<BabyAddResult>?
    ) {
        val call = api.addBaby(record.toRequestBody())
        val submitId = ++lastSubmitId
        isSubmitting = true
        call.enqueue(BabyAddCallback(callBack))

        // 5秒后主动取消请求
        CoroutineScope(Dispatchers.IO).launch {
            // After 5000 ms, if no result has cleared the flag and no later addBaby call has
            // taken it over, the call is cancelled and the caller gets code -1.
            delay(TIMEOUT_MILLIS)
            withContext(Dispatchers.Main) {
                // Example: calls A (id 1) and B (id 2) start one second apart. A's timer at 5 s
                // sees lastSubmitId 2 and skips, and B's timer at 6 s cancels B if it is still
                // submitting.
                if (isSubmitting && submitId == lastSubmitId) {
                    call.cancel()
                    callBack?.onError(-1, "超过5秒结束请求")
                    isSubmitting = false
                }
            }
        }
    }

    /**
     * 查询最近的宝宝信息
     */
    fun getLastBabyInfo(callBack: NetResultCallback<LastBabyInfoResult>?) {
        api.getLastBabyInfo().enqueue(LastBabyInfoCallback(callBack))
    }

    /**
     * Serializes the whole model with Gson and sends it as an application/json request body.
     */
    private fun PregnancyBabyAddModel.toRequestBody(): RequestBody {
        val json = Gson().toJson(this)
        return json.toRequestBody("application/json".toMediaTypeOrNull())
    }
}
