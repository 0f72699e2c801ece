package com.oblatia.framework.ui.gray;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Names for cache folders: a url becomes a folder name through its MD5 hex digest.
 */
public class CacheUtils {

    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The folder name under which the content of url is cached. */
    public static String encode(String url) {
        return md5(url);
    }

    /** baseDir/encode(source), created when missing. */
    public static String getCacheDir(String baseDir, String source) {
        File dir = new File(baseDir, encode(source));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
