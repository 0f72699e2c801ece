package com.oblatia.app.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an image's size from its url: a file name that ends in "_<width>x<height>" or
 * "_<width>_<height>" before the extension, e.g. "a_750x1334.jpg".
 */
public class ImageUrlUtil {
    private static final Pattern SIZE = Pattern.compile("_(\\d+)[x_](\\d+)(\\.\\w+)?$");

    /**
     * {width, height}, or null when the url carries no size.
     */
    public static int[] getSizeFromUrl(String url) {
        if (url == null) {
            return null;
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        Matcher matcher = SIZE.matcher(name);
        if (!matcher.find()) {
            return null;
        }
        try {
            int width = Integer.parseInt(matcher.group(1));
            int height = Integer.parseInt(matcher.group(2));
            return width > 0 && height > 0 ? new int[]{width, height} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
