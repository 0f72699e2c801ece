/*
 * Runs HTTP calls for a Flutter-facing protocol on a background task through EcoHttpClient and
 * reports each outcome to a ResultCallback as a string: the response body on success, or a JSON
 * error object built by notifyError otherwise. Relative URLs are joined to the configured base
 * URL, and getEcoEnv maps that base URL to an environment code.
 */
package com.oblatia.ecobase.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.http.EcoHttpClient;
import com.oblatia.ecobase.http.EcoUrlConfig;
import com.oblatia.ecobase.utils.JsonParseUtils;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.share.sdk.util.JsonParamsUtil;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.TaskManager;
import com.oblatia.sdk.core.ConnectionUtils;
import com.oblatia.sdk.core.Logger;

import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONObject;

@Protocol("FlutterEcoProtocol")
public class FlutterEcoProtocol {

    /**
     * URLs starting with "http" (so https too) pass through; others lose one leading slash and are
     * appended to ECO_BASE_URL, so "/a" and "a" both become the base plus "a". Empty or null input
     * is returned unchanged.
     */
    private String resolveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (!url.startsWith("http")) {
            return EcoUrlConfig.ECO_BASE_URL
                    + (url.startsWith("/") ? url.substring(1) : url);
        }
        return url;
    }

    /**
     * The TreeMap sorts keys ascending and getString turns each value into text, so
     * {"b":1,"a":"x"} gives a→"x", b→"1". Null input, or JSON that fails to parse (logged), yields
     * an empty string.
     */
    private String toSortedParams(String params) {
        if (null == params) {
            return "";
        }

        String result = "";
        try {
            TreeMap<String, String> treeMap = new TreeMap<>();
            JSONObject object = new JSONObject(params);
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = object.getString(key);
                treeMap.put(key, value);
            }
            result = JsonParseUtils.toParamString(treeMap);
        } catch (Exception e) {
            Logger.printError(this.getClass().getSimpleName(), e);
        }
        return result;
    }

    private void notifyResult(ResultCallback callback, Object data) {
        if (null != callback) {
            callback.onResult(data);
        }
    }

    /**
     * When offline, the passed message is replaced by the no-network resource text and code 5001
     * is used. When online, code 5002 is used, with a default text if msg is empty. The payload
     * always has status false and empty data.
     */
    private void notifyError(ResultCallback callback, String msg) {
        JSONObject object = new JSONObject();
        int code = 5002;
        Context context = AppContextHolder.getContext();
        if (!ConnectionUtils.isNetworkAvailable(context)) {
            msg = AppContextHolder.getContext().getResources().getString(R.string.network_error_no_network);
            code = 5001;
        } else {
            if (TextUtils.isEmpty(msg)) {
                msg = "请求失败";
            }
        }
        try {
            object.put("status", false);
            object.put("code", code);
            object.put("data", "");
            object.put("msg", msg);
        } catch (Exception e) {
            Logger.printException("Exception", e);
        }
        notifyResult(callback, object.toString());
    }

    /**
     * 1-dev 2-test 3-test-m 4-yf 0-正式
     */
    public int getEcoEnv(){
        String url = EcoUrlConfig.ECO_BASE_URL;
        int env;
        // Order matters: "test-m" is tested before "test" because a URL containing "test-m" also
        // contains "test" and would otherwise give 2.
        if (url.contains("dev")) {
            env = 1;
        } else if (url.contains("test-m")) {
            env = 3;
        } else if (url.contains("test")) {
            env = 2;
        } else if (url.contains("yf")){
            env = 4;
        } else {
            env = 0;
        }
        return env;
    }

    public void request(String url, String method, String headers, String params, ResultCallback callback) {
        if (TextUtils.isEmpty(url)) {
            notifyError(callback, "url为空");
            return;
        }
        Context context = AppContextHolder.getContext();
        TaskManager.submit(context, false, "", new TaskManager.Task() {
            @Override
            public Object onExcute() {
                // The method defaults to GET and is matched case-insensitively; any other method
                // returns null, which onFinish reports as an error.
                String requestMethod = TextUtils.isEmpty(method) ? "GET" : method;
                switch (requestMethod.toUpperCase()) {
                    case "POST":
                        return EcoHttpClient.getInstance().postRequest(context, resolveUrl(url), "", params == null ? "" : params, JsonParamsUtil.jsonToMap(headers));
                    case "GET":
                        return EcoHttpClient.getInstance().getRequest(context, resolveUrl(url), toSortedParams(params), JsonParamsUtil.jsonToMap(headers));
                }
                return null;
            }

            @Override
            public void onFinish(Object o) {
                // Only a successful HttpResult reaches the caller as data, and a null result
                // becomes "". A null, any other type and a failed result all go to notifyError
                // with no message.
                if (o instanceof HttpResult) {
                    HttpResult httpResult = (HttpResult) o;
                    if (httpResult.isSuccess()) {
                        notifyResult(callback, null == httpResult.getResult() ? "" : httpResult.getResult().toString());
                        return;
                    }
                }
                notifyError(callback, null);
            }
        });
    }
}
