/*
 * Receives a finished ResultData once ResultData.complete() delivers it.
 */
package com.oblatia.service;

/**
 * 结果处理器
 */
public interface  ResultHandler<T> {
    void onResult(ResultData<T> resultData);
}
