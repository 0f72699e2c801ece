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

    /**
     * The part size of a chunked upload: 512 KiB, the chunk size the app's downloads use too.
     */
    public static long getChunkSize() {
        return 512 * 1024;
    }

    /**
     * The content type an upload type forces. No upload type forces one, so a file goes with the
     * type of its extension (null here).
     */
    public static String getContentType(int uploadType) {
        return null;
    }

    public static File getImageFile(Context context, String fileName) {
        return new File(PathUtils.getImageDir(context), fileName);
    }

    /**
     * The address of a picture kept under the given name: a name that is an address already (such
     * as the avatar the server gives); a picture known only as a local file has none ("").
     */
    public static String getImageUrl(String name) {
        return name != null && name.contains("://") ? name : "";
    }

    /**
     * The file in the image folder that the photo picker writes its copy of the picture at src
     * to: named after src, a JPEG unless src is a GIF.
     */
    public static String getFilePath(Context context, String src) {
        String name = new File(src).getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = name.toLowerCase().endsWith(".gif") ? ".gif" : ".jpg";
        return getImageFile(context, Integer.toHexString(src.hashCode()) + "_" + base + extension).getAbsolutePath();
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
