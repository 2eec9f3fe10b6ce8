/*
 * Caches a Weixin app id, client id, client secret and type code in memory, loading them once from
 * the private "wexin" preferences file at construction. Getters return only the cached fields, and
 * each setter updates its field and then commits to disk synchronously. Instances are not shared,
 * so an instance built before another one's setter ran keeps its older values until it is built
 * again.
 */
package com.evrovan.passportsdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class WeixinPrefs {
	private SharedPreferences preferences;
	private String appId;

	private String clientId;

	private String clientSecret;

	private int type;

	public WeixinPrefs(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences("wexin", Context.MODE_PRIVATE);
		appId = preferences.getString("appId", null);
		clientId = preferences.getString("clientId", null);
		clientSecret = preferences.getString("clientSecret", null);
		// A type of -1 means it was never set, and each string that was never saved is null.
		type = preferences.getInt("type", -1);
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("appId", this.appId);
		editor.commit();
	}

	/**
	 * All three strings go through one editor and one commit, so they are saved together in a
	 * single write.
	 */
	public void setCredentials(String appId, String clientId, String clientSecret) {
		this.appId = appId;
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("appId", this.appId);
		editor.putString("clientId", this.clientId);
		editor.putString("clientSecret", this.clientSecret);
		editor.commit();
	}

	public String getClientId() {
		return clientId;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("type", type);
		editor.commit();
	}

}
