package com.oblatia.sdk.common.http;

import com.oblatia.sdk.common.http.volley.Cache;

import java.io.Serializable;

/**
 * What a request gave: success (HTTP 2xx), the result (the body text, or data parsed from it),
 * the HTTP status code, and on failure a message and the error that ended it.
 */
public class HttpResult<T> implements Serializable {
    private boolean success;
    private T result;
    private int code;
    private int errorCode;
    private String errorMsg;
    private transient Cache.Entry entry;
    private transient Exception volleyError;

    public static boolean isSuccess(HttpResult result) {
        return result != null && result.isSuccess();
    }

    /** Copies everything but the result from one result to another. */
    public static void copyFrom(HttpResult to, HttpResult from) {
        if (to == null || from == null) {
            return;
        }
        to.success = from.success;
        to.code = from.code;
        to.errorCode = from.errorCode;
        to.errorMsg = from.errorMsg;
        to.entry = from.entry;
        to.volleyError = from.volleyError;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    /** HTTP status code; 0 when no response came. */
    public int getCode() {
        return code;
    }

    public int getStatusCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getErrorMessage() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public Cache.Entry getEntry() {
        return entry;
    }

    public void setEntry(Cache.Entry entry) {
        this.entry = entry;
    }

    public Exception getVolleyError() {
        return volleyError;
    }

    public void setVolleyError(Exception volleyError) {
        this.volleyError = volleyError;
    }

    @Override
    public String toString() {
        return "HttpResult{success=" + success + ", code=" + code + ", errorMsg=" + errorMsg + ", result=" + result + "}";
    }
}
