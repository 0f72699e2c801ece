/*
 * Callback reporting an outcome as a string, an integer code and a message.
 */
package com.oblatia.period.base.callback;

/**
 * @Description: 操作成功或者失败回调
 */
public interface SuccessCallback {

    void onSuccess(String success, int code, String message);
}
