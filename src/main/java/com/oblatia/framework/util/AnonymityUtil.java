/*
 * Hides a short string in the low bits of an image's red channel and reads it back. It also
 * checks, off the main thread, that the app's signing signature matches a value stored this way in
 * a bundled drawable. encodeMessage writes an 8-bit length into the red low bits of the first
 * eight pixels, then writes each message byte as eight more bits, most significant first, and
 * saves the result as a PNG; decodeMessage reverses this on any bitmap. The class also declares
 * native methods backed by the anonymous-g library and reads per-entry SHA1 digests from the APK's
 * jar manifest.
 */
package com.oblatia.framework.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.oblatia.framework.R;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class AnonymityUtil {

    /**
     * Per-pixel channel arrays in row-major order, each the same length as argb; the codec reads
     * and changes only red, and keeps green and blue to rebuild the pixels.
     */
    private static class ChannelData {
        public int[] red;
        public int[] green;
        public int[] blue;
        public int[] argb;
    }

    static {
        // If the library cannot load, class initialization fails, and that makes every method here
        // unusable, the pure-Java ones included.
        System.loadLibrary("anonymous-g");
    }

    /**
     * Largest message in bytes, because the length is stored in keyBits bits and 8 bits hold at
     * most 255.
     */
    static int maxLength = 255;
    /**
     * Bits per stored value: eight for the length header and eight for each message byte.
     */
    static int keyBits = 8;

    /**
     * 校验包签名和包内读取的签名变量是否一致
     * @param context
     */
    public static void verifySignature(Context context) {
        // The whole check runs on a new background thread, so the image decoding and pixel reading
        // happen off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The decimal hashCode of the first signing signature is compared with the string
                // hidden in the drawable.
                String currentMessage = String.valueOf(AppInfoUtil.getPackageInfo(context).signatures[0].hashCode());
                Resources res = context.getResources();
                // Builds an android.resource URI of the form package/type/entry so the drawable
                // can be opened as a raw stream.
                String path = "android.resource://" + res.getResourcePackageName(R.drawable.apk_all_danger_en_bg)
                        + "/" + res.getResourceTypeName(R.drawable.apk_all_danger_en_bg) + "/" + res.getResourceEntryName(R.drawable.apk_all_danger_en_bg);
                Uri uri = Uri.parse(path);
                String message = readMessage(context, uri);
                if (!StringUtils.isEqual(currentMessage, message)) {
                    // 签名不一致时阻塞主线程
                    final Handler uiHandler=new Handler(Looper.getMainLooper());
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            while (true);
                        }
                    });
                }
            }
        }).start();
    }

    public static String readMessage(Context context, Uri uri) {
        ContentResolver cr = context.getContentResolver();
        Bitmap b = null;
        try {
            b = BitmapFactory.decodeStream(cr
                    .openInputStream(uri));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing resource returns "" instead of throwing; a stream that cannot be decoded
            // gives a null bitmap, and decodeMessage then throws.
            return "";
        }

        return decodeMessage(b);
    }

    public static String decodeMessage(Bitmap bitmap) {
        if (bitmap == null) {
            throw new RuntimeException("no bitmap");
        }
        ChannelData channelData = splitChannels(bitmap);
        // The bitmap is recycled here, so callers must not use it after this call.
        bitmap.recycle();
        int length = 0;
        // Example: red low bits 0,0,0,0,0,1,0,1 in pixels 0 to 7 give a length of 5, read most
        // significant bit first.
        for (int i = 0; i < keyBits; i++) {
            length |= ((channelData.red[i] & 1) << (keyBits - 1 - i));
        }

        char[] chars = new char[length];

        for (int i = 0; i < length; i++) {
            int c = 0;
            for (int b = 0; b < keyBits; b++) {
                // Character i uses pixels 8+8i through 8i+15; for example, the second character
                // reads pixels 16 to 23. Each stored byte becomes one char in the range 0 to 255,
                // so text that took several bytes per character does not come back as the same
                // string.
                c |= ((channelData.red[keyBits + i * keyBits + b] & 1) << (keyBits - 1 - b));
            }
            chars[i] = (char) c;
        }
        return String.valueOf(chars);
    }

    public static String decodeMessageFromPath(String path) {
        // decodeFile returns null for an unreadable path, and decodeMessage turns that into a
        // RuntimeException.
        return decodeMessage(BitmapFactory.decodeFile(path));
    }

    public native static String getEncptKey(String[] map);

    public native static String getKey2(Context context);

    public native static String getKey3(Context context);

    /**
     * Reads the per-entry attributes of the APK's jar manifest and returns that entry's
     * SHA1-Digest value. It returns "" when the entry is absent, and null on any exception or when
     * the attribute is missing.
     */
    public static String getManifestDigest(Context context, String name) {
        String path = context.getApplicationInfo().sourceDir;
        JarFile jf = null;
        try {
            jf = new JarFile(path);
            Manifest mf = jf.getManifest();
            Map<String, Attributes> ms = mf.getEntries();
            Attributes at = ms.get(name);
            jf.close();
            if (at == null)
                return "";
            return at.getValue("SHA1-Digest");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (jf != null) {
                try {
                    jf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public native static void init(Context context);

    public native static boolean notBusiness(String funcname);


    private static ChannelData splitChannels(Bitmap bitmap) {
        ChannelData data = new ChannelData();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int[] pixel = new int[w * h];
        // getPixels fills the array row-major with stride w, so pixel (x, y) lands at index y*w+x,
        // which matches the loop below.
        bitmap.getPixels(pixel, 0, w, 0, 0, w, h);
        int[] red = new int[w * h];
        int[] green = new int[w * h];
        int[] blue = new int[w * h];

        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int index = i * w + j;
                // The alpha bits are dropped here; encodeMessage later rebuilds every pixel as
                // fully opaque.
                red[index] = (pixel[index] >> 16) & 0xff;
                green[index] = (pixel[index] >> 8) & 0xff;
                blue[index] = pixel[index] & 0xff;
            }
        }
        data.argb = pixel;
        data.red = red;
        data.green = green;
        data.blue = blue;
        return data;
    }

    /**
     * Deletes any old file first and writes a lossless PNG so the low bits survive; it returns
     * true even when writing failed.
     */
    private static boolean saveBitmap(Bitmap b, String path) {
        File file = new File(path);
        file.delete();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    public static void encodeMessage(String message, String inpath, String outpath) {
        // getBytes uses the platform default charset, and the 255 limit applies to that byte
        // count, not to characters.
        byte[] data = message.getBytes();
        int dataLength = data.length;
        if (dataLength > maxLength) {
            throw new RuntimeException("too long string!!");
        }
        int[] lenBt = new int[keyBits];
        for (int i = 0; i < keyBits; i++) {
            // Example: a length of 5 gives lenBt 0,0,0,0,0,1,0,1, most significant bit first.
            lenBt[keyBits - 1 - i] = (dataLength >> i) & 1;
        }

        Bitmap bitmap = BitmapFactory.decodeFile(inpath);
        if (bitmap == null) {
            throw new RuntimeException("no bitmap");
        }

        ChannelData channelData = splitChannels(bitmap);

        for (int i = 0; i < keyBits; i++) {
            // Shifting right and then left clears the lowest bit before the new bit is ORed in;
            // for example, red 200 with bit 1 becomes 201.
            channelData.red[i] = (channelData.red[i] >> 1 << 1) | lenBt[i];
        }

        for (int i = 0; i < data.length; i++) {
            byte b = data[i];
            for (int j = 0; j < keyBits; j++) {
                // Shifting a negative byte still gives the right bit once it is masked with 1; for
                // example, byte -1 yields 1 for all eight positions.
                int bit = ((int) b >> (keyBits - 1 - j)) & 1;
                channelData.red[keyBits + i * keyBits + j] = (channelData.red[keyBits
                        + i * keyBits + j] >> 1 << 1) | bit;
            }
        }

        for (int i = 0; i < channelData.argb.length; i++) {
            // Alpha is forced to 0xff, so any transparency in the input is not kept.
            channelData.argb[i] = 0xff000000 | (channelData.red[i] << 16)
                    | (channelData.green[i] << 8) | channelData.blue[i];
        }

        bitmap.recycle();

        // A new ARGB_8888 bitmap is built from the edited pixel array, with the stride equal to
        // the width.
        Bitmap b = Bitmap.createBitmap(channelData.argb, 0, bitmap.getWidth(),
                bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        saveBitmap(b, outpath);
    }

}
