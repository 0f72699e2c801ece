package com.oblatia.framework.share.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The "new compressor" a share info may ask for: the image is scaled so its longer side is at most
 * 1280 px and re-encoded (JPEG at quality 85, or PNG when lossless).
 */
public class ImageCompressor {
    private static final int MAX_SIDE = 1280;
    private final byte[] data;
    private final boolean lossless;

    public ImageCompressor(byte[] data, boolean lossless) {
        this.data = data;
        this.lossless = lossless;
    }

    /** The compressed bytes, or the input as it is when it cannot be decoded. */
    public byte[] compress() {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return data;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > MAX_SIDE) {
            float scale = MAX_SIDE / (float) longer;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        if (lossless) {
            java.io.ByteArrayOutputStream stream = new java.io.ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            return stream.toByteArray();
        }
        return BitmapUtils.encode(bitmap, 85);
    }
}
