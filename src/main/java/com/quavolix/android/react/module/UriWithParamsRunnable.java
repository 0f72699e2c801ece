/*
 * Runs on the UI thread for runURI. It registers a UriWithParamsCallback under the module's view
 * hashCode, builds one URL from the base URL, relative path and params JSON with UrlBuilder, and
 * routes it through DilutionRouter with the current activity under the "activity" key.
 */
package com.quavolix.android.react.module;

import android.net.Uri;

import com.facebook.react.bridge.Promise;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.dilutions.utils.UrlBuilder;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;

import java.util.HashMap;

class UriWithParamsRunnable implements Runnable {
    final AMYURIParserModule module;
    final Promise promise;
    final String baseUrl;
    final String relativePath;
    /**
     * JSON text of the JS params map; it is "{}" when JS passed none.
     */
    final String paramsJson;

    UriWithParamsRunnable(AMYURIParserModule module, Promise promise, String baseUrl, String relativePath, String paramsJson) {
        this.module = module;
        this.promise = promise;
        this.baseUrl = baseUrl;
        this.relativePath = relativePath;
        this.paramsJson = paramsJson;
    }

    @Override
    public void run() {
        UriWithParamsCallback callback = new UriWithParamsCallback(this);
        try {
            OblaTiaJSBridgeUtil.getInstance().registerCallBack(module.mHashCode, callback);
            HashMap<String, Object> params = new HashMap<>();
            params.put("activity", module.getVelmefenActivity());
            // Any exception from building, parsing or routing the URL is caught below and rejects
            // the promise; otherwise the registered callback settles it.
            DilutionRouter.getInstance().runUri(Uri.parse(UrlBuilder.build(baseUrl, relativePath, paramsJson)).toString(), null, params);
        } catch (Exception e) {
            e.printStackTrace();
            module.promiseFail(promise, e);
        }
    }
}
