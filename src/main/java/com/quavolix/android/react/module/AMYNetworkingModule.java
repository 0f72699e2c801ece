/*
 * Performs one blocking HTTP request on behalf of JS and resolves the promise with the status code
 * and response text. The host comes from UiHostConfig, headers are copied one by one, and the
 * content-type header decides the body format. A content type containing "form" sends the
 * parameters as typed form fields; any other sends only the "string" parameter as the raw body.
 * Any exception, or a parameter of an unsupported type, fails the promise without sending details.
 */
package com.quavolix.android.react.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.quavolix.android.react.util.BundlePaths;
import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.Map;

@ReactModule(name = AMYNetworkingModule.TAG)
@Deprecated
public class AMYNetworkingModule extends BaseVelmefenReactModule {
    /**
     * Serves as both the module name exposed to JS and the log tag.
     */
    protected static final String TAG = "AMYNetworkingModule";
    /**
     * Keys of the result map resolved to JS.
     */
    private static final String REQUEST_BODY_KEY_CODE = "code";
    private static final String REQUEST_BODY_KEY_RESULT = "result";
    /**
     * Parameter key whose value becomes the raw body for non-form requests.
     */
    private static final String REQUEST_BODY_KEY_STRING = "string";

    public AMYNetworkingModule(int velmefenId, ReactApplicationContext reactContext) {
        super(velmefenId, reactContext);
    }

    @Override
    public String getName() {
        return TAG;
    }

    @ReactMethod
    public void request(String baseURL, String method, ReadableMap headers,
                        ReadableMap parameter, Promise promise) {
        try {
            // Builds from an uncached Mountain instance for the resolved host. No relative URL is
            // applied, so baseURL must be the complete address.
            RequestBuilder requestBuilder = Mountain.getUncachedInstance(
                    UiHostConfig.resolveHost(baseURL),
                    null
            ).createRequestBuilder().method(method);
            // The null checks below treat a null result from toMap the same as an empty map.
            Map<String, Object> headersDict = BundlePaths.toMap(headers);
            Map<String, Object> params = BundlePaths.toMap(parameter);
            String contentType = null;
            // 逐个添加请求头，遇到 content-type 时记录其值
            if (null != headersDict && headersDict.size() > 0) {
                for (Map.Entry<String, Object> item : headersDict.entrySet()) {
                    // A null header value is still sent, as an empty string.
                    if (item.getValue() == null) {
                        requestBuilder.header(item.getKey(), "");
                    } else {
                        // A non-String header value throws ClassCastException here, which the
                        // outer catch turns into a failed promise.
                        requestBuilder.header(item.getKey(), (String) item.getValue());
                    }
                    if (StringUtils.isEqual(item.getKey(), "content-type")) {
                        contentType = (String) item.getValue();
                    }
                }
            }
            // Matches form content types such as "application/x-www-form-urlencoded" or
            // "multipart/form-data".
            if (StringUtils.contains(contentType, "form")) {
                if (null != params && params.size() > 0) {
                    for (Map.Entry<String, Object> item : params.entrySet()) {
                        Object obj = item.getValue();
                        if (obj == null) {
                            requestBuilder.paramString(item.getKey(), null);
                            continue;
                        }
                        // These are exact class checks, so each boxed type is routed to its
                        // matching typed param method.
                        if (obj.getClass() == Integer.class) {
                            requestBuilder.paramInt(item.getKey(), (Integer) obj);
                            continue;
                        }
                        if (obj.getClass() == Long.class) {
                            requestBuilder.paramLong(item.getKey(), (Long) obj);
                            continue;
                        }
                        if (obj.getClass() == Float.class) {
                            requestBuilder.paramFloat(item.getKey(), (Float) obj);
                            continue;
                        }
                        if (obj.getClass() == Boolean.class) {
                            requestBuilder.paramBoolean(item.getKey(), (Boolean) obj);
                            continue;
                        }
                        if (obj.getClass() == String.class) {
                            requestBuilder.paramString(item.getKey(), (String) obj);
                            continue;
                        }
                        if (obj.getClass() == Double.class) {
                            requestBuilder.paramDouble(item.getKey(), (Double) obj);
                            continue;
                        }
                        // Any other value type, such as a nested map or array, aborts the whole
                        // request before anything is sent.
                        LogUtils.i(TAG, "不识别的参数");
                        promiseFail(promise);
                        return;
                    }
                }
            } else {
                if (null != params && params.size() > 0) {
                    // Only the "string" entry is used and other parameters are dropped. A map
                    // without that key passes null as the body.
                    requestBuilder.body((String) params.get(REQUEST_BODY_KEY_STRING));
                }
            }
            // Runs synchronously and blocks the calling thread until the response arrives.
            HttpResult httpResult = requestBuilder.build().execute();
            WritableNativeMap result = new WritableNativeMap();
            result.putInt(REQUEST_BODY_KEY_CODE, httpResult.getCode());
            result.putString(REQUEST_BODY_KEY_RESULT, httpResult.getResult());
            promiseSuccess(promise, result);
        } catch (Exception e) {
            // The exception is only printed, and the promise fails without an error object.
            e.printStackTrace();
            promiseFail(promise);
        }
    }
}
