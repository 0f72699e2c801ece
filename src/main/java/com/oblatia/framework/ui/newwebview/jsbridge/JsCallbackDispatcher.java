package com.oblatia.framework.ui.newwebview.jsbridge;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.framework.context.ContextHolder;
import com.oblatia.framework.http.HostChecker;
import com.oblatia.framework.ui.newwebview.QuavolixWebView;
import com.oblatia.sdk.core.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.regex.Pattern;

public class JsCallbackDispatcher {

    /**
     * 调试TAG
     */
    private static final String TAG = "JSSDK";
    private static volatile JsCallbackDispatcher instance;

    /**
     * Double-checked locking: the volatile field lets threads that skip the lock see the fully
     * built instance.
     */
    public static JsCallbackDispatcher getInstance() {
        if (instance == null) {
            synchronized (JsCallbackDispatcher.class) {
                if (instance == null) {
                    instance = new JsCallbackDispatcher();
                }
            }
        }
        return instance;
    }

    private boolean isPermitted(QuavolixWebView webView, String methodName) {
        try {
            boolean isVaildAuth = DoorHelper.getStatus(ContextHolder.getContext(), "h5_native_token", true);
            if (!isVaildAuth) {
                // When the switch is off, every page may call every method.
                return true;
            }
            if (webView == null) return false;
            String url = webView.getUrl();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and above, a current URL that does not start with "http" is replaced
                // by the origin URL when one exists, so the rules see the page's origin.
                if (url != null && !url.startsWith("http") && !url.startsWith("https") && webView.getOriginUrl() != null) {
                    url = webView.getOriginUrl();
                }
            }

            boolean isLocalH5 = TextUtils.isEmpty(url) || HostChecker.getInstance().isTrustedUrl(url) || "about:blank".equalsIgnoreCase(url) || (url != null && url.startsWith("file://"));
            if (isLocalH5) {
                return true;
            } else if (url != null) {
                Uri curUri = Uri.parse(url);
                JSONObject authJsonObject = DoorHelper.getJsonValue(ContextHolder.getContext(), "h5_native_token");
                if (authJsonObject != null) {
                    JSONArray urlList = authJsonObject.optJSONArray("list");
                    String urlRule = "";

                    boolean isNewPage = false;
                    if (urlList != null) {
                        for (int i = 0; i < urlList.length(); i++) {
                            // The first rule in list order whose host matches is used; later rules
                            // are not consulted for this page.
                            if (curUri.getHost() != null && !TextUtils.isEmpty(urlList.optString(i)) && hostMatches(curUri.getHost(), urlList.optString(i))) {
                                isNewPage = true;
                                urlRule = urlList.optString(i);
                                break;
                            }
                        }
                    }

                    if (isNewPage) {
                        JSONObject paramJsonObject = authJsonObject.optJSONObject("scope");//域名规则和允许调用的方法
                        // A matched host with no scope object, or with no entry for its rule, may
                        // call every method.
                        if (paramJsonObject == null) return true;

                        String value = paramJsonObject.optString(urlRule);
                        if (TextUtils.isEmpty(value)) return true;
                        if (!containsMethod(value, methodName)) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unmatched hosts, missing rule data and any exception all end here as a refusal.
        return false;
    }

    /**
     * 域名规则匹配：与规则相同，或为规则的子域名
     */
    private static boolean hostMatches(String host, String rule) {
        String h = host.toLowerCase();
        String r = rule.toLowerCase();
        // Both sides are lower-cased first. Example: rule '.b.com' matches 'a.b.com' but not
        // 'b.com'; rule 'b.com' matches 'b.com' and 'a.b.com' but not 'xb.com'.
        if (r.startsWith(".")) {
            return h.endsWith(r);
        }
        return h.equals(r) || h.endsWith("." + r);
    }

    /**
     * 方法名整词匹配：前后不能紧邻其他方法名字符；条目可带路由的前导"/"
     */
    private static boolean containsMethod(String value, String methodName) {
        String token = "[A-Za-z0-9_./-]";
        // Example for 'share': 'share,open' and '/share' match, while 'shareTo' and 'a.share' do
        // not. Letters, digits, '_', '.', '/' and '-' may not touch the name on either side, apart
        // from one leading '/'. quote keeps regex characters in the name literal.
        return Pattern.compile("(?<!" + token + ")/?" + Pattern.quote(methodName) + "(?!" + token + ")").matcher(value).find();
    }

    /**
     * 派发消息给web层
     */
    private void dispatchToWeb(QuavolixWebView webview, JSONObject dispatchData) {
        // The JSON text is placed in the script as an object literal. If window.OblaTiaJSBridge is
        // not defined yet, the call waits for the 'MeiYouJSBridgeReady' event, so messages sent
        // before the bridge script loads are still delivered.
        webview.evaluateJs(
                "javascript:" +
                        "setTimeout(function(){var func=function(){var result=" + dispatchData.toString() + ";" +
                        "window.OblaTiaJSBridge.handleMessageFromNative(result)" + "};" +
                        "if(window.OblaTiaJSBridge){func()}else{" +
                        "window.addEventListener(\"MeiYouJSBridgeReady\",function(){setTimeout(func,0)},false)}},0);");
    }

    /**
     * 给js发送消息
     * <p>
     * {
     * "eventName": "xxx",
     * "data": {
     * "xxxx"
     * }
     * }
     */
    public void sendEvent(QuavolixWebView webview, String eventName, Object param) {
        try {
            JSONObject dispatchData = new JSONObject();
            dispatchData.put("type", "event");
            dispatchData.put("eventName", eventName);
            // A null param leaves out the data key instead of sending null.
            if (param != null) {
                dispatchData.put("data", param);
            }
            // Messages for a missing or unavailable WebView are built and then dropped without
            // notice.
            if (webview != null && webview.isAvailable()) {
                LogUtils.log(TAG, "doEventCallback:" + dispatchData.toString());
                dispatchToWeb(webview, dispatchData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收到js事件消息时以callback类型回传给js
     * * {
     * "callback_id": "xxxx",
     * "data": {
     * number:1234
     * }
     * }
     */
    public void sendCallback(QuavolixWebView webview, JSONObject param) {
        try {
            // Changes the caller's object: the incoming message itself is sent back with its type
            // set to callback.
            param.put("type", "callback");
            if (webview != null && webview.isAvailable()) {
                LogUtils.log(TAG, "1doEventCallback:" + param.toString());
                dispatchToWeb(webview, param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回传消息给js
     * {
     * "callback_id": 8,
     * "type":"callback",
     * "methodName":"xxxx",
     * "data": {
     * "xxxx": "xxxxx"
     * }
     * }
     */

    public void sendMethodCallback(QuavolixWebView webview, String methodName, int callbackId, Object param) {
        try {
            JSONObject dispatchData = new JSONObject();
            dispatchData.put("type", "callback");
            dispatchData.put("methodName", methodName);
            dispatchData.put("callback_id", callbackId);
            if (param != null) {
                dispatchData.put("data", param);
            }
            if (webview != null && webview.isAvailable()) {
                LogUtils.log(TAG, "doMethodCallback:" + dispatchData.toString());
                dispatchToWeb(webview, dispatchData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测当前页面是否有调用该方法的权限，没有权限时回传401
     *
     * @return 是否允许调用
     */
    public boolean checkPermission(QuavolixWebView webView, String methodName, int callbackId) {
        try {
            // Empty names and the method named 'request' skip the permission check and are always
            // allowed.
            if (!TextUtils.isEmpty(methodName) && !TextUtils.equals(methodName, "request")) {
                if (!isPermitted(webView, methodName)) { //如果没有授权
                    LogUtils.log(TAG, "不允许该第三方:" + webView.getUrl() + " 调用该方法:" + methodName);
                    JSONObject param = new JSONObject();
                    param.put("code", 401);

                    sendMethodCallback(webView, methodName, callbackId, param);
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
