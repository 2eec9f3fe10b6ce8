/*
 * Every key lives in the one pp_login file through SharedPrefsUtil; the private get and set are
 * the only ways in. Each value has a getter, a setter and a remover, which sets null.
 */
package com.evrovan.passportsdk.util;

import android.content.Context;

import com.evrovan.passportsdk.prefs.SharedPrefsUtil;

/**
 * The login state the managers share: sgid, the user info JSON, the third-party open id and the
 * login type ("1" after a third-party login).
 */
public class PreferenceUtil {
	/**
	 * Renaming the file or a key leaves values already saved under the old name unread.
	 */
	private static final String FILE_NAME = "pp_login";
	private static final String KEY_SGID = "sgid";
	private static final String KEY_USERINFO = "userinfo";
	private static final String KEY_OPENID = "third_part_openid";
	private static final String KEY_LOGIN_TYPE = "login_type";

	private static String get(Context context, String key) {
		// A missing key reads as null.
		return SharedPrefsUtil.getStringFromFile(context, FILE_NAME, key, null);
	}

	/** A null value removes the key. */
	private static void set(Context context, String key, String value) {
		SharedPrefsUtil.putStringToFile(context, FILE_NAME, key, value);
	}

	public static String getSgid(Context context) {
		return get(context, KEY_SGID);
	}

	public static void setSgid(Context context, String sgid) {
		set(context, KEY_SGID, sgid);
	}

	public static void removeSgid(Context context) {
		set(context, KEY_SGID, null);
	}

	public static String getUserinfo(Context context) {
		return get(context, KEY_USERINFO);
	}

	/**
	 * Stores the string as given; nothing here applies EncryptTool.
	 */
	public static void setUserinfo(Context context, String userinfo) {
		set(context, KEY_USERINFO, userinfo);
	}

	public static void removeUserinfo(Context context) {
		set(context, KEY_USERINFO, null);
	}

	public static String getThirdPartOpenId(Context context) {
		return get(context, KEY_OPENID);
	}

	public static void setThirdPartOpenId(Context context, String openId) {
		set(context, KEY_OPENID, openId);
	}

	public static void removeThirdPartOpenId(Context context) {
		set(context, KEY_OPENID, null);
	}

	public static String getLoginType(Context context) {
		return get(context, KEY_LOGIN_TYPE);
	}

	/**
	 * Stored as given; nothing here checks it against "1".
	 */
	public static void setLoginType(Context context, String type) {
		set(context, KEY_LOGIN_TYPE, type);
	}

	public static void removeLoginType(Context context) {
		set(context, KEY_LOGIN_TYPE, null);
	}
}
