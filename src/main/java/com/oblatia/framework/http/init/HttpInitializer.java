/*
 * Registers the framework's interceptors with HttpHelper, each looked up by name first, so calling
 * init again adds no second copy. A listener must be set before init to be installed by it; one
 * set later waits for the next init call.
 */
package com.oblatia.framework.http.init;

import android.content.Context;

import com.oblatia.framework.http.DefaultHttpInterceptor;
import com.oblatia.framework.http.HttpContextInterceptor;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;

/**
 * Installs the framework's HttpHelper interceptors once: the context filler, the default
 * interceptor (token expiry, see DefaultHttpInterceptor) and the app's request listener.
 */
public class HttpInitializer {
    /**
     * The listener the next init installs; setCallback sets it too.
     */
    private static HttpInterceptor listener;
    private static HttpInterceptor installedListener;

    public static synchronized void setListener(HttpInterceptor requestListener) {
        listener = requestListener;
    }

    public static void setCallback(HttpInterceptor requestListener) {
        setListener(requestListener);
    }

    public static synchronized void init(Context context) {
        if (HttpHelper.getInterceptor(HttpContextInterceptor.NAME) == null) {
            HttpHelper.addHttpInterceptor(new HttpContextInterceptor(context));
        }
        if (HttpHelper.getInterceptor(DefaultHttpInterceptor.NAME) == null) {
            HttpHelper.addHttpInterceptor(new DefaultHttpInterceptor());
        }
        // Only a listener different from the last one installed is added; the earlier one is not
        // removed.
        if (listener != null && listener != installedListener) {
            HttpHelper.addHttpInterceptor(listener);
            installedListener = listener;
        }
    }
}
