package com.oblatia.framework.share.sdk.media;

import android.content.Context;
import android.graphics.Bitmap;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.share.sdk.ShareSdkManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/**
 * An image to share: by URL, local file or bitmap. Its bytes are read from the file, drawn from the
 * bitmap, or downloaded (so they are asked for off the main thread).
 */
public class ImageObject2 extends ShareImage {
    private Bitmap bitmap;
    /** Set for a share whose info asks for the new compressor (Weibo compresses it that way). */
    private boolean customCompress;

    public ImageObject2(Context context, String url) {
        super(url);
    }

    public ImageObject2(Context context, File file) {
        super(file);
    }

    public ImageObject2(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isFile() {
        return getFile() != null;
    }

    public boolean isLocal() {
        return isFile();
    }

    public boolean isLocalFile() {
        return isFile();
    }

    public File asFile() {
        return getFile();
    }

    public boolean useCustomCompress() {
        return customCompress;
    }

    public void setCustomCompress(boolean customCompress) {
        this.customCompress = customCompress;
    }

    public byte[] toBytes() {
        try {
            if (bitmap != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                return out.toByteArray();
            }
            File local = getFile();
            if (local != null) {
                return local.isFile() ? Files.readAllBytes(local.toPath()) : null;
            }
            return isUrlMedia() ? ShareSdkManager.getInstance(AppContextHolder.getContext()).getHttpClient().download(mediaUrl) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public byte[] toByte() {
        return toBytes();
    }
}
