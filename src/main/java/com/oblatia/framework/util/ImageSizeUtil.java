package com.oblatia.framework.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an image's size from a "<width>x<height>" anywhere in its file name, e.g. "750x1334.png".
 */
public class ImageSizeUtil {
    private static final Pattern SIZE = Pattern.compile("(\\d+)x(\\d+)");

    /**
     * {width, height}; {0, 0} when the name carries no size.
     */
    public static int[] getSize(String url) {
        int[] size = new int[2];
        if (url == null) {
            return size;
        }
        Matcher matcher = SIZE.matcher(url.substring(url.lastIndexOf('/') + 1));
        if (matcher.find()) {
            try {
                size[0] = Integer.parseInt(matcher.group(1));
                size[1] = Integer.parseInt(matcher.group(2));
            } catch (NumberFormatException e) {
                return new int[2];
            }
        }
        return size;
    }

    public static boolean isValidSize(int[] size) {
        return size != null && size.length >= 2 && size[0] > 0 && size[1] > 0;
    }
}
