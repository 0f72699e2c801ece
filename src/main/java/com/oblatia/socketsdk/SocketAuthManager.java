/*
 * Obtains a socket signature over HTTP, keeps it in a preference store and then starts the socket
 * connection, falling back to a login without one. requestAuth skips the request when a signature
 * is stored and not forced; otherwise it posts one AuthRequestTask at a time, guarded by
 * requesting. The task retries failures with a growing delay, shares retryCount with the manager,
 * and hands each outcome to SocketManager on the main looper.
 */
package com.oblatia.socketsdk;

import android.os.Handler;
import android.os.Looper;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.preferences.PreferenceStore;
import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

public class SocketAuthManager {

    private static final String TAG = "SocketAuthManager";
    private String authFileName = "socket_auth_file";
    private String authKey = "socket_auth_key";
    /**
     * Holds the signature under authKey; getSig reads "" when none is stored.
     */
    private PreferenceStore authStore;
    
    private SocketAuthManager() {
        authStore = new PreferenceStore(AppContextHolder.getContext(), authFileName);
    }

    public static SocketAuthManager getInstance() {
        return SocketAuthManagerHolder.instance;
    }

    static class SocketAuthManagerHolder {
        static SocketAuthManager instance = new SocketAuthManager();
    }

    public String getSig() {
        return authStore.getString(authKey, "");
    }

    /**
     * Set while a task is queued or running so that a second requestAuth call starts no extra
     * request; the task clears it in its finally block.
     */
    boolean requesting = false;

    static class AuthRequestTask implements Runnable {

        final SocketAuthManager owner;
        final boolean forceRequest;
        AuthRequestTask(SocketAuthManager owner,boolean forceRequest) {
            this.owner = owner;
            this.forceRequest = forceRequest;
        }

        @Override
        public void run() {
            try {
                HttpResult httpResult = Mountain.create(UiHostConfig.getHost(), null)
                        .newRequest().method("GET").path("v2/imauth")
                        .build().execute();
                // An empty answer counts as a failure: attempts 1, 2 and 3 wait 1000, 2000 and
                // 3000 ms before calling requestAuth again, and the fourth resets the count and
                // logs in without a signature.
                if (httpResult == null || StringUtils.isEmpty(httpResult.getBody())) {
                    LogUtils.debug(TAG, "requestSocketAuth fail:");
                    owner.retryCount++;
                    if (owner.retryCount <= 3) {
                        long time = 1000 * owner.retryCount;
                        new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.debug(TAG, "requestSocketAuth fail,retry:" + owner.retryCount);
                                // The finally block clears requesting when this task returns,
                                // which lets this delayed requestAuth start a new task.
                                owner.requestAuth(forceRequest);
                            }
                        }, time);
                    }else{
                        LogUtils.debug(TAG, "requestSocketAuth fail超过次数，直接登录");
                        owner.retryCount = 0;
                        owner.requesting = false;
                        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                SocketManager.getInstance().login(SocketManager.getInstance().getUserId(),true);
                            }
                        });
                    }
                    return;
                }

                LogUtils.info(TAG, "requestSocketAuth success");
                JSONObject jo = new JSONObject(httpResult.getBody());
                // The count resets after any body that parses, even if it holds no signature.
                owner.retryCount = 0;
                JSONObject jsonData = jo.optJSONObject("data");
                if (jsonData != null) {
                    String sig = jsonData.optString("sig");
                    if (!StringUtils.isEmpty(sig)) {
                        // A non-empty signature is stored and followed by reconnect instead of a
                        // login.
                        owner.saveSig(sig);
                        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                SocketManager.getInstance().reconnect();
                            }
                        });
                        return;
                    }
                }
                // An answer without a signature logs in without one, as when retries run out.
                new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        SocketManager.getInstance().login(SocketManager.getInstance().getUserId(),true);
                    }
                });
            } catch (Exception e) {
                // Exceptions, including a body that is not JSON, follow the same count as an empty
                // answer, but one runnable picks the action: retries wait 1000 ms per attempt, and
                // the give-up login runs with no delay.
                e.printStackTrace();
                LogUtils.debug(TAG, "requestSocketAuth exception:");
                owner.retryCount++;
                final boolean retry = owner.retryCount <= 3;
                long delay = retry ? 1000L * owner.retryCount : 0;
                if (!retry) {
                    owner.retryCount = 0;
                }
                new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (retry) {
                            owner.requestAuth(forceRequest);
                        } else {
                            SocketManager.getInstance().login(SocketManager.getInstance().getUserId(),true);
                        }
                    }
                }, delay);
            } finally {
                owner.requesting = false;
            }
        }
    }

    /**
     * Failed attempts since the last parsed answer, give-up or skipped request; shared by the task
     * and the manager.
     */
    int retryCount = 0;

    /**
     * Without force, a stored signature means no request: the flags reset and the login is posted
     * at once. Forced or empty-signature calls made while a task is pending return immediately.
     */
    public void requestAuth(boolean forceRequest) {
        if (forceRequest || StringUtils.isEmpty(getSig())) {
            if (requesting){
                return;
            }
            requesting = true;
            TaskManager.getInstance().postRunnable("socket_auth",new AuthRequestTask(this,forceRequest));
        }else{
            requesting = false;
            retryCount = 0;
            new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    SocketManager.getInstance().login(SocketManager.getInstance().getUserId(),true);
                }
            });
        }
    }

    /**
     * Null is ignored, keeping any earlier signature.
     */
    public void saveSig(String sig) {
        if (sig != null) {
            authStore.putString(authKey, sig);
        }
    }

}
