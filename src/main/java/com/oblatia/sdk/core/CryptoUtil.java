/*
 * Encrypt and decrypt share one fixed AES-128 key derived from KEY_SOURCE. encrypt puts a random
 * 16-byte IV in front of the CBC cipher text and Base64-encodes the whole; decrypt splits that
 * layout apart again.
 */
package com.oblatia.sdk.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts text that the app keeps on shared storage (AES/CBC, a fresh IV before the cipher text,
 * all in Base64), and decrypts it back.
 */
public class CryptoUtil {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String KEY_SOURCE = "com.oblatia.sdk.core.CryptoUtil";
    private static final int IV_LENGTH = 16;

    private static SecretKeySpec key() throws Exception {
        // The key is the first 16 bytes of the SHA-256 of KEY_SOURCE, so every call gets the same
        // key.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(KEY_SOURCE.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, 0, 16, "AES");
    }

    public static String encrypt(String text) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A new random IV on each call makes two encryptions of the same text differ.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
        // PKCS5 padding rounds up to whole 16-byte blocks: "hi" (2 bytes) gives a 16-byte body, 32
        // bytes with the IV, and 44 Base64 characters.
        byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * Returns null for text that this class did not encrypt.
     */
    public static String decrypt(String text) {
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The first IV_LENGTH bytes are the IV and the rest is cipher text; input under 16
            // bytes, bad Base64 or a failed padding check throws and ends in null.
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
