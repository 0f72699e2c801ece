package com.oblatia.framework.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

@Deprecated
public class AesHelper {

	public static byte[] aesDecrypt(byte[] rawKey, String seed) {
		try {
			KeyGenerator kgen = KeyGenerator.getInstance("AES");
			kgen.init(128, new SecureRandom(seed.getBytes()));

			byte[] seedKey = kgen.generateKey().getEncoded();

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
		String decrypted = new String(decryptResult);
		return decrypted;
	}

	public static byte[] aesEncrypt(String content, String seed) {

		try {
			KeyGenerator kgen = KeyGenerator.getInstance("AES");
			kgen.init(128, new SecureRandom(seed.getBytes()));

			byte[] seedKey = kgen.generateKey().getEncoded();

			SecretKeySpec skeySpec = new SecretKeySpec(seedKey, "AES");

			Cipher cipher = Cipher.getInstance("AES");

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
		if (hexString.length() < 1)
			return null;
		byte[] result = new byte[hexString.length() / 2];
		for (int i = 0; i < hexString.length() / 2; i++) {
			int high = Integer.parseInt(hexString.substring(i * 2, i * 2 + 1),
					16);
			int low = Integer.parseInt(hexString.substring(i * 2 + 1,
					i * 2 + 2), 16);
			result[i] = (byte) (high * 16 + low);
		}
		return result;
	}

	public static String bytesToHex(byte[] data) {
		StringBuffer my = new StringBuffer();
		for (int i = 0; i < data.length; i++) {

			String s = Integer.toHexString(data[i] & 0xff);
			if (s.length() == 1)
				s = "0" + s;

			my.append(s.toUpperCase());
		}
		return my.toString();
	}

}
