/*
 * Turns the HTTP client's callbacks for a NetResponse envelope into two outcomes: success with
 * data, or failure with a code and message. onResponse sorts each reply: a non-successful status
 * or a missing body fails with a message read from the raw body, an envelope with non-null data
 * succeeds, and an envelope without data fails with its own code and message. Every delivery goes
 * through runOnMainThread, which runs at once when already on the main looper or posts to the
 * handler, and drops the call once the lifecycle owner is destroyed. Transport errors are kept for
 * getError.
 */
package app.network;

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

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public abstract class ResponseCallback<T> implements Callback<NetResponse<T>> {

    /**
     * Local failure codes passed to onFailure: 1 when the body is missing, 2 for a non-success
     * status or a transport error; envelope codes from the server arrive through the same
     * parameter.
     */
    public static final int CODE_NETWORK_ERROR = 1;
    public static final int CODE_SERVER_ERROR = 2;

    private Handler handler;
    private Throwable error;
    private LifecycleOwner lifecycleOwner;
    private boolean showToast;

    public ResponseCallback() {
        this(null);
    }

    public ResponseCallback(Handler handler) {
        this(null, handler);
    }

    /**
     * Without a handler, callbacks from background threads are posted to the main looper; a null
     * owner disables the lifecycle check.
     */
    public ResponseCallback(LifecycleOwner lifecycleOwner, Handler handler) {
        this.lifecycleOwner = lifecycleOwner;
        if (handler == null) {
            this.handler = new Handler(Looper.getMainLooper());
        } else {
            this.handler = handler;
        }
    }

    @Override
    public void onResponse(Call<NetResponse<T>> call, Response<NetResponse<T>> response) {
        if (!response.isSuccessful()) {
            deliverFailure(CODE_SERVER_ERROR, parseErrorMessage(response));
            return;
        }

        NetResponse<T> resp = response.body();
        if (resp == null) {
            deliverFailure(CODE_NETWORK_ERROR, parseErrorMessage(response));
            return;
        }
        T data = resp.getData();
        int code = resp.getCode();
        String message = resp.getMessage();
        // Success depends only on data being non-null, not on the envelope code; the raw body text
        // is passed on as the message for onDataReceived.
        if (data != null) {
            deliverSuccess(data , response.rawBody());
        } else {
            deliverFailure(code, message);
        }
    }

    @Override
    public void onError(Call<NetResponse<T>> call, Throwable t) {
        error = t;
        deliverFailure(CODE_SERVER_ERROR , "请求失败");
    }

    public Throwable getError() {
        return error;
    }

    /**
     * Gives null when the body is empty, is not valid JSON or has no "message" field, since
     * getString throws and the catch returns null; for example {"message":"busy"} gives busy.
     */
    private String parseErrorMessage(Response<NetResponse<T>> response) {
        if (response != null && !TextUtils.isEmpty(response.rawBody())) {
            try {
                JSONObject json = new JSONObject(response.rawBody());
                return json.getString("message");
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public abstract void onSuccess(@NotNull T data);

    /**
     * Optional hook, called right after onSuccess with the same data and the raw response body.
     */
    public void onDataReceived(@NotNull T data, String message) {

    }

    public abstract void onFailure(int code, String message);

    public Handler getHandler() {
        return handler;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public void deliverSuccess(final T data, final String message) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dispatchSuccess(data, message);
            }
        });
    }

    private void dispatchSuccess(Object data , String message) {
        onSuccess((T) data);
        onDataReceived((T) data , message);
    }

    public void deliverFailure(final int code, final String message) {
        // The toast is shown on the calling thread before dispatch and is not skipped by the
        // lifecycle check.
        if (showToast) {
            ToastUtil.show(AppContextHolder.getContext(), message);
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dispatchFailure(code, message);
            }
        });
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    private void dispatchFailure(int code, String message) {
        onFailure(code, message);
    }

    private void runOnMainThread(final Runnable runnable) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                runIfAlive(runnable);
            }
        };
        // On the main thread the callback runs at once, so it finishes before onResponse or
        // onError returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    private void runIfAlive(Runnable runnable) {
        // With no owner the callback always runs; with an owner it is skipped only in the
        // DESTROYED state.
        if (lifecycleOwner == null || lifecycleOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
            runnable.run();
        }
    }
}
