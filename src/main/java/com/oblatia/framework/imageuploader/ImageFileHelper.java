package com.oblatia.framework.imageuploader;

import android.content.Context;
import android.graphics.Bitmap;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.util.PathUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Files of images on their way to an upload or a share: named files in the image folder, and
 * temporary JPEGs in the cache.
 */
public class ImageFileHelper {

    public static File getImageFile(Context context, String fileName) {
        return new File(PathUtils.getImageDir(context), fileName);
    }

    /**
     * Writes the bitmap as a JPEG named prefix_time.jpg in the cache and gives its path (null when
     * it could not be written). maxBytes above 0 lowers the quality until the file fits.
     */
    public static String saveTempImage(String prefix, Bitmap bitmap, long maxBytes) {
        if (bitmap == null) {
            return null;
        }
        Context context = AppContextHolder.getContext();
        File file = new File(PathUtils.getCachePath(context), prefix + "_" + System.currentTimeMillis() + ".jpg");
        int quality = 100;
        try {
            do {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                }
                quality -= 10;
            } while (maxBytes > 0 && file.length() > maxBytes && quality > 10);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
