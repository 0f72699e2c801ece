/*
 * Runs on the UI thread for runStringURI. It registers a UriResultCallback under the module's view
 * hashCode, then hands the URI to DilutionRouter with a params map that holds the current
 * activity.
 */
package com.quavolix.android.react.module;

import com.facebook.react.bridge.Promise;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;

import java.util.HashMap;

class UriRunnable implements Runnable {
    final AMYURIParserModule module;
    final Promise promise;
    final String uri;

    UriRunnable(AMYURIParserModule module, Promise promise, String uri) {
        this.module = module;
        this.promise = promise;
        this.uri = uri;
    }

    @Override
    public void run() {
        UriResultCallback callback = new UriResultCallback(this);
        try {
            // Registration comes before runUri so the callback is already in place if the reply
            // arrives while the router is still running.
            OblaTiaJSBridgeUtil.getInstance().registerCallBack(module.mHashCode, callback);
            HashMap<String, Object> params = new HashMap<>();
            // The router receives the current VelmefenReactActivity under the "activity" key.
            params.put("activity", module.getVelmefenActivity());
            DilutionRouter.getInstance().runUri(uri, null, params);
        } catch (Exception e) {
            e.printStackTrace();
            // Only a failure during registration or routing rejects the promise here; after a
            // successful run, the callback settles it.
            module.promiseFail(promise, e);
        }
    }
}
