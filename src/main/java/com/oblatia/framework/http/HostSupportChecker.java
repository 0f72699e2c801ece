package com.oblatia.framework.http;

import android.net.Uri;

import com.oblatia.framework.ui.headers.UiHostConfig;

/**
 * Whether a URL's server takes the compressed request body: the app's own servers do.
 */
public class HostSupportChecker {
    private static final HostSupportChecker INSTANCE = new HostSupportChecker();

    public static HostSupportChecker getInstance() {
        return INSTANCE;
    }

    public boolean isSupported(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && host.endsWith(UiHostConfig.APP_DOMAIN);
    }
}
