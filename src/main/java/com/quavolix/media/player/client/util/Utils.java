package com.quavolix.media.player.client.util;

import android.util.Base64;

import com.quavolix.media.player.client.QuavolixPlayerEngine;

import java.io.File;
import java.nio.charset.StandardCharsets;

public class Utils {

    /**
     * Deletes the cached media files last written before the time (ms since the epoch).
     */
    public static void clearCacheBeforeTime(long time) {
        File dir = QuavolixPlayerEngine.Instance().getCacheDir();
        File[] files = dir != null ? dir.listFiles() : null;
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.lastModified() < time) {
                file.delete();
            }
        }
    }

    /**
     * The text in URL-safe Base64 on one line, so it can name a file.
     */
    public static String base64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
