/*
 * Opens a route for runAction on the UI thread and ties the opened page's eventual result to the
 * caller's promise. run registers a UrlResultCallback under the module's mHashCode before opening
 * the route, so the page has a receiver to report back to. Any exception while building or opening
 * the URL fails the promise at once.
 */
package com.quavolix.android.react.module;

import android.net.Uri;

import com.facebook.react.bridge.Promise;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.dilutions.utils.UrlBuilder;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;

class OpenUrlTask implements Runnable {
    final VelmefenReactModule module;
    final String path;
    final String paramsJson;
    final Promise promise;

    OpenUrlTask(VelmefenReactModule module, Promise promise, String path, String paramsJson) {
        this.module = module;
        this.promise = promise;
        this.path = path;
        this.paramsJson = paramsJson;
    }

    @Override
    public void run() {
        UrlResultCallback callback = new UrlResultCallback(this);
        try {
            OblaTiaJSBridgeUtil.getInstance().registerCallBack(
                    module.mHashCode,
                    callback);
            LogUtils.info("OblatiaRNBridge", "start data");
            HashMap<String, Object> transParam = new HashMap<>();
            // The router receives the module's activity through this extra map, not through the
            // URL.
            transParam.put("activity", module.getVelmefenActivity());
            // Builds a "oblatia" scheme URL from the route path and the JSON params.
            String url = UrlBuilder.build("oblatia",
                    path,
                    paramsJson);
            // The built URL is parsed and re-serialized, so the router gets the Uri's string form
            // of it.
            Uri uri = Uri.parse(url);
            url = uri.toString();
            DilutionRouter.getInstance().open(url, null, transParam);
        } catch (Exception e) {
            e.printStackTrace();
            module.promiseFail(promise, e);
        }
    }
}
