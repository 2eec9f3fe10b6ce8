/*
 * Keeps the logged-in user's profile in UserInfoPreferences: saveSession copies selected fields
 * from a login JSON, clearSession wipes them, and getUserEntity reads them back into a
 * LocalUserInfo. Both write paths also update LoginStateNotifier's package record and the user id
 * passed to setUserId.
 */
package com.evrovan.passportsdk;

import android.content.Context;

import com.evrovan.passportsdk.entity.LocalUserInfo;
import com.evrovan.passportsdk.prefs.UserInfoPreferences;
import com.evrovan.plus.SogouPlus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户登录信息管理类
 * 
 */
public class UserSessionManager {
	private static UserSessionManager instance;
	private Context context;

	private UserSessionManager(Context context) {
		this.context = context;
	}

	public synchronized static UserSessionManager getInstance(Context context) {
		if (instance == null) {
			// Only the application context is held, so the singleton keeps no activity alive.
			instance = new UserSessionManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 清除缓存数据
	 */
	public void clearSession() {
		UserInfoPreferences.getInstance(context).clearPrefs();
		SogouPlus.setUserId(context, null);
        new LoginStateNotifier().removePackageName(this.context);

	}

	/**
	 * 保存用户信息到缓存中
	 * 
	 * @param jsonObject
	 */
	public void saveSession(JSONObject jsonObject) {
		// A null object is ignored and nothing is written.
		if (jsonObject != null) {
			new LoginStateNotifier().savePackageName(this.context);
			// 用户信息缓存
			UserInfoPreferences prefs = UserInfoPreferences
					.getInstance(context);
			Map<String, Object> infoMap = new HashMap<String, Object>();
			infoMap.put("sgid",
					jsonObject.optString("sgid", ""));

			infoMap.put(
					"userid",
					jsonObject.optString(
							"userid", ""));

			infoMap.put(
					"uniqname",
					jsonObject.optString(
							"uniqname", ""));

			// The large_avatar value is stored under the key avataurl; a missing string field
			// becomes an empty string, and a missing gender becomes 0.
			infoMap.put(
					"avataurl",
					jsonObject.optString(
							"large_avatar",
							""));

			infoMap.put(
					"gender",
					jsonObject.optInt(
							"gender", 0));

			infoMap.put(
					"accouttype",
					jsonObject.optString(
							"accouttype", ""));
			// Stamped with the save time in milliseconds.
			infoMap.put("infotime",
					System.currentTimeMillis());

			prefs.writeMap(infoMap);
			// The user id is set only when the field exists, so a response without userid leaves
			// any earlier value in place.
			if (jsonObject
					.has("userid")) {
                SogouPlus.setUserId(context, jsonObject.optString("userid"));
			}
		}
	}
	
	public LocalUserInfo getUserEntity(){
		UserInfoPreferences prefs = UserInfoPreferences.getInstance(context);
		LocalUserInfo userEntity = new LocalUserInfo();
		// The package name always comes from this app's context, while every other field comes
		// from the stored preferences.
		userEntity.setPackageName(context.getPackageName());
		userEntity.setAccountType(prefs.readAccountType());
		userEntity.setAvatarUrl(prefs.readAvataUrl());
		userEntity.setGender(prefs.readGender());
		userEntity.setInfoTime(Long.valueOf(prefs.readInfoTime()));
		userEntity.setSgid(prefs.readSGid());
		userEntity.setUniqName(prefs.readUniqName());
		userEntity.setUserId(prefs.readUserId());
		return userEntity;
	}

}
