package com.oblatia.framework.ui.init;

import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;

/**
 * The app's request listener for HttpHelper (set on HttpInitializer at start): as
 * DefaultMountainMaker does for Mountain, a request goes to the host that UiHostConfig gives for
 * the current environment, and a bare path goes to the main host.
 */
public class DefaultHttpListener extends HttpInterceptor {
    public static final String NAME = "DefaultHttpListener";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getPriority() {
        return Integer.MAX_VALUE;
    }

    @Override
    public InterceptorData beforeExecute(InterceptorData data) {
        if (data != null && data.url != null) {
            data.url = UiHostConfig.resolveUrl(data.url);
        }
        return data;
    }
}
