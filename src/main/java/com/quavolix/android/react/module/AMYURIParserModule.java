/*
 * Lets JavaScript run a route through DilutionRouter, either as one URI string or as a base URL, a
 * relative path and a parameter map. Both methods fail the promise at once when there is no
 * VelmefenReactActivity or no bound ReactView. Otherwise they post a runnable to the UI thread.
 * That runnable registers a callback under this module's hashCode, and the callback settles the
 * promise later.
 */
package com.quavolix.android.react.module;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

@ReactModule(name = AMYURIParserModule.REACT_CLASS)
public class AMYURIParserModule extends BaseVelmefenReactModule {
    protected static final String REACT_CLASS = "AMYURIParserModule";

    public AMYURIParserModule(int hashCode, ReactApplicationContext context) {
        super(hashCode, context);
    }

    @ReactMethod
    public void runStringURI(String uri, final Promise promise) {
        LogUtils.i(REACT_CLASS, "runAction");
        if (getVelmefenActivity() == null || getReactView() == null) {
            promiseFail(promise);
            return;
        }
        uiThread(new UriRunnable(this, promise, uri));
    }

    @ReactMethod
    public void runURI(String baseUrl, String relativePath,
                       ReadableMap paramsAsMap, ReadableMap extraMap, final Promise promise) {
        LogUtils.i("AMYURIPARSER", "runAction");
        if (getVelmefenActivity() == null || getReactView() == null) {
            promiseFail(promise);
            return;
        }
        // Strips a leading slash so that "/detail" and "detail" build the same URL. Only one slash
        // is removed, so "//detail" becomes "/detail".
        if (StringUtils.startsWith(relativePath, "/")) {
            relativePath = relativePath.substring(1, relativePath.length());
        }
        HashMap<String, Object> map = paramsAsMap == null ? null :
                ((ReadableNativeMap) paramsAsMap).toHashMap();
        // A missing params map becomes an empty one, so the JSON sent on is "{}" rather than
        // "null".
        if (map == null) map = new HashMap<>();
        final String params = JSON.toJSONString(map);
        uiThread(new UriWithParamsRunnable(this, promise, baseUrl, relativePath, params));
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
