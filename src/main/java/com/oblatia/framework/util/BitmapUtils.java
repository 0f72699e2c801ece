package com.oblatia.framework.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmap work of the app: decoding a file at about the size it is shown, turning, cutting to a
 * circle, and saving into the image folder.
 */
public class BitmapUtils {

    /**
     * The image of a file, sampled down so that it is not much larger than width x height.
     */
    public static Bitmap decodeFile(Context context, String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The middle square of the bitmap cut to a circle.
     */
    public static Bitmap toCircle(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    /**
     * Saves the bitmap, turned by degrees, as a JPEG named fileName in the image folder, lowering
     * the quality until the file holds at most maxBytes.
     */
    public static boolean saveBitmapToFile(Context context, Bitmap bitmap, String fileName, int degrees, long maxBytes) {
        if (bitmap == null) {
            return false;
        }
        Bitmap turned = rotateBitmap(bitmap, degrees);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        turned.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > maxBytes && quality > 10) {
            quality -= 10;
            bytes.reset();
            turned.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        try (FileOutputStream out = new FileOutputStream(new File(PathUtils.getImageDir(context), fileName))) {
            bytes.writeTo(out);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
