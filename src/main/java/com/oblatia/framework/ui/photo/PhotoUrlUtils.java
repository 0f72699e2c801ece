package com.oblatia.framework.ui.photo;

/**
 * URL checks of the picker and image views.
 */
public class PhotoUrlUtils {

    public static boolean isGif(String url) {
        return ImageUtils.isGif(url);
    }

    public static boolean isGifUrl(String url) {
        return ImageUtils.isGif(url);
    }
}
