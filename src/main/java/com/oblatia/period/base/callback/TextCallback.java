/*
 * Single-method callback that hands one string result back to its caller.
 */
package com.oblatia.period.base.callback;

/**
 * @Description: 返回call数据
 */
public interface TextCallback {

    void onResult(String result);
}
