/*
 * Reports subscription purchase errors and subscription-model errors to the APM error trace. Each
 * is filed under the RIGHTS module with this class's tag. Each method puts a few identifying
 * fields into a JSONObject and turns it into a string. That string goes to ApmManager's
 * onTraceError as the context, along with the caller's error type and message. Callers share one
 * lazily created instance.
 */
package com.oblatia.framework.ui.subscribe.util

import com.oblatia.common.apm.ApmManager
import com.oblatia.common.new_apm.model.ErrorType
import com.oblatia.common.new_apm.model.ModuleName
import com.oblatia.framework.ui.subscribe.model.BuyParams
import com.oblatia.framework.ui.subscribe.model.SubscribeModel
import org.json.JSONException
import org.json.JSONObject

class SubscribeTraceController private constructor() {
    val tag = "SubscribeTraceController"

    companion object {
        /**
         * Created on first access. Kotlin's default lazy is synchronized, so concurrent first
         * calls still yield one instance.
         */
        val instance: SubscribeTraceController by lazy { SubscribeTraceController() }

        /** The instance under the name its callers use. */
        val instanceLazy: SubscribeTraceController
            get() = instance
    }

    fun traceBuyError(
        buyParams: BuyParams,
        type: ErrorType,
        message: String,
        errorCode: Int,
        errorMessage: String
    ) {
        try {
            val buyContext = JSONObject()
            buyContext.put("sub_plan_pricing_config_id", buyParams.subPlanPricingConfigId)
            buyContext.put("sub_plan_id", buyParams.subPlanId)
            buyContext.put("pay_type", buyParams.payType)

            val errorContext = JSONObject()
            errorContext.put("code", errorCode)
            errorContext.put("reason", errorMessage)
            // The error object is stored as a string, not as a nested object. The final context
            // therefore holds it as escaped JSON text, for example
            // "error":"{\"code\":3,\"reason\":\"...\"}".
            buyContext.put("error", errorContext.toString())

            ApmManager.getInstance()
                .onTraceError(tag, ModuleName.RIGHTS, type, message, buyContext.toString())
        } catch (e: JSONException) {
            // A JSONException is not swallowed here. It leaves the trace call as an unchecked
            // RuntimeException.
            throw RuntimeException(e)
        }
    }

    fun traceSubscribeError(newModel: SubscribeModel, type: ErrorType, message: String) {
        try {
            val errorContext = JSONObject()
            errorContext.put("type", newModel.type)
            errorContext.put("sub_type", newModel.subType)
            errorContext.put("sign", newModel.sign)

            ApmManager.getInstance()
                .onTraceError(tag, ModuleName.RIGHTS, type, message, errorContext.toString())
        } catch (e: JSONException) {
            // Handled the same way as in traceBuyError, so a JSON failure reaches the caller.
            throw RuntimeException(e)
        }
    }

}
