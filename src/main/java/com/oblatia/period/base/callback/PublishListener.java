/*
 * Listener told of start, stop, error text, changed text result and changes to whether sending is
 * enabled.
 */
package com.oblatia.period.base.callback;

/**
 * @Description: 发布监听
 */
public interface PublishListener {

    void onStart();

    void onStop();

    void onError(String errorString);

    void onTextChanged(String result);

    void onEnabledChanged(boolean canSend);
}
