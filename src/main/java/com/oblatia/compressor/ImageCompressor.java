package com.oblatia.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Compresses images into the app's cache folder: each image is scaled down (in powers of two) until
 * its longer side is at most MAX_SIDE and written as a JPEG at QUALITY.
 * Use: ImageCompressor.with(context).load(file).get().
 */
public class ImageCompressor {
    static final int MAX_SIDE = 1280;
    static final int QUALITY = 80;

    private final File targetDir;
    private final List<File> sources = new ArrayList<>();

    private ImageCompressor(Context context) {
        targetDir = new File(context.getCacheDir(), "image_compressor");
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    public ImageCompressor load(File file) {
        sources.add(file);
        return this;
    }

    /**
     * Compresses every loaded image on the calling thread; a source that isn't an image is skipped.
     */
    public List<File> get() throws IOException {
        if (!targetDir.exists() && !targetDir.mkdirs()) {
            throw new IOException("cannot create " + targetDir);
        }
        List<File> result = new ArrayList<>();
        for (File source : sources) {
            File compressed = compress(source);
            if (compressed != null) {
                result.add(compressed);
            }
        }
        return result;
    }

    private File compress(File source) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }
        File target = new File(targetDir, System.currentTimeMillis() + "_" + source.getName());
        try (FileOutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            bitmap.recycle();
        }
        return target;
    }
}
