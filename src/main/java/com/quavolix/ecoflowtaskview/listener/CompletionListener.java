/*
 * Callback with one no-argument method, onComplete, returning nothing.
 */
package com.quavolix.ecoflowtaskview.listener;

/**
 * 任务完成
 */
public interface CompletionListener {
    void onComplete();
}
