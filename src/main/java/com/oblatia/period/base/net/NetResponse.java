/*
 * Holds one server reply as an int code, a message string and a typed data payload, with plain
 * getters and setters. NetResponseCallback judges success by whether data is non-null, not by the
 * code.
 */
package com.oblatia.period.base.net;

import android.support.annotation.Keep;

/**
 * 描述：字段名称不可修改
 */
@Keep
public class NetResponse<T> {
    @Keep
    private int code;
    @Keep
    private String message;
    @Keep
    private T data;

    @Keep
    public int getCode() {
        return code;
    }

    @Keep
    public T getData() {
        return data;
    }

    @Keep
    public String getMessage() {
        return message;
    }

    @Keep
    public void setCode(int code) {
        this.code = code;
    }

    @Keep
    public void setData(T data) {
        this.data = data;
    }

    @Keep
    public void setMessage(String message) {
        this.message = message;
    }
}
