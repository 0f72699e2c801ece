package com.oblatia.framework.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A picture scaled down to about the given size, under the name the web photo chooser uses:
 * BitmapUtils.decodeFile.
 */
public class ImageUtil {
    public static Bitmap decodeSampledBitmap(Context context, String path, int width, int height) {
        return BitmapUtils.decodeFile(context, path, width, height);
    }
}
