/*
 * Adapts the HTTP client's Callback to NetResponse bodies by sorting each response into success or
 * one of three failure kinds before subclasses see it. An HTTP error status, a null body and a
 * null data field each go to onFailure with a different NetWorkException. Only non-null data
 * reaches onSuccess.
 */
package com.oblatia.period.base.net;

import com.oblatia.sdk.common.http.mountain.Call;
import com.oblatia.sdk.common.http.mountain.Callback;
import com.oblatia.sdk.common.http.mountain.Response;

/**
 * 描述：网络回调
 */
public abstract class NetResponseCallback<T> implements Callback<NetResponse<T>> {
    protected Call<NetResponse<T>> call;
    protected Response<NetResponse<T>> response;


    public abstract void onSuccess(NetResponse<T> netResponse, T data);

    protected void onError(int code, String message) {

    }

    @Override
    public void onResponse(Call<NetResponse<T>> call, Response<NetResponse<T>> response) {
        // Stores the latest call and response so subclasses can reach them from onSuccess or
        // onError.
        this.call = call;
        this.response = response;
        call.request().toString();
        if (!response.isSuccessful()) {
            onFailure(call, new NetWorkException(call, response, 2));
            return;
        }
        NetResponse<T> body = response.body();
        if (body == null) {
            onFailure(call, new NetWorkException(call, response, 1));
            return;
        }
        T t = body.getData();
        int code = body.getCode();
        String msg = body.getMessage();
        // The body code is not checked here, so non-null data counts as success whatever the code
        // says.
        if (t != null) {
            //请求成功
            onSuccess(body, t);
        } else {
            // onError runs before onFailure, so a subclass may handle the server code and message
            // in either or both.
            onError(code, msg);
            onFailure(call, new NetWorkException(call, response, 0, code, msg));
        }
    }

}
