package com.oblatia.sdk.common.http.mountain;

/**
 * A one-shot HTTP call. The enqueue methods deliver their results through QuavolixCallback, and the
 * execute methods block.
 */
public interface IQuavolixCall extends IBaseCall{
    /**
     * 典型异步调用
     */
    <R> void enqueue(Class<R> cls, QuavolixCallback<R> callback);

    <R> HttpResult<R> executeTyped(Class<R> cls) throws Exception;

    /**
     * 非典型调用，返回原始的okhttp Response信息
     */
    void enqueueDefault(QuavolixCallback callback);

    /**
     * 带tag的enqueueDefault调用
     */
    @Deprecated//请使用自动异步调用
    void enqueueUrl(String tag, QuavolixCallback callback);

    /**
     * executeTyped非典型调用，即返回原始的okhttp Response信息。注意raw关键字
     */
    HttpResult executeRaw() throws Exception;

    /**
     * Same as executeRaw.
     */
    default HttpResult execute() throws Exception {
        return executeRaw();
    }

    /**
     * Same as enqueue, but the caller picks the tag used for submission.
     */
    @Deprecated//请使用自动异步调用
    <R> void enqueueUrlTyped(String tag, Class<R> cls, QuavolixCallback<R> callback);
}
