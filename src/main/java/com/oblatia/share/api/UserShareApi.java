/*
 * HTTP interface that declares a GET to v2/user_share. The given map is passed as @QueryMap
 * parameters, and the result is returned as a Call wrapping NetResponse<Object>.
 */
package com.oblatia.share.api;

import com.oblatia.period.base.net.NetResponse;
import com.oblatia.sdk.common.http.mountain.Call;
import com.oblatia.sdk.common.http.mountain.http.GET;
import com.oblatia.sdk.common.http.mountain.http.QueryMap;

import java.util.HashMap;

/**
 * <p/>
 * 描述：服务端UserShare接口
 */
public interface UserShareApi {
    @GET("v2/user_share")
    Call<NetResponse<Object>> getUserShare(@QueryMap HashMap<String, Object> requestMap);
}
