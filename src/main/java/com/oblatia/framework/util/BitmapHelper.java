package com.oblatia.framework.util;

import android.graphics.Bitmap;

/**
 * The round crop under the name the float ball's stacked avatars use: BitmapUtils.toCircle.
 */
public class BitmapHelper {
    public static Bitmap transform(Bitmap bitmap) {
        return BitmapUtils.toCircle(bitmap);
    }
}
