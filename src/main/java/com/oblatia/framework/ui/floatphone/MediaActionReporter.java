/*
 * Reports a call media action for an order by POSTing order_id, action and role as JSON to
 * /v3/media_action on the host resolved through UiHostConfig. The request runs as a task posted
 * under the name "opt" on TaskManager. Its outcome reaches the callback on the main thread: the
 * response body on success, null on an unsuccessful result.
 */
package com.oblatia.framework.ui.floatphone;

import android.os.Handler;
import android.os.Looper;

import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.sdk.common.task.TaskManager;

import org.json.JSONObject;

/**
 * 功能描述：动作上报
 */
public class MediaActionReporter {

    /**
     * 上报
     * @param orderId
     * @param action
     * @param role
     * @param callback
     */
    public void reportAction(final long orderId, final int action, final int role, final ResultCallback callback) {
        TaskManager.getInstance().postRunnable("opt", new Runnable() {
            @Override
            public void run() {
                try {
                    String host = UiHostConfig.getHost("https://diagnose.api.example/");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("order_id", orderId);
                    jsonObject.put("action", action);
                    jsonObject.put("role", role);
                    //访问网络
                    HttpResult httpResult = Mountain.getUncachedInstance(host, null).request().method("POST").path("/v3/media_action").body(jsonObject.toString()).build().execute();
                    // Only a successful result passes its body on; the return stops the null post
                    // below from also running.
                    if (httpResult.isSuccess()) {
                        final String body = httpResult.getBody();
                        //切换到主线程
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != callback) {
                                    callback.onResult(body);
                                }
                            }
                        });
                        return;
                    }
                    //切换到主线程
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != callback) {
                                callback.onResult(null);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
