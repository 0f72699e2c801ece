package com.oblatia.framework.http.api;

import com.oblatia.framework.ui.headers.UiHostConfig;

/**
 * One API of a server: its URL and its HttpHelper method (0 GET, 1 POST, 2 PUT, 3 DELETE, ...).
 * The URL is given for the current environment (see UiHostConfig).
 */
public class BaseApiConfig {
    private final String url;
    private final int method;

    public BaseApiConfig(String host, String path, int method) {
        this((host == null ? "" : host) + (path == null ? "" : path), method);
    }

    public BaseApiConfig(String url, int method) {
        this.url = url;
        this.method = method;
    }

    public String getUrl() {
        return UiHostConfig.getEnvironmentReplaceUrl(url);
    }

    public int getMethod() {
        return method;
    }
}
