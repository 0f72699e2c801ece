/*
 * Declares the vote submission endpoint for the Mountain client: a POST whose body is the given
 * map and whose reply is a NetResponse with untyped data.
 */
package com.oblatia.period.base.presenter.api;

import com.oblatia.period.base.net.NetResponse;
import com.oblatia.sdk.common.http.mountain.Call;
import com.oblatia.sdk.common.http.mountain.http.Body;
import com.oblatia.sdk.common.http.mountain.http.POST;

import java.util.HashMap;

/**
 * 描述：投票
 */
public interface VoteApi {
    @POST("v2/community_vote")
    Call<NetResponse<Object>> submitVote(@Body HashMap<String, Object> simpleParams);
}
