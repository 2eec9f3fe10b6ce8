package com.evrovan.passportsdk.codec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 默认的解密和加密算法
 */

public class Algorithm {
	
	/**
	 * 解密操作，采用 AES/CBC/PKCS5Padding 算法
	 * @param data 被解密的数据
	 * @param key 私匙
	 * @param v 向量
	 * @return 解密后的数据，失败时为 null
	 */
	public byte[] decryptAES(byte[] data, byte[] key, byte[] v) {

		// Stays null when any step throws, so a bad key length, wrong IV size or bad padding all
		// reach the caller as null rather than an exception.
		byte[] result = null;
		try {
			SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(v));
			result = cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 加密操作，采用 AES/CBC/PKCS5Padding 算法
	 * @param data 被加密的数据
	 * @param key 私匙
	 * @param v 向量
	 * @return 加密后的数据，失败时为 null
	 */
	public byte[] encryptAES(byte[] data, byte[] key, byte[] v) {

		// Null on failure as in decryptAES; the IV passed here must be the same one used to
		// decrypt, since CBC needs both key and vector to match.
		byte[] result = null;
		try {
			SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(v));
			result = cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}
}
