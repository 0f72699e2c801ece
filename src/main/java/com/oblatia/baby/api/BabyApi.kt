/*
 * Declares two HTTP endpoints for baby records: a GET on the pregnancy path that returns
 * LastBabyInfoResult and a POST that adds a baby from a raw request body; both results are
 * nullable inside NetResponse.
 */
package com.oblatia.baby.api

import com.oblatia.period.base.net.NetResponse
import com.oblatia.pregnancy.data.BabyAddResult
import com.oblatia.pregnancy.data.LastBabyInfoResult
import com.oblatia.sdk.common.http.mountain.Call
import com.oblatia.sdk.common.http.mountain.http.Body
import com.oblatia.sdk.common.http.mountain.http.GET
import com.oblatia.sdk.common.http.mountain.http.POST
import okhttp3.RequestBody

interface BabyApi {

    @GET("v3/baby/pregnancy")
    fun getLastBabyInfo() : Call<NetResponse<LastBabyInfoResult?>>
    @POST("baby/add")
    fun addBaby(@Body params: RequestBody) : Call<NetResponse<BabyAddResult?>>
}
