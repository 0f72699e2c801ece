/*
 * Exposes native services to React Native JS: two HTTP entry points, page title and button
 * controls, loading-state get and set, login status, render lifecycle hooks and route opening.
 * executeHttpRequest sends its request through Mountain on the calling thread, while request
 * submits a network task that sends through VelmefenReactManager with a cloned protocol carrying
 * the JS headers plus an rn_request marker. UI changes are posted with uiThread and re-read the
 * activity or ReactView when they run. Results go back through the base class's promiseSuccess and
 * promiseFail or through direct resolve and reject calls.
 */
package com.quavolix.android.react.module;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.quavolix.android.react.ReactManager;
import com.quavolix.android.react.manager.VelmefenReactManager;
import com.quavolix.android.react.util.BundlePaths;
import com.quavolix.android.react.view.ReactView;
import com.oblatia.framework.http.DefaultHttpProtocol;
import com.oblatia.framework.http.HostRegistry;
import com.oblatia.framework.http.HttpProtocolHelper;
import com.oblatia.framework.app.UserManager;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.http.StringRequestParams;
import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.task.NetworkCallback;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * Exposed to JS as "OblatiaRNBridge"; getName returns the same TAG, so the two must stay equal.
 */
@ReactModule(name = "OblatiaRNBridge")
public class VelmefenReactModule extends BaseVelmefenReactModule {

    /**
     * Also the log tag for every message written here.
     */
    private static final String TAG = "OblatiaRNBridge";
    /**
     * Key in the JS body map whose value becomes the raw request body for non-form requests in
     * executeHttpRequest.
     */
    private static final String REQUEST_BODY_KEY_STRING = "string";
    /**
     * Key in executeHttpRequest's result map for the HTTP status code.
     */
    private static final String REQUEST_BODY_KEY_CODE = "code";
    /**
     * Key in executeHttpRequest's result map for the response body text.
     */
    private static final String REQUEST_BODY_KEY_RESULT = "result";
    /**
     * Built once per module from the application; supplies the protocol template, request sending,
     * result formatting and the error codes used by request and runAction.
     */
    private VelmefenReactManager mVelmefenReactManager;

    /**
     * hashCode goes to the base class; OpenUrlTask registers its result callback under the
     * module's mHashCode.
     */
    public VelmefenReactModule(int hashCode, ReactApplicationContext context) {
        super(hashCode, context);
        mVelmefenReactManager = new VelmefenReactManager(ReactManager.getInstance().getApplication());
    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * Sends the request on the calling thread and resolves with a map of code and result. Any
     * exception, or a form field of an unsupported class, rejects the promise through promiseFail.
     */
    @ReactMethod
    public void executeHttpRequest(String url, String method, ReadableMap header, ReadableMap body, Promise promise) {
        try {
            // resolveUrl runs before the split, so a relative URL from JS is given a host first;
            // the split yields a base of scheme plus host name and a path with the query appended.
            URI uri = URI.create(UiHostConfig.resolveUrl(url));
            String host = uri.getScheme() + "://" + uri.getHost();
            String path = null;
            if (!StringUtils.isEmpty(uri.getPath())) {
                path = uri.getPath();
            }
            if (!StringUtils.isEmpty(uri.getQuery())) {
                path = path + "?" + uri.getQuery();
            }
            // Mountain takes the path relative to the host, so the leading slash is removed: a
            // path /v1/list with query p=2 becomes v1/list?p=2.
            if (StringUtils.startsWith(path, "/")) {
                path = path.substring(1, path.length());
            }
            RequestBuilder builder = Mountain.with(host, null).newBuilder().method(method).path(path);
            // Either converted map may be null, which each later branch checks before use.
            Map<String, Object> headerMap = BundlePaths.toMap(header);
            Map<String, Object> bodyMap = BundlePaths.toMap(body);

            // Stays null when no header is named content-type, which sends the body down the
            // raw-string branch.
            String contentType = null;
            // Null header values are sent as empty strings. The content type is the value of the
            // key equal to "content-type", ignoring case.
            if (headerMap != null && headerMap.size() > 0) {
                for (Map.Entry<String, Object> entry : headerMap.entrySet()) {
                    if (entry.getValue() == null) {
                        builder.addHeader(entry.getKey(), "");
                    } else {
                        // Header values are cast to String, so a non-string value from JS throws
                        // and the promise is rejected.
                        builder.addHeader(entry.getKey(), (String) entry.getValue());
                    }
                    // check content-type
                    if (StringUtils.equalsIgnoreCase(entry.getKey(), "content-type")) {
                        // If several keys match ignoring case, the last one visited decides the
                        // content type.
                        contentType = (String) entry.getValue();
                    }
                }
            }
            // Only the value form selects field-by-field encoding; any other content type, or
            // none, takes the raw-body branch.
            if (StringUtils.equals(contentType, "form")) {
                if (bodyMap != null && bodyMap.size() > 0) {
                    for (Map.Entry<String, Object> entry : bodyMap.entrySet()) {
                        Object value = entry.getValue();
                        if (value == null) {
                            builder.addString(entry.getKey(), null);
                            continue;
                        }
                        // Types are matched by exact class in this order, each going to the
                        // builder's matching typed add method; exact comparison loses nothing here
                        // because all six checked classes are final.
                        if (value.getClass() == Integer.class) {
                            builder.addInt(entry.getKey(), (Integer) value);
                            continue;
                        }
                        if (value.getClass() == Long.class) {
                            builder.addLong(entry.getKey(), (Long) value);
                            continue;
                        }
                        if (value.getClass() == Float.class) {
                            builder.addFloat(entry.getKey(), (Float) value);
                            continue;
                        }
                        if (value.getClass() == Boolean.class) {
                            builder.addBoolean(entry.getKey(), (Boolean) value);
                            continue;
                        }
                        if (value.getClass() == String.class) {
                            builder.addString(entry.getKey(), (String) value);
                            continue;
                        }
                        if (value.getClass() == Double.class) {
                            builder.addDouble(entry.getKey(), (Double) value);
                            continue;
                        }
                        // A value of any other class aborts the whole request with a rejected
                        // promise before anything is sent.
                        LogUtils.info(TAG, "不识别的参数");
                        promiseFail(promise);
                        return;
                    }
                }
            } else if (bodyMap != null && bodyMap.size() > 0) {
                // Outside form mode only the "string" entry is sent, as the raw body; other keys
                // are ignored, and a non-string value there throws and rejects.
                builder.setBody((String) bodyMap.get(REQUEST_BODY_KEY_STRING));
            }
            // The response is read as soon as execute returns: its status code and body text fill
            // the map JS receives.
            HttpResult result = builder.build().execute();
            WritableNativeMap resultMap = new WritableNativeMap();
            resultMap.putInt(REQUEST_BODY_KEY_CODE, result.getCode());
            resultMap.putString(REQUEST_BODY_KEY_RESULT, result.getBody());
            promiseSuccess(promise, resultMap);
        } catch (Exception e) {
            e.printStackTrace();
            promiseFail(promise);
        }
    }

    /**
     * Maps a JS status code to a LoadingView status on the UI thread: 0 sets status 0, 1 no
     * network, 2 loading, 3 retry, 4 no data, 5 tip, and any other code falls back to no data. For
     * example, status 3 shows the retry state.
     */
    @Deprecated
    @ReactMethod
    public void setLoadingState(final int status) {
        LogUtils.info(TAG, "setLoadingState");
        uiThread(new Runnable() {
            @Override
            public void run() {
                ReactView reactView = getReactView();
                if (reactView == null) return;

                // Records on the view that JS has set the status, with the raw code, before the
                // view state changes.
                reactView.setInvokedStatus(true, status);
                switch (status){
                    case 0:
                        reactView.setLoadingStatus(0);
                        break;
                    case 1:
                        reactView.setLoadingStatus(LoadingView.STATUS_NONETWORK);
                        break;
                    case 2:
                        reactView.setLoadingStatus(LoadingView.STATUS_LOADING);
                        break;
                    case 3:
                        reactView.setLoadingStatus(LoadingView.STATUS_RETRY);
                        break;
                    case 4:
                        reactView.setLoadingStatus(LoadingView.STATUS_NODATA);
                        break;
                    case 5:
                        reactView.setLoadingStatus(LoadingView.STATUS_TIP);
                        break;
                    default:
                        reactView.setLoadingStatus(LoadingView.STATUS_NODATA);
                }
            }
        });
    }


    /**
     * Reverses setLoadingState's mapping, reading the view directly on the calling thread, and
     * resolves a loading result built from 200, an empty message and the status.
     */
    @Deprecated
    @ReactMethod
    public void getLoadingState(Promise promise) {
        LogUtils.info(TAG, "getLoadingState");
        ReactView reactView = getReactView();
        // With no ReactView the resolved status is -1.
        if (reactView == null) {
            promise.resolve(VelmefenReactManager.buildLoadingResult(200, "", -1));
            return;
        }

        // map the view's loading status back to the status code used by JS
        int status = -1;
        switch (reactView.getLoadingStatus()) {
            case 0:
                status = 0;
                break;
            case LoadingView.STATUS_LOADING:
                status = 2;
                break;
            case LoadingView.STATUS_NODATA:
                status = 4;
                break;
            case LoadingView.STATUS_NONETWORK:
                status = 1;
                break;
            case LoadingView.STATUS_TIP:
                status = 5;
                break;
            case LoadingView.STATUS_RETRY:
                status = 3;
                break;
            // An unrecognized view status keeps -1. Because setLoadingState maps unknown codes to
            // no data, a code of 9 set there reads back here as 4.
            default:
        }
        promise.resolve(VelmefenReactManager.buildLoadingResult(200, "", status));
    }

    /**
     * Resolves true only when the real user id is positive; an id of 0 or below counts as logged
     * out.
     */
    @ReactMethod
    public void hasLogin(Promise promise) {
        LogUtils.info(TAG, "showToast");
        promiseSuccess(promise, UserManager.getInstance().getRealUserId() > 0);
    }


    /**
     * Returns early when there is no activity now, and checks again inside the posted task, since
     * the activity is read anew when the task runs.
     */
    @Deprecated
    @ReactMethod
    public void setRightBtn(final String text, final String action, final String icon) {
        LogUtils.info(TAG, "setRightBtn");
        if (getVelmefenActivity() == null) {
            return;
        }

        uiThread(new Runnable() {
            @Override
            public void run() {
                if (getVelmefenActivity() != null) {
                    getVelmefenActivity().setRightBtn(text, action, icon);
                }
            }
        });
    }

    /**
     * Unlike setRightBtn, it posts even when there is no activity; the check happens only when the
     * task runs.
     */
    @Deprecated
    @ReactMethod
    public void setTitle(final String title) {
        LogUtils.info(TAG, "setTitle");
        uiThread(new Runnable() {
            @Override
            public void run() {
                if (getVelmefenActivity() != null) {
                    getVelmefenActivity().setTitleBarTitle(title);
                }
            }
        });
    }

    /**
     * Runs on the calling thread and passes getCurrentActivity, not the module's own activity, to
     * ToastUtil.
     */
    @Deprecated
    @ReactMethod
    public void showToast(String msg) {
        LogUtils.info(TAG, "showToast");
        ToastUtil.show(getCurrentActivity(), msg);
    }

    /**
     * Tells the ReactView that JS rendering finished, tagged with the activity's class name;
     * nothing happens if the view or the activity is missing when the task runs.
     */
    @ReactMethod
    public void onRenderFinish() {
        LogUtils.info(TAG, "onRenderFinish");
        uiThread(new Runnable() {
            @Override
            public void run() {
                if (getReactView() != null && getVelmefenActivity() != null) {
                    getReactView().onRenderFinish(getVelmefenActivity().getClass().getName());
                }
            }
        });
    }

    /**
     * Same as onRenderFinish, but for the start of rendering.
     */
    @ReactMethod
    public void onRenderStart() {
        LogUtils.info(TAG, "onRenderStart");
        uiThread(new Runnable() {
            @Override
            public void run() {
                if (getReactView() != null && getVelmefenActivity() != null) {
                    getReactView().onRenderStart(getVelmefenActivity().getClass().getName());
                }
            }
        });
    }

    /**
     * Does its work in a network task named rn_request_ plus the current millisecond time. The
     * promise resolves with the response converted for JS, or rejects with the HTTP status code,
     * the manager's nullResultCode when no result came back, or errorCode on an exception while
     * sending or converting.
     */
    @ReactMethod
    public void request(final String url, final String method, final ReadableMap header, final ReadableMap body, final Promise promise) {
        LogUtils.info(TAG, "request");
        submitNetworkTask(StringUtils.concat("rn_request_", System.currentTimeMillis()), new NetworkCallback() {
            @Override
            public void run() {
                LogUtils.info(TAG, "request is in run()");
                // The resolved URL is normalized; this absoluteUrl is used both for sending and
                // for the domain check below.
                String absoluteUrl = UiHostConfig.normalizeUrl(UiHostConfig.resolveUrl(url));
                int httpMethod = BundlePaths.toHttpMethod(method);
                Map<String, String> headerMap = BundlePaths.toStringMap(header);
                Map<String, Object> bodyMap = BundlePaths.toMap(body);
                RequestParams requestParam = null;
                LogUtils.info(TAG, "request is in convertend()");

                String contentType = null;
                // Null values become empty strings only for keys visited up to the first key equal
                // to content-type ignoring case, because the loop breaks there.
                if (headerMap != null && headerMap.size() > 0) {
                    for (String key : headerMap.keySet()) {
                        if (headerMap.get(key) == null) {
                            headerMap.put(key, "");
                        }
                        // check content-type
                        if (StringUtils.equalsIgnoreCase(key, "content-type")) {
                            // find out content-type
                            contentType = headerMap.get(key);
                            break;
                        }
                    }
                }
                // form sends the body as string params and anything else as JSON; a null or empty
                // body leaves requestParam null.
                if (StringUtils.equals(contentType, "form")) {
                    if (bodyMap != null && bodyMap.size() > 0) {
                        requestParam = new StringRequestParams(bodyMap);
                    }
                } else {
                    if (bodyMap != null && bodyMap.size() > 0) {
                        requestParam = new JsonRequestParams(bodyMap);
                    }
                }
                // Ensures a map exists so the rn_request marker below is always added.
                if (headerMap == null) {
                    headerMap = new HashMap<String, String>();
                }
                // marks the request as coming from React Native
                headerMap.put("rn_request", "true");

                LogUtils.info(TAG, "put map is in end()");
                // The headers, marker included, are added through generate() on a clone of the
                // manager's protocol.
                DefaultHttpProtocol defaultHttpProtocol = ((DefaultHttpProtocol) mVelmefenReactManager.getHttpBizProtocol()).clone();
                if (headerMap != null && headerMap.size() > 0) {
                    defaultHttpProtocol.generate().putAll(headerMap);
                }
                // prepareParams combines the body params with the protocol; its result feeds both
                // createProtocol and the send call.
                RequestParams fianlParams = HttpProtocolHelper.prepareParams(requestParam, defaultHttpProtocol);
                HttpBizProtocol protocol = mVelmefenReactManager.createProtocol(fianlParams, defaultHttpProtocol, httpMethod);

                try {
                    LogUtils.info(TAG, "request is in requestwithoutparse()");
                    com.oblatia.sdk.common.http.HttpResult httpResult = mVelmefenReactManager.requestWithoutParse(getHttpHelper(), absoluteUrl, httpMethod, protocol, fianlParams);
                    LogUtils.info(TAG, "request is in end requestwithoutparse()");

                    // Success needs a non-null result whose isSuccess is true; a non-null failure
                    // rejects with its status code turned into a string as the error code.
                    if (httpResult != null && httpResult.isSuccess()) {
                        LogUtils.info(TAG, "domain start");
                        boolean isQuavolixDomain = HostRegistry.getInstance().isQuavolixDomain(absoluteUrl);
                        LogUtils.info(TAG, "domain end");
                        // Only URLs on a Quavolix domain that contain "/v2/" get the v2 result
                        // format. Every other success is converted generically.
                        if (isQuavolixDomain && absoluteUrl.contains("/v2/")) {
                            LogUtils.info(TAG, "request is in end isQuavolixDomain");
                            promise.resolve(mVelmefenReactManager.formatV2Result(httpResult));
                            LogUtils.info(TAG, "request is in end formatV2Result()");
                        } else {
                            LogUtils.info(TAG, "WritableNativeMap transform is start");
                            WritableNativeMap writableMap = mVelmefenReactManager.toWritableMap(httpResult);
                            LogUtils.info(TAG, "WritableNativeMap transform is end");
                            promise.resolve(writableMap);
                        }
                    } else if (httpResult != null) {
                        promise.reject(String.valueOf(httpResult.getStatusCode()), "网络请求错误", new Throwable());
                    } else {
                        promise.reject(mVelmefenReactManager.nullResultCode, "网络请求错误", new Throwable());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    promise.reject(mVelmefenReactManager.errorCode, e.getMessage() , e);
                }
                LogUtils.info(TAG, "request is in end()");
            }
        });
    }

    /**
     * Opens a route named by JS and settles the promise later from the opened page's result,
     * through OpenUrlTask and UrlResultCallback. It rejects at once with errorCode when the
     * activity or the ReactView is missing.
     */
    @Deprecated
    @ReactMethod
    public void runAction(final String router, final ReadableMap params, final ReadableMap options, Promise promise) {

        LogUtils.info(TAG, "runAction");
        if (getVelmefenActivity() == null || getReactView() == null) {
            promise.reject(mVelmefenReactManager.errorCode, "", new Throwable());
            return;
        }
        String url = router;
        // The leading slash is dropped before the path reaches UrlBuilder, so "/detail" and
        // "detail" give the same URL.
        if (StringUtils.startsWith(router, "/")) {
            url = router.substring(1, router.length());
        }
        Map<String, Object> param = null;
        LogUtils.info(TAG, "tomap start");
        if (params != null) {
            // The cast provides toHashMap; a ReadableMap of another implementation would throw
            // ClassCastException, which is not caught here.
            param = ((ReadableNativeMap) params).toHashMap();
        }
        LogUtils.info(TAG, "tomap end");
        String dataJsonStr;
        // Missing params become an empty map, so the JSON passed on is {} rather than null.
        if (param == null) {
            param = new HashMap<>();
        }
        dataJsonStr = JSON.toJSONString(param);
        LogUtils.info(TAG, "end data");
        // The task runs on the UI thread; the promise is settled later by UrlResultCallback or
        // right away in the task's catch block.
        uiThread(new OpenUrlTask(this, promise, url, dataJsonStr));
    }

}
