/*
 * Single-method callback through which a caller hands back one string message.
 */
package com.oblatia.period.base.callback;

/**
 * @Description: 消息回调
 */
public interface MessageCallback {
    void onMessage(String msg);
}
