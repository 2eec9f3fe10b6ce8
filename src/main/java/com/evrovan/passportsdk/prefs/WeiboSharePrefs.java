/*
 * Keeps one Weibo share token, encrypted with EncryptTool, in a private preferences file named
 * after the app package plus .pp_share. A synchronized singleton builds the preferences and a
 * single editor once in its constructor. Every accessor is synchronized, so calls that write
 * through the shared editor do not interleave.
 */
package com.evrovan.passportsdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.passportsdk.codec.EncryptTool;

public class WeiboSharePrefs {
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private Context context;
	
	private static WeiboSharePrefs instance;
	
	private WeiboSharePrefs(Context context) {
		this.context = context.getApplicationContext();
		preferences = this.context.getSharedPreferences(this.context.getPackageName() + ".pp_share", Context.MODE_PRIVATE);
		editor = preferences.edit();
	}
	
	public static synchronized WeiboSharePrefs getInstance(Context context){
		if(instance == null){
			instance = new WeiboSharePrefs(context);
		}
		return instance;
	}
	
	public synchronized String getToken() {
		return EncryptTool.decrypt(SharedPrefsUtil.getStringPref(preferences, "wb_share_token", ""));
	}

	public synchronized void setToken(String token) {
		SharedPrefsUtil.putStringInEditor(editor, "wb_share_token", EncryptTool.encrypt(token));
	}
	
	/**
	 * Writes an empty string without encrypting it, so getToken then decrypts "", exactly as it
	 * does when no token was ever saved.
	 */
	public synchronized void clearToken() {
		SharedPrefsUtil.putStringInEditor(editor, "wb_share_token", "");
	}
}
