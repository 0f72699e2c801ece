package com.oblatia.sdk.common.http.mountain;

/**
 * The result of an IQuavolixCall: the response, its body text, a code and message (the HTTP
 * status, or a v2 body's "code" and "message") and the data parsed from the body.
 */
public class HttpResult<T> {
    private Response response;
    private String httpResult;
    private int errCode;
    private String message;
    private T data;

    /** Success means an HTTP 2xx answer. */
    public boolean isSuccess() {
        return response != null && response.isSuccessful();
    }

    public void setResult(Response response) {
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }

    public void setHttpResult(String httpResult) {
        this.httpResult = httpResult;
    }

    /** The body text. */
    public String getResult() {
        return httpResult;
    }

    public String getBody() {
        return httpResult;
    }

    public String getContent() {
        return httpResult;
    }

    public int getStatusCode() {
        return response == null ? 0 : response.code();
    }

    /** The response, whose code() is the HTTP status (null when none came). */
    public Response status() {
        return response;
    }

    public String body() {
        return httpResult;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public int getCode() {
        return errCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getErrorMessage() {
        return message;
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
