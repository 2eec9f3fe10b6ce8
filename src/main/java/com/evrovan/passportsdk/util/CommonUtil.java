/*
 * Static helpers with no shared state: one builds a signature string and hashes it with
 * MD5.hexdigest, the rest ask TextUtils, the package manager or the permission check.
 */
package com.evrovan.passportsdk.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

/**
 * Request signing and the checks LoginStateNotifier and the WeChat manager rest on.
 */
public class CommonUtil {

	/**
	 * MD5 of "k1=v1&...&kn=vn&secret", the keys in the map's order.
	 */
	public static String getParamsMD5(Map<String, String> params, String secret) {
		StringBuilder sb = new StringBuilder();
		// Follows the map's iteration order, so a LinkedHashMap or TreeMap fixes the string and a
		// HashMap may not. Example: {a=1, b=2} with secret s hashes "a=1&b=2&s"; a null value
		// appears as "null".
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
		}
		sb.append(secret);
		return MD5.hexdigest(sb.toString());
	}

	public static boolean isNumeric(String str) {
		// null and "" fail before isDigitsOnly; "-1" and "1.5" fail in it.
		return !TextUtils.isEmpty(str) && TextUtils.isDigitsOnly(str);
	}

	/**
	 * Whether this app declares the passport service other apps bind to for the shared login.
	 */
	public static boolean checkPassportServiceConfig(Context context) {
		Intent intent = new Intent("com.evrovan.passport.service.aidl");
		// Limits the query to this app's package, so a service declared by another app doesn't
		// count.
		intent.setPackage(context.getPackageName());
		List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
		// A null list and an empty one both count as not declared.
		return services != null && !services.isEmpty();
	}

	public static boolean checkWritePermission(Context context) {
		return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED;
	}
}
