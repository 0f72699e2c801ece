package com.oblatia.framework.ui.webview;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.common.ValueReceiver;
import com.oblatia.framework.ui.protocol.RnProtocol;
import com.oblatia.sdk.core.LogUtils;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The native side of the old H5 bridge. A page calls a route by loading its oblatia:/// uri (the
 * WebView client hands it to the router); the route handler answers through dispatchWait, and the
 * native side tells the page of events through dispatchListener and dispatchEvent. Each message
 * goes to the page's bridge object as the newer bridge sends it (window.OblaTiaJSBridge
 * .handleMessageFromNative): {"type":"callback","methodName":path,"data":...} for an answer,
 * {"type":"event","eventName":name,"data":...} for an event. A route opened from a React Native
 * page has no WebView: its answer goes to the callback that page registered.
 */
public class OblaTiaJSBridgeUtil {
    private static final String TAG = "OblaTiaJSBridgeUtil";
    private static volatile OblaTiaJSBridgeUtil instance;

    private final SparseArray<ValueReceiver> callbacks = new SparseArray<>();
    private int currentCallbackKey;
    private boolean hasCurrentCallback;
    private DispatchEventListener dispatchEventListener = new DispatchEventListener();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Hears the events sent to the pages; by default hands them on to the React Native pages.
     */
    public static class DispatchEventListener {
        public void dispatchEvent(String moduleName, String eventName, String param) {
            try {
                JSONObject params = param == null || param.isEmpty() ? new JSONObject() : new JSONObject(param);
                ProtocolInterpreter.getDefault().create(RnProtocol.class).sendEvent(moduleName, eventName, params);
            } catch (Exception e) {
                LogUtils.w(TAG, "event " + eventName + " not sent to RN: " + e);
            }
        }
    }

    public static OblaTiaJSBridgeUtil getInstance() {
        if (instance == null) {
            synchronized (OblaTiaJSBridgeUtil.class) {
                if (instance == null) {
                    instance = new OblaTiaJSBridgeUtil();
                }
            }
        }
        return instance;
    }

    public void setDispatchEventListener(DispatchEventListener listener) {
        this.dispatchEventListener = listener;
    }

    /** A React Native page (by its hash) waits for the answer of the route it opens next. */
    public synchronized void registerCallBack(int key, ValueReceiver callback) {
        callbacks.put(key, callback);
        currentCallbackKey = key;
        hasCurrentCallback = true;
    }

    public synchronized void unRegisterCallBack(int key) {
        callbacks.remove(key);
    }

    /** The React Native page is gone: answers no longer go to it. */
    public synchronized void unRegisterCallBackRN(int key) {
        if (hasCurrentCallback && currentCallbackKey == key) {
            hasCurrentCallback = false;
        }
    }

    /** Answers the page's call of the route path (or the waiting React Native page). */
    public void dispatchWait(WebView webView, String path, String data) {
        if (webView == null) {
            ValueReceiver callback;
            synchronized (this) {
                callback = hasCurrentCallback ? callbacks.get(currentCallbackKey) : null;
            }
            if (callback != null) {
                callback.receive(data);
            } else {
                LogUtils.w(TAG, "no page for the answer of " + path);
            }
            return;
        }
        send(webView, message("callback", "methodName", trimSlash(path), data));
    }

    /** Tells the page of the event it listens for. */
    public void dispatchListener(WebView webView, String eventName, String data) {
        if (webView == null) {
            return;
        }
        send(webView, message("event", "eventName", trimSlash(eventName), data));
    }

    /** Tells the page of the event (text or JSON) and hands it on to the event listener. */
    public void dispatchEvent(WebView webView, String eventName, Object data) {
        String text = data == null ? "" : data.toString();
        dispatchListener(webView, eventName, text);
        DispatchEventListener listener = dispatchEventListener;
        if (listener != null) {
            String name = trimSlash(eventName);
            int slash = name.indexOf('/');
            listener.dispatchEvent(slash > 0 ? name.substring(0, slash) : name, eventName, text);
        }
    }

    private static String trimSlash(String path) {
        if (path == null) {
            return "";
        }
        return path.startsWith("/") ? path.substring(1) : path;
    }

    private static JSONObject message(String type, String nameKey, String name, String data) {
        JSONObject message = new JSONObject();
        try {
            message.put("type", type);
            message.put(nameKey, name);
            message.put("data", parse(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /** The data as JSON when it is JSON, else as the text it is. */
    private static Object parse(String data) {
        if (data == null) {
            return "";
        }
        String text = data.trim();
        try {
            if (text.startsWith("{")) {
                return new JSONObject(text);
            }
            if (text.startsWith("[")) {
                return new JSONArray(text);
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "not JSON: " + text);
        }
        return data;
    }

    private void send(final WebView webView, JSONObject message) {
        final String js = "javascript:(function(){var result=" + message + ";"
                + "if(window.OblaTiaJSBridge){window.OblaTiaJSBridge.handleMessageFromNative(result)}})();";
        Runnable evaluate = new Runnable() {
            @Override
            public void run() {
                try {
                    webView.evaluateJavascript(js, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluate.run();
        } else {
            mainHandler.post(evaluate);
        }
    }
}
