/*
 * Encrypts and decrypts with AES using a 16-byte key derived from a seed string by hashing it
 * twice with SHA-1, and converts ciphertext to and from uppercase hex. encryptToHex and decryptHex
 * wrap aesEncrypt and aesDecrypt with bytesToHex and hexToBytes. The cipher uses the provider's
 * defaults for "AES"; crypto exceptions are printed and yield null.
 */
package com.oblatia.framework.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

@Deprecated
public class AesHelper {

	/**
	 * rawKey is the ciphertext passed to doFinal in decrypt mode; the method returns the plaintext
	 * bytes, or null when any of the caught crypto exceptions occurs.
	 */
	public static byte[] aesDecrypt(byte[] rawKey, String seed) {
		try {
			// the key a SHA1PRNG seeded with the seed gives: the first 16 bytes of SHA-1 of SHA-1 of the
			// seed (a seeded SecureRandom of the runtime is not repeatable)
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			byte[] seedKey = Arrays.copyOf(sha1.digest(sha1.digest(seed.getBytes())), 16);

			SecretKeySpec skeySpec = new SecretKeySpec(seedKey, "AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			byte[] decrypted = cipher.doFinal(rawKey);

			return decrypted;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 
	 * @param hexResult
	 * @param seed
	 * @return AES解密后的结果
	 */
	public static String decryptHex(String hexResult, String seed) {
		byte[] decodedByte = hexToBytes(hexResult);
		byte[] decryptResult = aesDecrypt(decodedByte, seed);
		// aesDecrypt can return null; new String on null then throws NullPointerException, so a
		// failed decrypt surfaces here as an exception.
		String decrypted = new String(decryptResult);
		return decrypted;
	}

	public static byte[] aesEncrypt(String content, String seed) {

		try {
			// the same key as in aesDecrypt
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			byte[] seedKey = Arrays.copyOf(sha1.digest(sha1.digest(seed.getBytes())), 16);

			SecretKeySpec skeySpec = new SecretKeySpec(seedKey, "AES");

			Cipher cipher = Cipher.getInstance("AES");

			// The plaintext is encoded as UTF-8 before encryption.
			byte[] plainBytes = content.getBytes("UTF-8");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			byte[] encryption = cipher.doFinal(plainBytes);

			return encryption;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 
	 * @param plainText
	 * @param seed
	 * @return HEX字符串表示的AES加密结果
	 */
	public static String encryptToHex(String plainText, String seed) {
		byte[] encrypted = aesEncrypt(plainText, seed);
		// A null result from aesEncrypt makes bytesToHex throw NullPointerException when it reads
		// data.length.
		String encryptedHex = bytesToHex(encrypted).toString();

		return encryptedHex;
	}

	public static void selfTest(String[] args) {

		try {
			String plainText = "协议加密Test&123";
			System.out.println("加密前："+plainText);
			
			String encryptedHex = encryptToHex(plainText, "<AES_SEED>");
			System.out.println("加密后："+encryptedHex);
			
			String decrypted = decryptHex(encryptedHex, "<AES_SEED>");
			System.out.println("解密后："+decrypted);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 2Hex表示的字符串转换为字节数组
	 * 
	 * @param hexString
	 *            hex表示的字符串
	 * @return byte[] 字节数组
	 */
	public static byte[] hexToBytes(String hexString) {
		// Empty input returns null, and a character that is not hex throws NumberFormatException.
		// An odd length drops the last character through integer halving; for example, "1aF"
		// builds one byte from "1a": 1*16+10 = 26.
		if (hexString.length() < 1)
			return null;
		byte[] result = new byte[hexString.length() / 2];
		for (int i = 0; i < hexString.length() / 2; i++) {
			int high = Integer.parseInt(hexString.substring(i * 2, i * 2 + 1),
					16);
			int low = Integer.parseInt(hexString.substring(i * 2 + 1,
					i * 2 + 2), 16);
			// Sums above 127 wrap to negative bytes; for example, "FF" gives 255, which is stored
			// as -1.
			result[i] = (byte) (high * 16 + low);
		}
		return result;
	}

	public static String bytesToHex(byte[] data) {
		StringBuffer my = new StringBuffer();
		for (int i = 0; i < data.length; i++) {

			// Masking with 0xff maps a negative byte into 0..255; for example, -1 becomes 255 and
			// prints as ff, not ffffffff.
			String s = Integer.toHexString(data[i] & 0xff);
			// Single digits get a leading zero so every byte takes exactly two characters; for
			// example, 10 gives "a", which becomes "0A".
			if (s.length() == 1)
				s = "0" + s;

			my.append(s.toUpperCase());
		}
		return my.toString();
	}

}
