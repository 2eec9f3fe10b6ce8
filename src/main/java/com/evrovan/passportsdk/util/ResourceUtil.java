/*
 * Each getter calls getIdentifier with a fixed resource type and the host app's package name, so
 * the SDK's layouts, views and strings resolve from whichever app bundles it.
 */
package com.evrovan.passportsdk.util;

import android.content.Context;

/**
 * Looks the SDK's resources up by name in the host app's package.
 */
public class ResourceUtil {

	private static int get(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource matches, so a missing name comes back as 0
		// rather than an exception.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return get(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return get(context, name, "layout");
	}

	public static int getStringId(Context context, String name) {
		return get(context, name, "string");
	}

	public static int getDrawableId(Context context, String name) {
		return get(context, name, "drawable");
	}

	public static int getAnimId(Context context, String name) {
		return get(context, name, "anim");
	}

	public static int getColorId(Context context, String name) {
		return get(context, name, "color");
	}
}
