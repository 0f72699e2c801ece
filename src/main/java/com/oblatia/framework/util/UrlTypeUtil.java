package com.oblatia.framework.util;

import android.net.Uri;
import android.text.TextUtils;

import com.oblatia.framework.http.HostRegistry;

/**
 * The kinds of the app's API URLs whose answers carry a code and a message for the user: the
 * versioned APIs ("/v2/...") and the older unversioned ones.
 */
public class UrlTypeUtil {

    public static boolean isFirstType(String url) {
        return HostRegistry.getInstance().isOwnHost(url) && isVersioned(url);
    }

    public static boolean isSecondType(String url) {
        return HostRegistry.getInstance().isOwnHost(url) && !isVersioned(url);
    }

    private static boolean isVersioned(String url) {
        String path = Uri.parse(url).getPath();
        return !TextUtils.isEmpty(path) && path.matches("^/v\\d+/.*");
    }
}
