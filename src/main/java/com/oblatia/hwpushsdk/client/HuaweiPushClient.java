/*
 * Drives the HMS API client connection for Huawei push and turns its outcome into registration
 * callbacks. connect() checks service availability and a one-attempt budget, then posts to the
 * main looper a task that builds the client if needed and starts connecting through
 * AsyncTaskHelper. As the client's registered connection callbacks, onConnected resets the budget
 * and calls fetchToken, whose non-empty token goes to the listener's onRegisterSuccess. Connection
 * failures, token errors and a refused connect() go through logResolveError to onRegisterFailed.
 * The listener and push type are read from HwPushManager each time.
 */
package com.oblatia.hwpushsdk.client;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.common.ApiException;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.hwpushsdk.manager.HwPushManager;
import com.oblatia.pushsdk.callback.PushClientListener;
import com.oblatia.sdk.common.taskold.AsyncTaskHelper;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

public class HuaweiPushClient
        implements HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener {

    private static final String TAG = "HuaWeiClientManager";

    /**
     * Multiplied by retryCount for the post delay; at 0 the runnable is posted with no delay
     * whatever the count.
     */
    private static final int DEFAULT_DELAY = 0;

    private final int apiVersion = 1;
    private HuaweiApiClient apiClient;
    /**
     * Counts connect attempts posted since the last onConnected; connect() proceeds only while it
     * is 0, and onConnected resets it.
     */
    private int retryCount = 0;
    /**
     * True from posting the connect runnable until it runs, so repeated connect() calls in that
     * window return early.
     */
    private boolean connecting;
    private boolean enabled;

    /**
     * The holder class is initialised on the first getInstance call, so the client is built lazily
     * and once, by the JVM's class-initialisation guarantee.
     */
    private static class InstanceHolder {
        static HuaweiPushClient INSTANCE = new HuaweiPushClient();
    }

    /**
     * If building fails, apiClient stays null and the connect runnable tries to build it again.
     */
    private HuaweiPushClient() {
        try {
            apiClient = new HuaweiApiClient.Builder(AppContextHolder.getContext()).addApi(HwPushApi.PUSH_API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static HuaweiPushClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Logs the code and, if a listener is registered on HwPushManager, reports it as a
     * registration failure with the manager's push type. Without a listener the failure is only
     * logged.
     */
    private void logResolveError(int errorCode) {
        LogUtils.log(TAG, "otherResolveError errorCode=" + errorCode);
        PushClientListener listener = HwPushManager.getInstance().getListener();
        if (listener != null) {
            listener.onRegisterFailed("errorCode =" + errorCode, HwPushManager.getInstance().getPushType());
        }
    }

    /**
     * Runs apiClient.connect inside an AsyncTaskHelper task; exceptions are only printed and
     * onFinish is empty, so the outcome arrives through onConnected or onConnectionFailed.
     */
    private void connectClient() {
        AsyncTaskHelper.execute(AppContextHolder.getContext(), new AsyncTaskHelper.TaskCallback() {
            @Override
            public Object onExcute() {
                try {
                    apiClient.connect(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onFinish(Object result) {
            }
        });
    }

    private Activity getActivity() {
        return null;
    }

    public boolean isConnected() {
        return apiClient != null && apiClient.isConnected();
    }

    public void connect() {
        // Example: the first call sees retryCount 0 and proceeds. Once the runnable raises it to
        // 1, later calls fall to the failure report until onConnected resets it.
        if (isServiceAvailable() && retryCount < 1) {
            LogUtils.log(TAG, "connect");
            if (connecting) {
                return;
            }
            connecting = true;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryCount += 1;
                    connecting = false;
                    if (apiClient != null) {
                        connectClient();
                    } else {
                        try {
                            apiClient = new HuaweiApiClient.Builder(AppContextHolder.getContext())
                                    .addApi(HwPushApi.PUSH_API)
                                    .addConnectionCallbacks(HuaweiPushClient.this)
                                    .addOnConnectionFailedListener(HuaweiPushClient.this)
                                    .build();
                            connectClient();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A null result makes onConnectionFailed report code -1.
                            onConnectionFailed(null);
                        }
                    }
                }
            }, DEFAULT_DELAY * retryCount);
        } else {
            logResolveError(-10086); // 华为push不可用或已达重试上限
        }
    }

    public void fetchToken() {
        AsyncTaskHelper.execute(AppContextHolder.getContext(), new AsyncTaskHelper.TaskCallback() {
            @Override
            public Object onExcute() {
                // If getToken throws ApiException, the exception is returned and onFinish reports
                // its status code as a failure.
                String token = "";
                try {
                    token = HmsInstanceId.getInstance(AppContextHolder.getContext()).getToken(apiClient.getAppID(), "HCM");
                } catch (ApiException e) {
                    e.printStackTrace();
                    return e;
                }
                return token;
            }

            @Override
            public void onFinish(Object result) {
                // An empty token is neither logged nor reported, so the listener hears nothing in
                // that case.
                if (result instanceof String) {
                    String token = (String) result;
                    if (StringUtils.isNotEmpty(token)) {
                        LogUtils.log(TAG, "token=" + token);
                        PushClientListener listener = HwPushManager.getInstance().getListener();
                        if (listener != null) {
                            listener.onRegisterSuccess(token, HwPushManager.getInstance().getPushType());
                        }
                    }
                } else if (result instanceof ApiException) {
                    logResolveError(((ApiException) result).getStatusCode());
                }
            }
        });
    }

    public boolean isServiceAvailable() {
        // Only a result of 0 from the availability check counts as available.
        return HuaweiApiAvailability.getInstance().isHuaweiMobileNoticeAvailable(AppContextHolder.getContext()) == 0;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onConnected() {
        LogUtils.log(TAG, "onConnected");
        // Resetting the budget lets a later suspension reconnect through connect().
        retryCount = 0;
        fetchToken();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        LogUtils.log(TAG, "onConnectionFailed");
        if (connectionResult != null) {
            logResolveError(connectionResult.getErrorCode());
        } else {
            logResolveError(-1);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        try {
            // Reconnection is attempted before the cause is logged; causes 1 to 3 map to fixed
            // texts and any other value to a fallback.
            connect();
            String reason;
            switch (cause) {
                case 1:
                    reason = "服务停止原因：服务被杀";
                    break;
                case 2:
                    reason = "服务停止原因：连接丢失";
                    break;
                case 3:
                    reason = "HuaweiApiClient对象过期";
                    break;
                default:
                    reason = "未知错误";
            }
            LogUtils.log(TAG, reason);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
