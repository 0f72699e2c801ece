package com.oblatia.framework.ui.newwebview.jsbridge;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.oblatia.app.common.callback.CommonCallback;
import com.oblatia.dilutions.Router;
import com.oblatia.framework.ui.newwebview.QuavolixWebView;
import com.oblatia.framework.util.EncodeUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsMessageBridge {

    /**
     * 调试TAG
     */
    private static final String TAG = "JSSDKWebViewBridge";

    private QuavolixWebView webView;
    private Activity activity;
    private Handler mainHandler = null;

    public JsMessageBridge(Activity activity, QuavolixWebView quavolixWebView) {
        this.activity = activity;
        this.webView = quavolixWebView;
    }

    private Handler getMainHandler() {
        // Created lazily and then reused; JavascriptInterface calls arrive off the main thread,
        // and this handler moves the work onto the main looper.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * 进行消息分发
     *
     * @param message 消息
     * @return 是否能够被响应
     */
    private boolean dispatchMessage(String message) {
        if (message == null) {
            return false;
        }

        try {
            JSONObject obj = new JSONObject(message);
            String methodName = obj.optString("methodName");
            String eventName = obj.optString("eventName");
            // A missing callback_id becomes 0.
            int callbackId = obj.optInt("callback_id");
            JSONObject data = obj.optJSONObject("data");
            if (data == null) {
                data = new JSONObject();
            }

            String path = methodName;
            // 不需要回调的
            if (StringUtils.isEmpty(methodName) && StringUtils.isEmpty(eventName)) {
                return false;
            }

            boolean isMethodCallback = false; // 是否含有方法调用回调
            boolean isEventCallback = false; // 是否事件回 调
            if (!StringUtils.isEmpty(methodName)) {
                isMethodCallback = true;

                path = methodName;
                if (!path.startsWith("/")) {
                    path = "/" + path;
                }
            }
            if (!StringUtils.isEmpty(eventName)) {
                // When both names are present, the event name sets the route path, but both flags
                // stay set. Example: methodName 'share' with eventName 'login' routes to '/login'
                // and answers 'login' both as a method callback and as an event.
                path = eventName;
                if (!path.startsWith("/")) {
                    path = "/" + path;
                }
                isEventCallback = true;
                // The event message is sent back to the page right away as a callback, before the
                // route runs.
                JsCallbackDispatcher.getInstance().sendCallback(webView, obj);
            }
            LogUtils.log(TAG, "走callback模式");

            String paramStr = data.toString();
            String url = "oblatia://" + path + "?params=" + new String(EncodeUtils.encode(paramStr.getBytes()));
            final HashMap<String, Object> extrasMap = new HashMap<>();
            SoftReference<Activity> activitySoftReference = new SoftReference<Activity>(activity);
            // The activity and the WebView are both added only while the reference still returns
            // the activity.
            if (activitySoftReference.get() != null) {
                extrasMap.put("activity", activity);
                extrasMap.put("webview", webView);
            }

            final String finalPath = path;
            final boolean finalIsMethodCallback = isMethodCallback;
            final boolean finalIsEventCallback = isEventCallback;
            extrasMap.put("callback", new CommonCallback() {

                @Override
                public void onResult(Object result) {
                    try {
                        String data = "";
                        // Only String, org.json JSONObject and fastjson JSONObject results are
                        // used; any other type, or null, is sent as an empty object.
                        if (result != null && result instanceof String) {
                            data = (String) result;
                        }
                        if (result != null && result instanceof JSONObject) {
                            data = result.toString();
                        }
                        if (result != null && result instanceof com.alibaba.fastjson.JSONObject) {
                            data = result.toString();
                        }

                        String path = finalPath;
                        if (path.startsWith("/")) {
                            // Drops the route's leading slash, for example '/share' becomes
                            // 'share', before the name is used in the reply.
                            path = path.substring(path.indexOf("/") + 1);
                        }

                        Object jsObject = new JSONObject();

                        if (!StringUtils.isEmpty(data)) {
                            try {
                                // The text is tried first as a JSON object and then as an array;
                                // if neither parses, the empty object is sent.
                                jsObject = new JSONObject(data);
                            } catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    jsObject = new JSONArray(data);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                        if (finalIsMethodCallback) {
                            JsCallbackDispatcher.getInstance().sendMethodCallback(webView, path, callbackId, jsObject);
                        }

                        if (finalIsEventCallback) {
                            JsCallbackDispatcher.getInstance().sendEvent(webView, path, jsObject);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // Returns true once the route has been handed to Router, whether or not a handler ever
            // answers.
            Router.getInstance().open(url, null, extrasMap);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 外部js调用入口
     * <p>
     * data是json，结构
     * {
     * "methodName": "xxxx",
     * "eventName": "xxxx",
     * "data": {
     * "xxx": "xxx"
     * }
     * "callback_id":1234
     * }
     */
    @JavascriptInterface
    public void postMessage(final String message) {
        try {
            LogUtils.log(TAG, "postMessage:" + message);
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject obj = new JSONObject(message);
                        String methodName = obj.optString("methodName");
                        String eventName = obj.optString("eventName");
                        int callbackId = obj.optInt("callback_id");
                        // The method name must pass, and so must the event name when there is one;
                        // a refused name has already been answered with 401 by checkPermission.
                        // dispatchMessage parses the message again.
                        if (JsCallbackDispatcher.getInstance().checkPermission(webView, methodName, callbackId)
                                && (StringUtils.isEmpty(eventName)
                                || JsCallbackDispatcher.getInstance().checkPermission(webView, eventName, callbackId))) {
                            dispatchMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
