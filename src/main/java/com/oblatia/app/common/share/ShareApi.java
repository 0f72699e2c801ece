package com.oblatia.app.common.share;

import com.oblatia.framework.ui.headers.UiHostConfig;

/**
 * The share APIs: the short-url service, and the host that takes reports of shared pages. No file
 * names a path for either, so both are the API host itself.
 */
public enum ShareApi {
    SHORT_URL(UiHostConfig.KEY_API, ""),
    REPORT_HOST(UiHostConfig.KEY_API, "");

    private final String hostKey;
    private final String path;

    ShareApi(String hostKey, String path) {
        this.hostKey = hostKey;
        this.path = path;
    }

    public String getUrl() {
        return UiHostConfig.getHost(hostKey) + path;
    }
}
