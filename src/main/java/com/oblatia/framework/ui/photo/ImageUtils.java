/*
 * Reads image dimensions from an image URL and tests URLs for a GIF suffix.
 */
package com.oblatia.framework.ui.photo;

import android.text.TextUtils;

import com.oblatia.app.common.util.ImageUrlUtil;
import com.oblatia.framework.util.ImageSizeUtil;
import com.oblatia.sdk.core.StringUtils;

public class ImageUtils {
    public static int[] getImageSize(String url) {
        // Returned zero-filled when the URL is empty or parsing throws.
        int[] result = new int[2];
        try {
            if (!TextUtils.isEmpty(url)) {
                // Drops the query, e.g. a.jpg?w=1 becomes a.jpg, before trying ImageUrlUtil and
                // then ImageSizeUtil.
                int index = url.indexOf("?");
                if (index != -1) {
                    url = url.substring(0, url.indexOf("?"));
                }
                result = ImageUrlUtil.getSizeFromUrl(url);
                if (result == null) {
                    result = ImageSizeUtil.getSize(url);
                }
            }
        } catch (Exception e) {
            // 解析失败时忽略异常
        }
        return result;
    }

    public static boolean isGif(String url) {
        // Case-sensitive, and a query after .gif defeats the match.
        return StringUtils.isNotEmpty(url) && url.endsWith(".gif");
    }

    public static boolean isValidSize(String url) {
        int[] size = getImageSize(url);
        return ImageSizeUtil.isValidSize(size);
    }
}
