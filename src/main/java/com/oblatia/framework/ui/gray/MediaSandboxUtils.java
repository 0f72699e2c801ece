/*
 * Handles scoped storage: it decodes a content Uri into a bitmap scaled toward the display width,
 * treats API 30 and above as sandboxed, and publishes a saved file to the gallery. decodeBitmap
 * delegates to decodeSampledBitmapAndMime, which reads the image bounds first, picks a sample size
 * through calculateInSampleSize, and then decodes the pixels from the same descriptor. isSandboxed
 * drives both hasStoragePermission and notifyMediaScan. When sandboxed, storage access counts as
 * granted and files are copied into MediaStore. Otherwise the write permission is checked and a
 * scan broadcast is sent for the file path.
 */
package com.oblatia.framework.ui.gray;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.permission.PermissionManager;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 分区存储适配
 */

public class MediaSandboxUtils {

    private static final String LOG_TAG = "SandBoxUtils";

    /**
     * Returns only element 0 of decodeSampledBitmapAndMime and drops the MIME type; null comes
     * back when that method returns null or anything throws.
     */
    public static Bitmap decodeBitmap(Context context, Uri uri) {
        try {
            Object[] objects = decodeSampledBitmapAndMime(context, uri);
            if (objects == null) {
                return null;
            }
            return (Bitmap) objects[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a two-element array: index 0 is the Bitmap, which can be null if decoding fails, and
     * index 1 is the MIME type from the bounds pass. Returns null if the Uri cannot be opened or
     * any Exception occurs. The descriptor is closed in finally on every path.
     */
    public static Object[] decodeSampledBitmapAndMime(Context context, Uri path) {
        ParcelFileDescriptor pfd = null;
        try {
            Object[] result = new Object[2];
            pfd = context.getContentResolver().openFileDescriptor(path, "r");
            FileDescriptor fd = pfd.getFileDescriptor();
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass fills only outWidth, outHeight and outMimeType and allocates no
            // pixels, so the MIME type is known even if the full decode fails later.
            options.inJustDecodeBounds = true;
            options.inPurgeable = true;
            options.inInputShareable = true;
            BitmapFactory.decodeFileDescriptor(fd, null, options);
            result[1] = options.outMimeType;
            int width = options.outWidth;
            int height = options.outHeight;
            int displayWidth = DeviceUtils2.getDisplayWidth(context);
            // Only images wider than the display are downsampled, so width is positive when it is
            // used as a divisor below. The target height keeps the aspect ratio: 4000x3000 on a
            // 1080-wide display gives maxHeight 3000*1080/4000 = 810. A failed bounds read leaves
            // outWidth at -1, which takes the sample size 1 branch.
            if (options.outWidth > displayWidth) {
                int maxWidth = DeviceUtils2.getDisplayWidth(context);
                int maxHeight = height * maxWidth / width;
                options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
            } else {
                options.inSampleSize = 1;
            }
            // The second pass decodes the pixels from the same descriptor, using the chosen sample
            // size.
            options.inJustDecodeBounds = false;
            Bitmap result0;
            try {
                result0 = BitmapFactory.decodeFileDescriptor(fd, null, options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                options.inSampleSize = options.inSampleSize + 1;
                result0 = BitmapFactory.decodeFileDescriptor(fd, null, options);
            }
            result[0] = result0;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts from the ratio of the shorter side (width when the sides are equal) to its requested
     * size, rounded. It then raises the factor until the sampled area is at most twice the
     * requested area. For 4000x3000 to 1080x810, round(3000/810) = 4, and 12,000,000/16 = 750,000
     * is under the cap of 1,749,600, so the result is 4. An image that already fits gets 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        int inSampleSize = 1;
        try {
            final int height = options.outHeight;
            final int width = options.outWidth;
            if (width > reqWidth || height > reqHeight) {
                if (width > height) {
                    inSampleSize = Math.round((float) height / (float) reqHeight);
                } else {
                    inSampleSize = Math.round((float) width / (float) reqWidth);
                }
                // This offers some additional logic in case the image has a strange
                // aspect ratio. For example, a panorama may have a much larger
                // width than height. In these cases the total pixels might still
                // end up being too large to fit into the memory of the device.
                // so we'll double it as well as the inSampleSize.
                float totalPixels = width * height;
                float totalReqPixelsCap = reqWidth * reqHeight * 2;
                while ((totalPixels / (inSampleSize * inSampleSize)) > totalReqPixelsCap) {
                    inSampleSize++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inSampleSize;
    }

    /**
     * 沙盒适配：系统版本 >= 30 时按分区存储处理
     */
    public static boolean isSandboxed() {
        // R is API level 30, so every release from 30 on counts as sandboxed.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            return true;
        }
        return false;
    }

    /**
     * 判断是否有访问SD卡的权限，分区存储时直接返回true
     */
    public static boolean hasStoragePermission(Context context) {
        // Sandboxed devices skip the runtime check, matching notifyMediaScan, which writes through
        // MediaStore in that mode.
        if (isSandboxed()) {
            return true;
        } else {
            return PermissionManager.getInstance().hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }
    /**
     * 兼容分区存储，把文件插入到系统图库
     */
    public static Uri notifyMediaScan(Context context, File saveFile) {
        // Returns the MediaStore Uri of the new copy when sandboxed, or the file Uri when not. It
        // returns null if the insert fails, the copy throws IOException, or any other Exception
        // occurs.
        try {
            if (isSandboxed()) {
                LogUtils.log(LOG_TAG, "==>notifyMediaScan isAdapaterSandBox:" + true + " saveFile:" + saveFile.getAbsolutePath());
                // 把文件插入到系统图库
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DESCRIPTION, saveFile.getName());
                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, saveFile.getName());
                // 保存图片和视频，type不一样
                Uri targetUrl = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                boolean video = false;
                // The type is chosen by substring, not by extension. Any name containing ".mp4"
                // becomes video in Movies/, and because that test runs first, "clip.mp4.png"
                // counts as video. A name containing ".png" becomes PNG; everything else falls
                // back to JPEG in Pictures/.
                if (saveFile.getName().contains(".mp4")) {
                    video = true;
                    values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "video/mp4");
                    values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/");
                } else {
                    if (saveFile.getName().contains(".png")) {
                        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
                        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/");
                    } else {
                        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/");
                    }
                }
                values.put(MediaStore.Images.ImageColumns.TITLE, saveFile.getName());
                if (video) {
                    targetUrl = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }
                ContentResolver contentResolver = context.getContentResolver();
                // insert may return null. The input stream is still opened, but nothing is copied,
                // and null is returned.
                Uri uri = contentResolver.insert(targetUrl, values);

                BufferedInputStream inputStream = null;
                OutputStream os = null;
                try {
                    inputStream = new BufferedInputStream(new FileInputStream(saveFile));
                    if (uri != null) {
                        os = contentResolver.openOutputStream(uri);
                    }
                    if (os != null) {
                        byte[] buffer = new byte[4096];
                        int len;
                        while ((len = inputStream.read(buffer)) != -1) {
                            os.write(buffer, 0, len);
                        }
                        os.flush();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (uri != null) {
                        // If the copy fails, the partly written row is deleted so no truncated
                        // entry stays in the gallery, and the method returns null.
                        contentResolver.delete(uri, null, null);
                    }
                    uri = null;
                } finally {
                    try {
                        if (os != null) {
                            os.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return uri;
            } else {
                LogUtils.log(LOG_TAG, "==>notifyMediaScan isAdapaterSandBox:" + false + " saveFile:" + saveFile.getAbsolutePath());
                // This branch uses the context from AppContextHolder for the broadcast, not the
                // context argument, and the file is indexed where it already lies.
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(saveFile);
                scanIntent.setData(uri);
                AppContextHolder.getContext().sendBroadcast(scanIntent);
                return uri;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
