/*
 * Declares the operations each login provider manager offers, from login and user info requests to
 * sgid handling and teardown, plus a helper that joins field names with commas.
 */
package com.evrovan.passportsdk;

import android.app.Activity;

public interface ILoginManager {
	public static final String TAG = ILoginManager.class.getSimpleName();

	public abstract void logout();

	/**
	 * 授权登录
	 */
	public void login(final Activity activity, String appId,
			IResponseUIListener listener, boolean logined);

	/**
	 * 得到用户基础信息。
	 */
	public void getUserInfo(IResponseUIListener listener);

	public void verifySgid(String sgid, IResponseUIListener listener);

	/**
	 * 请求用户信息中指定的字段。
	 */
	public void requestUserInfo(String[] fields, IResponseUIListener listener);

	/**
	 * 销毁引用，释放资源。
	 */
	public void destroy();

	public String getSgid();

	public String getThirdPartOpenId();

	static class ArrayJoiner {
		/**
		 * 用英文逗号连接数组元素，数组为空时返回null。
		 */
		public static String join(String[] array) {
			// Null or empty input returns null; otherwise ["a","b"] builds "a,b," and the trailing
			// comma is cut to give "a,b".
			if (null == array || 0 == array.length) {
				return null;
			}
			String joinedString = "";
			for (int i = 0; i < array.length; i++) {
				joinedString += array[i] + ",";
			}
			return joinedString.substring(0, joinedString.length() - 1);
		}
	}
}
