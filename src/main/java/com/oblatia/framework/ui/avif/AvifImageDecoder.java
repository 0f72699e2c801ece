/*
 * Decodes AVIF images for the Fresco pipeline into an ARGB_8888 bitmap and wraps the result in a
 * CloseableStaticBitmap. The bitmap is sized from the width and height already on the
 * EncodedImage, which AvifInterceptorManager's metadata listener fills in from the AVIF header.
 * When the encoded image asks for a sample size above 1, the full-size bitmap is re-encoded to PNG
 * and decoded again at the smaller size. Zero dimensions, a failed native decode or any exception
 * all make decode return null.
 */
package com.oblatia.framework.ui.avif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.util.ByteBufferUtil;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.QualityInfo;
import com.oblatia.sdk.core.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

import org.aomedia.avif.android.AvifDecoder;

/**
 * AVIF图像解码器
 */
public class AvifImageDecoder implements ImageDecoder {
    private static final String TAG = "QuavoLixFrescoAvifDecoder";

    /**
     * 将Bitmap转换为PNG格式的字节数组
     *
     * @param bitmap 输入的Bitmap对象
     * @return 转换后的PNG格式字节数组
     */
    private static byte[] bitmapToPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 80 here and the bytes keep
        // every pixel of the input.
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos); // PNG格式
        return bos.toByteArray();
    }

    /**
     * 将原始Bitmap按指定的缩放比例解码为更小尺寸的Bitmap
     *
     * @param originalBitmap 原始Bitmap
     * @param sampleSize     缩放比例
     * @return 缩放后的Bitmap
     */
    public static Bitmap decodeSampled(Bitmap originalBitmap, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this first pass only fills options.outWidth and outHeight
        // and returns no bitmap.
        options.inJustDecodeBounds = true;

        // 第一步：解码Bitmap的尺寸，不加载像素
        ByteArrayInputStream bais = new ByteArrayInputStream(bitmapToPngBytes(originalBitmap));
        BitmapFactory.decodeStream(bais, null, options);

        // 设置采样率
        options.inSampleSize = sampleSize;

        options.inJustDecodeBounds = false;

        // 第二步：根据采样率解码Bitmap
        ByteArrayInputStream bis = new ByteArrayInputStream(bitmapToPngBytes(originalBitmap));
        return BitmapFactory.decodeStream(bis, null, options);
    }

    /**
     * 解码AVIF图片
     *
     * @param encodedImage 输入的编码图像
     * @param length       图像字节数
     * @param qualityInfo  图像质量信息
     * @param options      图像解码选项
     * @return 解码后的CloseableImage对象
     */
    @Override
    public CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo, ImageDecodeOptions options) {
        try {
            // Both dimensions must be known here because the target bitmap is allocated at that
            // size before decoding; they stay zero when the metadata listener could not read the
            // AVIF header.
            if (encodedImage.getWidth() == 0 || encodedImage.getHeight() == 0) {
                LogUtils.warn(TAG, "encodedImage 宽高为0，不符合，return null");
                return null;
            }

            InputStream inputStream = encodedImage.getInputStream();
            // The whole encoded stream is read into one buffer, and its remaining() count is what
            // the native decoder is given as the length.
            ByteBuffer inputBuffer = ByteBufferUtil.fromStream(inputStream);
            int width = encodedImage.getWidth();
            int height = encodedImage.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            // 解码AVIF图片
            boolean decodeOk = AvifDecoder.decode(inputBuffer, inputBuffer.remaining(), bitmap, 4);
            if (!decodeOk) {
                LogUtils.warn(TAG, "解码avif失败，return null");
                return null;
            }

            LogUtils.info(TAG, "解码avif成功，宽高：" + bitmap.getWidth() + ":" + bitmap.getHeight() + " sampleSize:" + encodedImage.getSampleSize());
            // With sample size 1 or less, the full-size bitmap is returned as is; otherwise a
            // smaller copy replaces it.
            if (encodedImage.getSampleSize() > 1) {
                Bitmap bitmapSampled = decodeSampled(bitmap, encodedImage.getSampleSize());
                CloseableStaticBitmap closeableStaticBitmap = new CloseableStaticBitmap(bitmapSampled, SimpleBitmapReleaser.getInstance(), qualityInfo, encodedImage.getRotationAngle(), encodedImage.getExifOrientation());
                LogUtils.info(TAG, "压缩avif成功，返回");
                // The sampled bitmap is a separate object, so the full-size one is recycled only
                // after the wrapper has taken the copy.
                bitmap.recycle();
                return closeableStaticBitmap;
            } else {
                CloseableStaticBitmap closeableStaticBitmap = new CloseableStaticBitmap(bitmap, SimpleBitmapReleaser.getInstance(), qualityInfo, encodedImage.getRotationAngle(), encodedImage.getExifOrientation());
                LogUtils.info(TAG, "不必压缩，直接返回");
                return closeableStaticBitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
