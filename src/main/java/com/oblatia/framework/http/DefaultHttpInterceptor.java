/*
 * Inspects each request after it executes. For the app's own hosts, as HostRegistry judges them, a
 * code of 401 or 13 calls the registered listener with the server's message, which is read from a
 * JSON body when there is one. The result is returned unchanged in every case, so the interceptor
 * only observes and never alters the answer.
 */
package com.oblatia.framework.http;

import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;

import org.json.JSONObject;

/**
 * The framework's own HttpHelper interceptor ("DefaultInterceptor"): an answer from the app's
 * servers saying the login token is no longer valid (code 401, or 13) goes to the listener,
 * which asks the user to log in again.
 */
public class DefaultHttpInterceptor extends HttpInterceptor {
    public static final String NAME = "DefaultInterceptor";
    private static final int CODE_UNAUTHORIZED = 401;
    private static final int CODE_TOKEN_INVALID = 13;
    /**
     * volatile so a listener set on one thread is seen by requests running on another.
     */
    private volatile OnTokenInvalidListener onTokenInvalidListener;

    public interface OnTokenInvalidListener {
        void onTokenInvalid(int code, String message);
    }

    public void setOnTokenInvalidListener(OnTokenInvalidListener listener) {
        this.onTokenInvalidListener = listener;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public HttpResult afterExecute(InterceptorData data, HttpResult result) {
        // Read once into a local so that clearing the listener concurrently cannot null it between
        // this check and the call.
        OnTokenInvalidListener listener = onTokenInvalidListener;
        // With no listener, no data, or a host outside HostRegistry, nothing is checked.
        if (listener == null || data == null || !HostRegistry.getInstance().isOwnHost(data.url)) {
            return result;
        }
        if (data.code == CODE_UNAUTHORIZED || data.code == CODE_TOKEN_INVALID) {
            String message = "";
            Object body = result == null ? null : result.getResult();
            // Only a string body starting with "{" is parsed; JSON that fails to parse is logged
            // and the message stays empty, as it does for a plain-text body.
            if (body instanceof String && ((String) body).startsWith("{")) {
                try {
                    message = new JSONObject((String) body).optString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            listener.onTokenInvalid(data.code, message);
        }
        return result;
    }
}
