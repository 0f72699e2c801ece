package com.oblatia.framework.ui.gray;

import android.net.Uri;
import android.util.Log;

/**
 * Tells whether a page shows the share button: a page marked with imy_share=1 is a share page, a
 * page whose share parameter is 1 or true may be shared.
 */
public class WebShareUrlHelper {

    private static final String TAG = "WebShareUrlHelper";

    public static boolean isShareUrl(String url) {
        return url != null && url.contains("imy_share=1");
    }

    public static boolean isShareableUrl(String url) {
        try {
            String share = url == null ? null : Uri.parse(url).getQueryParameter("share");
            return "1".equals(share) || "true".equalsIgnoreCase(share);
        } catch (Exception e) {
            return false;
        }
    }

    /** Logs a page that offers no share, so the hidden button can be traced. */
    public static void checkUrl(String url) {
        Log.d(TAG, "no share for " + url);
    }
}
