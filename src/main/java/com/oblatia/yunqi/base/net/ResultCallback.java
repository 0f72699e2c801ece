/*
 * Receives one outcome: data on success, or a code and message on failure.
 */
package com.oblatia.yunqi.base.net;

public interface ResultCallback<T> {

    void onSuccess(T data);

    void onFail(int code, String errorMsg);

}
