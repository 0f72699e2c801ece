package com.oblatia.app.common.support;

import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.sdk.common.http.HttpHelper;

/**
 * The shared module's server APIs: a host key of UiHostConfig, a path and the HTTP method.
 */
public enum CommonApi {
    ABTEST_API(UiHostConfig.KEY_CONFIG, "/abtest", HttpHelper.POST);

    private final String hostKey;
    private final String path;
    private final int method;

    CommonApi(String hostKey, String path, int method) {
        this.hostKey = hostKey;
        this.path = path;
        this.method = method;
    }

    public String getUrl() {
        return UiHostConfig.getHost(hostKey) + path;
    }

    public int getMethod() {
        return method;
    }
}
