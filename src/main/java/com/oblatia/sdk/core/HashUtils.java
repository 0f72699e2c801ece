/*
 * Makes MessageDigest instances by algorithm name and prints digests as fixed-width lower-case
 * hex. hash and hashFile use MD5, and the other public hashing methods forward to them.
 */
package com.oblatia.sdk.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 hashes as 32 lower-case hex digits, of text or of a file's bytes.
 */
public class HashUtils {

    public static MessageDigest getMd5Digest() {
        return digestOf("MD5");
    }

    /**
     * Gives a SHA-256 digest; no method of this class uses it.
     */
    public static MessageDigest getDigest() {
        return digestOf("SHA-256");
    }

    private static MessageDigest digestOf(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            // The checked exception becomes unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    /** MD5 of the text's UTF-8 bytes; "" for null. */
    public static String hash(String text) {
        if (text == null) {
            return "";
        }
        return hex(getMd5Digest().digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String digest(String text) {
        return hash(text);
    }

    /** MD5 of the file's bytes; null when it can't be read. */
    public static String hashFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        MessageDigest digest = getMd5Digest();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                // The file is fed in 8192-byte pieces, so large files are hashed without being
                // held in memory.
                digest.update(buffer, 0, n);
            }
            return hex(digest.digest());
        } catch (IOException e) {
            LogUtils.error("HashUtils", "hashFile", e);
            return null;
        }
    }

    public static String getFileMd5(File file) {
        return hashFile(file);
    }

    private static String hex(byte[] bytes) {
        // BigInteger with signum 1 reads the bytes as a positive number, and %032x pads with
        // zeros: a digest whose first byte is 0x0f would otherwise print as 31 digits.
        return String.format("%032x", new BigInteger(1, bytes));
    }
}
