/*
 * Turns a mountain HTTP callback that carries a NetResponse into onData or onError calls for
 * subclasses. onResponse and onFailure sort each result into success, server error, empty body or
 * transport failure, and pass it to succeed or fail. Those run the subclass hook inline on the
 * main thread or post it to the handler, and skip it once the lifecycle owner is destroyed. An
 * optional timer from setTimeout uses the same handler. If the timer fires first it marks the
 * callback timed out, so any later response or failure is dropped; a real result cancels the
 * timer.
 */
package com.oblatia.yunqi.base.net;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.period.base.net.NetResponse;
import com.oblatia.sdk.common.http.mountain.Call;
import com.oblatia.sdk.common.http.mountain.Callback;
import com.oblatia.sdk.common.http.mountain.Response;
import com.oblatia.sdk.core.NetworkUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.yunqi.base.utils.YunqiLog;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * 网络请求回调实现基类：如果 lifecycleOwner =null，可以用于 Service，View(例如 Popwindow) 中
 **/
public abstract class NetResultCallback<T> implements Callback<NetResponse<T>> {

    /**
     * Code passed to onError when the timer from setTimeout fires before onResponse or onFailure.
     */
    public static final int TIMEOUT_CODE = -6000;
    private Handler handler;
    private Runnable timeoutTask;
    private LifecycleOwner lifecycleOwner;
    private boolean showToast;
    /**
     * Set only by onTimeout; once it is true, a late result never reaches onData or onError after
     * the timeout error.
     */
    private boolean timedOut;
    /**
     * Server message from the last parsed body, kept on both success and error, and read through
     * getMessage.
     */
    private String message;
    private Throwable failure;

    public NetResultCallback() {
        this(null);
    }

    public NetResultCallback(Handler handler) {
        this(null, handler);
    }

    /**
     * @param lifecycleOwner 如果 lifecycleOwner =null，可以用于 Service，View(例如 Popwindow) 中
     * @param handler        外界可以设置 子线程handler
     */
    public NetResultCallback(LifecycleOwner lifecycleOwner, Handler handler) {
        this.lifecycleOwner = lifecycleOwner;
        // Without a handler, posts go to the main looper. A handler from the caller may run on
        // another thread, and both the dispatches and the timeout then run there.
        if (handler == null) {
            this.handler = new Handler(Looper.getMainLooper());
        } else {
            this.handler = handler;
        }
    }

    /**
     * Builds a diagnostic string from the HTTP code, the current network state and the message. It
     * returns null if reading the response throws, which leaves fail with no text and so shows no
     * toast.
     */
    private String buildErrorMessage(Response<NetResponse<T>> response) {
        if (response != null) {
            try {
                int httpCode = response.code();
                String errMessage = response.message();
                // When the status line has no message, the error body is parsed as JSON and its
                // message field is used. A body that fails to parse leaves the message as it was.
                if (StringUtils.isEmpty(errMessage) && !TextUtils.isEmpty(response.errorBody())) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody());
                        errMessage = jsonObject.optString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return StringUtils.concat("http_code:", httpCode, ",has_net:", NetworkUtil.hasNetwork(AppContextHolder.getContext()), ",message:", errMessage);
            } catch (Exception e) {
                return null;
            }
        }
        return StringUtils.concat("http_code:", -1, ",has_net:", NetworkUtil.hasNetwork(AppContextHolder.getContext()), ",message:response is  null");
    }

    private void dispatchFail(int errorCode, String errorMessage) {
        onError(errorCode, errorMessage);
    }

    private void dispatchSuccess(Object data) {
        onData((T) data);
    }

    /**
     * 如果 lifecycleOwner 是已经销毁的状态，拦截
     *
     * @param runnable 线程操作
     */
    private void runIfAlive(Runnable runnable) {
        // A null owner means there is no lifecycle to watch, so the runnable always runs;
        // otherwise it is dropped only in the DESTROYED state.
        if (lifecycleOwner == null) {
            runnable.run();
            return;
        }
        if (lifecycleOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
            runnable.run();
        }
    }

    /**
     * Runs on the handler after the delay given to setTimeout; the null message means no toast is
     * shown.
     */
    private void onTimeout() {
        YunqiLog.warn("NetResultCallback", "timeout");
        timedOut = true;
        fail(TIMEOUT_CODE, null);
    }

    private void runOnMainThread(Runnable runnable) {
        Runnable wrapper = () -> runIfAlive(runnable);
        // On the main thread this runs inline, so onData or onError can run before onResponse
        // returns, and any exception they throw is caught and logged there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            wrapper.run();
        } else {
            handler.post(wrapper);
        }
    }

    @Override
    public void onResponse(Call<NetResponse<T>> call, Response<NetResponse<T>> response) {
        if (timedOut) return;
        try {
            if (timeoutTask != null) {
                handler.removeCallbacks(timeoutTask);
            }

            // Code 2 marks an unsuccessful HTTP response, code 1 a successful one with no body;
            // otherwise the server's own code is passed on.
            if (!response.isSuccessful()) {
                fail(2, buildErrorMessage(response));
            } else {
                NetResponse<T> r = response.body();
                if (r == null) {
                    fail(1, buildErrorMessage(response));
                } else {
                    T data = r.getData();
                    int code = r.getCode();
                    String msg = message = r.getMessage();
                    // Non-null data counts as success whatever the server code is. Null data goes
                    // to onError with the server's code and message.
                    if (data != null) {
                        succeed(data);
                    } else{
                        fail(code, msg);
                    }
                }
            }
        } catch (Exception e) {
            YunqiLog.error("NetResultCallback", "onResponse", e);
        }
    }

    @Override
    public void onFailure(Call<NetResponse<T>> call, Throwable t) {
        if (timedOut) return;
        try {
            if (timeoutTask != null) {
                handler.removeCallbacks(timeoutTask);
            }
            failure = t;

            // Cancelled calls also arrive here and are reported with code 2; the message records
            // whether the call was cancelled.
            boolean isCancelNetResponse = call != null ? call.isCanceled() : false;
            String errMsg = t != null ? t.getMessage() : "Throwable is null";
            String msg = StringUtils.concat("http_code:", -1, ",has_net:", NetworkUtil.hasNetwork(AppContextHolder.getContext()), ",message:请求失败onFailure(),", "isCancelNetResponse:", isCancelNetResponse, "+异常：", errMsg);
            fail(2, msg);
        } catch (Exception e) {
            YunqiLog.error("NetResultCallback", "onFailure", e);
        }
    }

    public Throwable getFailure() {
        return failure;
    }

    public Handler getHandler() {
        return handler;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public String getMessage() {
        return message;
    }

    public abstract void onData(@NotNull T data);

    public abstract void onError(int errorCode, String errorMessage);

    /**
     * The toast is shown on the calling thread before dispatch, and only when showToast is on and
     * the message is non-empty.
     */
    public void fail(int errorCode, String errorMessage) {
        if (showToast && !TextUtils.isEmpty(errorMessage)) {
            ToastUtil.show(AppContextHolder.getContext(), errorMessage);
        }
        runOnMainThread(() -> dispatchFail(errorCode, errorMessage));
    }

    public void succeed(T data) {

        runOnMainThread(() -> dispatchSuccess(data));
    }

    public void setShowToast(boolean show) {
        showToast = show;
    }

    /**
     * Replaces any pending timer, so only the latest call counts; zero or a negative value only
     * cancels. Call it before the request completes, because onResponse and onFailure only remove
     * a timer that already exists.
     */
    public void setTimeout(long ms) {
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }

        if (ms > 0) {
            timeoutTask = () -> this.onTimeout();
            handler.postDelayed(timeoutTask, ms);
        }
    }
}
