/*
 * Encrypts and decrypts strings with an AES key derived afresh by cipher() on each call, so the
 * two only match when given the same key string; any failure, such as bad Base64 or a padding
 * error, is rethrown as IllegalArgumentException wrapping the cause.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密/解密字符串:AES,密钥取自key的SHA-256前16字节,密文为Base64。
 */
public class CryptoUtil {

	public static String encrypt(String content, String key) {
		try {
			byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(content.getBytes("UTF-8"));
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static String decrypt(String content, String key) {
		try {
			byte[] data = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(content, Base64.NO_WRAP));
			return new String(data, "UTF-8");
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * SecretKeySpec(hash, 0, 16) takes only the first 16 of the 32 digest bytes, giving a 128-bit
	 * AES key.
	 */
	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(hash, 0, 16, "AES"));
		return cipher;
	}
}
