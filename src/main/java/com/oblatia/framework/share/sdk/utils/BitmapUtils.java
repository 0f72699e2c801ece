package com.oblatia.framework.share.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shrinks image bytes below a size limit.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * Bytes already within maxSize come back as they are. Otherwise the image is re-encoded as
     * JPEG at falling quality, then at half the size each round, until it fits; undecodable bytes
     * give null.
     */
    public static byte[] compressToSize(byte[] data, int maxSize) {
        if (data == null || data.length <= maxSize) {
            return data;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return null;
        }
        int quality = 90;
        byte[] out = encode(bitmap, quality);
        while (out.length > maxSize && bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
            if (quality > 30) {
                quality -= 20;
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
            }
            out = encode(bitmap, quality);
        }
        return out;
    }

    static byte[] encode(Bitmap bitmap, int quality) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        return stream.toByteArray();
    }
}
