/*
 * Declares the one POST endpoint that sends a negative-feedback parameter map as the request body
 * and returns an untyped NetResponse.
 */
package com.oblatia.period.base.dislike

import com.oblatia.period.base.net.NetResponse
import com.oblatia.sdk.common.http.mountain.Call
import com.oblatia.sdk.common.http.mountain.http.Body
import com.oblatia.sdk.common.http.mountain.http.POST

interface DislikeApi {

    @POST("v2/negative_feedback")
    fun postNegativeFeedback(@Body params: HashMap<String, Any>): Call<NetResponse<Any>>
}
