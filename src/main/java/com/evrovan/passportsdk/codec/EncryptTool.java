/*
 * encrypt turns text into UTF-8 bytes, runs Algorithm's AES with the class's KEY and IV and
 * Base64-encodes without line breaks; decrypt undoes those steps in reverse with the same flags,
 * so only values encrypted here read back.
 */
package com.evrovan.passportsdk.codec;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encrypts the values the SDK stores (user info, cached package names) with Algorithm's AES and
 * Base64; null and "" pass through unchanged, and a value that does not decrypt reads as "".
 */
public class EncryptTool {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final byte[] KEY = "pp.userinfo.key!".getBytes(UTF8);
	private static final byte[] IV = "pp.userinfo.iv!!".getBytes(UTF8);

	public static String encrypt(String plain) {
		if (TextUtils.isEmpty(plain)) {
			return plain;
		}
		byte[] data = new Algorithm().encryptAES(plain.getBytes(UTF8), KEY, IV);
		// A null result from Algorithm becomes "", so "" can mean a failure as well as empty
		// input.
		return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String decrypt(String cipher) {
		if (TextUtils.isEmpty(cipher)) {
			return cipher;
		}
		byte[] data = null;
		try {
			// Base64.decode throws IllegalArgumentException on malformed text; it is caught, data
			// stays null and the value reads as "".
			data = new Algorithm().decryptAES(Base64.decode(cipher, Base64.NO_WRAP), KEY, IV);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return data == null ? "" : new String(data, UTF8);
	}
}
