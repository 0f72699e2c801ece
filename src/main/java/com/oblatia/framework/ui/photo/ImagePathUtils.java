package com.oblatia.framework.ui.photo;

/**
 * Tells remote image URLs from local paths.
 */
public class ImagePathUtils {

    public static boolean isRemoteUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
