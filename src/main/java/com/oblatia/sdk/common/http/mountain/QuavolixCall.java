/*
 * Runs a single HTTP request built by a RequestBuilder through the given OkHttp call factory and
 * wraps the outcome in an HttpResult. executeRaw and executeTyped block the caller. The enqueue
 * variants submit those same methods to the IMountainMaker and post the callback on the main
 * thread. The response body is captured as a string in parseResponse so it can be read again. URLs
 * containing "/v2/" take their status code and message from the JSON body rather than from HTTP.
 * Each instance can be executed only once.
 */
package com.oblatia.sdk.common.http.mountain;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblatia.sdk.core.StringUtils;

import java.io.IOException;

import okhttp3.Request;

final class QuavolixCall extends CommonHttpCall implements IQuavolixCall {
    /**
     * Callbacks from the enqueue methods are posted here, so they run on the main looper thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The class name plus a random double, used as the submit key by enqueue and enqueueDefault so
     * each call instance passes its own key.
     */
    protected final String tag = QuavolixCall.class.getSimpleName() + Math.random();
    private final okhttp3.Call.Factory callFactory;
    private final RequestBuilder requestBuilder;
    QuavolixCall(okhttp3.Call.Factory callFactory, RequestBuilder requestBuilder, RequestBuilderExecutor requestBuilderExecutor) {
        this.requestBuilder = requestBuilder;
        this.requestBuilderExecutor = requestBuilderExecutor;
        this.callFactory = callFactory;
    }

    /**
     * Under the lock it marks the call as executed and creates the raw OkHttp call once. A second
     * call on the same instance throws IllegalStateException, and a creation error is recorded in
     * creationFailure before being thrown.
     */
    private Response getResponse() throws Exception {
        okhttp3.Call call;
        synchronized (this) {
            if (executed) throw new IllegalStateException("Already executed.");
            executed = true;

            if (creationFailure != null) {
                if (creationFailure instanceof IOException) {
                    throw (IOException) creationFailure;
                } else {
                    throw (RuntimeException) creationFailure;
                }
            }

            call = rawCall;
            if (call == null) {
                try {
                    call = createRawCall();
                    rawCall = call;
                } catch (IOException | RuntimeException e) {
                    creationFailure = e;
                    throw e;
                }
            }
        }

        // The cancel check sits outside the lock. A call canceled before this point has its OkHttp
        // call canceled before it reaches executeCall.
        if (canceled) {
            call.cancel();
        }

        return executeCall(call);

    }

    @Override
    public <R> void enqueue(final Class<R> cls, final QuavolixCallback<R> callback) {
        enqueueUrlTyped(tag, cls, callback);
    }

    /**
     * A URL containing "/v2/" is treated as a {code, message, data} envelope. In that case errCode
     * and message come from the body, and "data", when present, must be a JSON object. Any other URL parses the
     * whole body into cls and reports the HTTP status. Parse errors are thrown to the caller.
     */
    @Override
    public <R> HttpResult<R> executeTyped(final Class<R> cls) throws Exception {
        HttpResult<R> quavolixResponse = null;
        Response response = getResponse();
        quavolixResponse = new HttpResult<R>();
        quavolixResponse.setResult(response);
        quavolixResponse.setHttpResult(response.bodyString());
        // An empty body leaves data null and reports the HTTP status code and message.
        if (!StringUtils.isEmpty(response.bodyString())) {
            if (response.raw().request().url().toString().contains("/v2/")) {
                JSONObject jsonObject = JSON.parseObject(response.bodyString());
                quavolixResponse.setErrCode(jsonObject.getIntValue("code"));
                quavolixResponse.setMessage(jsonObject.getString("message"));
                JSONObject dataObject = jsonObject.getJSONObject("data");
                // A missing "data" field gives null data rather than an error.
                R data = dataObject == null ? null : JSON.parseObject(dataObject.toJSONString(), cls);
                quavolixResponse.setData(data);
                return quavolixResponse;
            }
            R data = JSON.parseObject(response.bodyString(), cls);
            quavolixResponse.setData(data);
        }
        quavolixResponse.setErrCode(response.code());
        quavolixResponse.setMessage(response.message());
        return quavolixResponse;
    }

    @Override
    protected okhttp3.Call newCall(Request request) {
        return callFactory.newCall(request);
    }

    @Override
    protected RequestBuilder getRequestBuilder() throws IOException{
        return requestBuilder;
    }

    @Override
    protected Response parseResponse(ExceptionCatchingRequestBody delegate, okhttp3.Response rawResponse) throws IOException {
        // When the builder is set to ignore the body, the result is "{}" and the delegate is never
        // read. Otherwise the whole body is read here into a string.
        if(this.requestBuilder != null && this.requestBuilder.isIgnoreResponseBody()){
            return Response.create(delegate, rawResponse, "{}");
        }
        return Response.create(delegate, rawResponse, delegate.string());
    }

    @Override
    public void enqueueDefault(QuavolixCallback callback) {
        enqueueUrl(tag, callback);
    }

    @Override
    public void enqueueUrl(final String tag, final QuavolixCallback callback){
        // Mountain's maker must already be set, or this call throws NullPointerException.
        Utils.checkNotNull(callback, "callback == null");
        Mountain.getMountainMaker().submit(tag, callOption, new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on whatever thread the maker's submit uses. Any exception, including
                    // the one for an already executed call, reaches callback.onFailure on the main
                    // thread.
                    final HttpResult result = executeRaw();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(QuavolixCall.this,result);
                        }
                    });

                } catch (final Exception e) {
                    e.printStackTrace();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(QuavolixCall.this,e);
                        }
                    });

                }
            }
        });

    }

    @Override
    public HttpResult executeRaw() throws Exception{
        HttpResult quavolixResponse = null;
        Response response = getResponse();
        quavolixResponse = new HttpResult();
        quavolixResponse.setResult(response);
        quavolixResponse.setHttpResult(response.bodyString());
        if (!StringUtils.isEmpty(response.bodyString())){
            // For example, a "/v2/" URL answering HTTP 200 with {"code":401,"message":"x"} gives
            // errCode 401 and message "x".
            if(response.raw().request().url().toString().contains("/v2/")) {
                JSONObject jsonObject = null;
                try{
                    jsonObject = JSON.parseObject(response.bodyString());
                }catch (Exception e){
                    e.printStackTrace();
                }
                // If the "/v2/" body is not a JSON object, code and message are left unset, and
                // the HTTP status is not copied either, because the method returns right below.
                if (jsonObject != null) {
                    quavolixResponse.setErrCode(jsonObject.getIntValue("code"));
                    quavolixResponse.setMessage(jsonObject.getString("message"));
                }

                return quavolixResponse;
            }
        }
        quavolixResponse.setErrCode(response.code());
        quavolixResponse.setMessage(response.message());
        return quavolixResponse;
    }

    @Override
    public <R> void enqueueUrlTyped(final String tag, final Class<R> cls, final QuavolixCallback<R> callback){
        // Works like enqueueUrl but calls executeTyped. This means fastjson parse errors for cls
        // also arrive through onFailure on the main thread.
        Utils.checkNotNull(callback, "callback == null");
        Mountain.getMountainMaker().submit(tag, callOption, new Runnable() {
            @Override
            public void run() {
                try {
                    final HttpResult<R> result = executeTyped(cls);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(QuavolixCall.this,result);
                        }
                    });

                } catch (final Exception e) {
                    e.printStackTrace();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(QuavolixCall.this,e);
                        }
                    });

                }
            }
        });
    }
}
