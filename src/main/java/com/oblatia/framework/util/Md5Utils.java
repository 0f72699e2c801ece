/*
 * Computes MD5 digests of byte arrays or of file contents with a MessageDigest obtained from
 * HashUtils, and formats them as lowercase hex through toHexString.
 */
package com.oblatia.framework.util;

import com.oblatia.sdk.core.HashUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class Md5Utils {

    public static String toHexString(byte[] b) {
        String ret = "";

        StringBuilder HexString = new StringBuilder("");
        // Null or empty input returns null rather than an empty string.
        if (b == null || b.length <= 0)
            return null;

        for (int i = 0; i < b.length; i++) {
            int v = b[i] & 0xFF;
            ret = Integer.toHexString(v);
            // Integer.toHexString drops the leading zero, so one is padded in: byte 0x0A gives
            // "a", which is written as "0a".
            if (ret.length() < 2) {
                HexString.append(0);
            }
            HexString.append(ret);
        }
        return HexString.toString();
    }

    public static String getMd5(byte[] ret) {
        MessageDigest digest = null;
        try {
            digest = HashUtils.getMd5Digest();
        } catch (final Exception e) {
            // A failed digest lookup becomes an unchecked exception, so callers of getMd5 need no
            // checked handling.
            throw new RuntimeException("MD5 algorithm not found.");
        }
        digest.update(ret);
        byte[] end_result = digest.digest();
        return toHexString(end_result);
    }

    public static String getFileMd5(File file) {
        // A missing path or a directory returns null without being read.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = HashUtils.getMd5Digest();
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return toHexString(digest.digest());
    }


}
