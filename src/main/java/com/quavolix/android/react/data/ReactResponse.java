/*
 * Generic response envelope holding an int code, a message and a payload of type T; the fields are
 * private, so only the getters and setters reach them.
 */
package com.quavolix.android.react.data;

/**
 * 响应类
 */
public class ReactResponse<T> {

    /**
     * code : 1
     * message :
     * data : {}
     */
   private int code;
    private String message;
    private T data;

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
}
