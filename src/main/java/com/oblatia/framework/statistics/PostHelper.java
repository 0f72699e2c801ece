/*
 * Sends one HTTP request described by a BaseApiConfig, either directly with sendRequest or as a
 * background task posted to TaskManager. sendRequest builds the HTTP protocol when none is given.
 * It turns the parameter map into form or JSON parameters depending on the config's method, and
 * hands the unparsed result to an optional callback. Errors are printed and never thrown to the
 * caller.
 */
package com.oblatia.framework.statistics;

import android.content.Context;

import com.oblatia.framework.base.FrameworkManager;
import com.oblatia.framework.http.DefaultHttpProtocol;
import com.oblatia.framework.http.HttpProtocolFactory;
import com.oblatia.framework.http.api.BaseApiConfig;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.wrapper.task.NetworkCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PostHelper {

    private static final String LOG_TAG = "PostHelper";

    /**
     * Receives the unparsed HttpResult from sendRequest; it is not called when the request throws.
     */
    public interface HttpCallback {
        void onFinish(Object object);
    }



    public static void sendRequest(Context context, DefaultHttpProtocol httpProtocol, BaseApiConfig config, HashMap params, HttpCallback callback) {
        HttpHelper httpHelper = new HttpHelper();
        try {
            if (httpProtocol == null) {
                httpProtocol = createClient(context);
            }
            // Method 0 sends string form parameters and method 1 a JSON body. Any other method, or
            // null params, sends no parameters.
            RequestParams rp = null;
            int method = config.getMethod();
            if (params != null) {
                if (method == 0) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    Set<Map.Entry<String, Object>> entrys = params.entrySet();
                    for (Map.Entry<String, Object> entry : entrys) {
                        // Each key and value is converted with toString. A null value throws, the
                        // outer catch swallows it, and no request is sent.
                        map.put(entry.getKey().toString(), entry.getValue().toString());
                    }
                    rp = new RequestParams(map);
                } else if (method == 1) {
                    rp = new JsonRequestParams(params);
                }
            }
            HttpResult output = FrameworkManager.requestWithoutParse(httpHelper,
                    config.getUrl(), method, httpProtocol, rp);
            if (callback != null)
                callback.onFinish(output);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Protocol built with a default ConfigBuilder for the given context.
     */
    public static DefaultHttpProtocol createClient(Context context) {
        return HttpProtocolFactory.create(context, new HttpProtocolFactory.ConfigBuilder(context));
    }


    /**
     * Fire-and-forget: posted under the task name "request" with no callback, so the result is
     * discarded.
     */
    public static void requestAsync(final Context context, final BaseApiConfig config,
                                    final HashMap params) {
        TaskManager.getInstance().postTask(
                "request",
                new NetworkCallback() {
                    @Override
                    public void run() {
                        sendRequest(context, null, config,
                                params, null);
                    }

                });
    }

    /**
     * Like requestAsync, but callback.onFinish is called from inside the posted task with the
     * result.
     */
    public static void requestAsyncWithCallback(final Context context,
                                                final BaseApiConfig config, final HashMap params,
                                                final HttpCallback callback) {
        TaskManager.getInstance().postTask(
                "request",
                new NetworkCallback() {

                    @Override
                    public void run() {
                        sendRequest(context, null, config,
                                params, callback);
                    }

                });
    }

}
