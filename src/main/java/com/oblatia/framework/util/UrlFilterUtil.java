package com.oblatia.framework.util;

import android.net.Uri;
import android.text.TextUtils;

import com.oblatia.framework.ui.headers.UiHostConfig;

/**
 * URLs that get no channel fields in their statistics info: those outside the app's own domain.
 */
public class UrlFilterUtil {
    public static boolean isFilteredUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url.contains("://") ? url : "https://" + url).getHost();
        return host == null || !host.endsWith(UiHostConfig.APP_DOMAIN);
    }
}
