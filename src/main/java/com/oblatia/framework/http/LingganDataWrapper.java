package com.oblatia.framework.http;

/**
 * The common answer of the app's servers: a code (0 on success), a message and the data.
 */
public class LingganDataWrapper<T> {
    public int code;
    public String message;
    public T data;

    public boolean isSuccess() {
        return code == 0;
    }
}
