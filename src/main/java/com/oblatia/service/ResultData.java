/*
 * Carries one service result (code, data and message) plus the handler waiting for it, and hands
 * the result over at most once. complete() does nothing until both a handler and a code are
 * present. It must therefore be called after whichever of the two arrives last. After delivery,
 * the handler and the removal callback are cleared.
 */
package com.oblatia.service;

/**
 *
 * 处理结果数据, 处理结果<br>
 *
 * 当该对象被创建，表示进入另一线程独立运行，运行结束后，如果有监听器则返回运行结果，否则该运行结果被缓存，如果监听器有，则直接回调
 */
public class ResultData<T> {
    /**
     * A real result code of -99999 cannot be told apart from unset, so complete() would never
     * deliver it.
     */
    private static final int UNSET_CODE = -99999; // 标识code尚未设置
    private int code = UNSET_CODE;
    private T data;
    private String message;
    private ResultHandler<T> handler;
    private RemoveCallback removeCallback;
    private String key; // 供removeCallback使用

    /**
     * 保证可见性，要么之前的写对我可见，要么之后的写对我不可见
     * 若写入时，ResultHandler为空，当附加上去时，会继续处理
     * 只有附加ResultHandler和写入data的线程才能同时同步，避免不可见问题
     */
    public synchronized void complete() {
        // The handler runs while this object's lock is held, so a handler that blocks delays any
        // other complete() on the same result.
        boolean handleSuccess = false;
        if (handler != null) {
            if (code != UNSET_CODE){
                handler.onResult(this);
                handleSuccess = true;
            }
        }

        // Clearing both fields turns later complete() calls into no-ops. The removal callback runs
        // first, with the key given in attachRemoveCallback.
        if (handleSuccess) {
            if (removeCallback != null) {
                removeCallback.onRemoved(key);
            }
            handler = null;
            removeCallback = null;
        }
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getKey() {
        return key;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setHandler(ResultHandler<T> handler) {
        this.handler = handler;
    }

    /**
     * Package-private; ServiceManager sets it right after the service method returns this object.
     */
    void attachRemoveCallback(String key, RemoveCallback removeCallback) {
        this.key = key;
        this.removeCallback = removeCallback;
    }

    @Override
    public String toString() {
        return "ResultData{" +
                "code=" + code +
                ", data=" + data +
                ", msg='" + message + '\'' +
                '}';
    }

    /**
     * 处理完result之后回调
     */
    public interface RemoveCallback {
        void onRemoved(String key);
    }
}
