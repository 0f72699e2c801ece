/*
 * A mutable holder for a step's outcome: a success flag, a numeric code, a message and a typed
 * payload, each set by the producer and read back by the caller.
 */
package com.oblatia.framework.common;

/**
 * Outcome of a step: success flag, code, message and its data.
 */
public class CommonCallback<T> {
    private boolean success;
    private int code;
    private String message;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * getResult and getValue return the same data field, and isEnabled returns the success flag,
     * under other names.
     */
    public T getResult() {
        return data;
    }

    public boolean isEnabled() {
        return success;
    }

    public T getValue() {
        return data;
    }
}
